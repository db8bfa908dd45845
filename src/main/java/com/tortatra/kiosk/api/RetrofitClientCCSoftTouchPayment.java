package com.tortatra.kiosk.api;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * SoftTouch clients. LunchAPI.getToken and createSale use relative paths, so this class holds the
 * SoftTouch base URL. The sale client sends each request once (no retry, no redirect). Both follow
 * kiosk.server.
 */
public class RetrofitClientCCSoftTouchPayment {
    public static final String SOFT_TOUCH_BASE_URL = "https://api.softtouch.example/";
    private static Retrofit instance;
    private static Retrofit saleInstance;

    public static synchronized Retrofit getInstance() {
        if (instance == null) {
            instance = new Retrofit.Builder()
                    .baseUrl(SOFT_TOUCH_BASE_URL)
                    .client(RetrofitClient.newClientBuilder().build())
                    .callbackExecutor(RetrofitClient.MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return instance;
    }

    public static synchronized Retrofit getSaleInstance() {
        if (saleInstance == null) {
            // The sale stays open while the guest uses the card reader.
            saleInstance = new Retrofit.Builder()
                    .baseUrl(SOFT_TOUCH_BASE_URL)
                    .client(SingleAttemptPaymentClient.from(RetrofitClient.newClientBuilder()
                            .readTimeout(120, TimeUnit.SECONDS)
                            .build()))
                    .callbackExecutor(RetrofitClient.MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return saleInstance;
    }
}
