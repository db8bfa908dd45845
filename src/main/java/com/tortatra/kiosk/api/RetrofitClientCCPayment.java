package com.tortatra.kiosk.api;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * BridgePay clients. The sale client sends each request once (no retry, no redirect), so a card is
 * never charged twice; the lookup client is an ordinary one. Both follow kiosk.server.
 */
public class RetrofitClientCCPayment {
    private static final HashMap<String, Retrofit> saleInstances = new HashMap<>();
    private static final HashMap<String, Retrofit> lookupInstances = new HashMap<>();

    public static synchronized Retrofit getSaleInstance(String baseUrl) {
        Retrofit retrofit = saleInstances.get(baseUrl);
        if (retrofit == null) {
            // The sale stays open while the guest uses the card reader.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(SingleAttemptPaymentClient.from(RetrofitClient.newClientBuilder()
                            .readTimeout(120, TimeUnit.SECONDS)
                            .build()))
                    .callbackExecutor(RetrofitClient.MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            saleInstances.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    public static synchronized Retrofit getLookupInstance(String baseUrl) {
        Retrofit retrofit = lookupInstances.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(RetrofitClient.newClientBuilder().build())
                    .callbackExecutor(RetrofitClient.MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            lookupInstances.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
