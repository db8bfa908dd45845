package com.tortatra.kiosk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.concurrent.Executor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per base URL, with the Gson converter. LunchAPI's absolute URLs are used as written.
 *
 * <p>When the Java system property kiosk.server is set (for example http://127.0.0.1:8089), every
 * request of the app's clients and the app's own URL downloads go to that server instead, with
 * their path and query kept. Unset, nothing changes.</p>
 */
public class RetrofitClient {
    private static final HashMap<String, Retrofit> instances = new HashMap<>();
    /** Callbacks run on the main thread, as Retrofit does by itself on a device, so they may touch the UI. */
    static final Executor MAIN_THREAD = r -> new Handler(Looper.getMainLooper()).post(r);

    public static synchronized Retrofit getInstance(String baseUrl) {
        Retrofit retrofit = instances.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(newClientBuilder().build())
                    .callbackExecutor(RetrofitClient.MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            instances.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * An OkHttp builder whose requests follow the kiosk.server setting. The payment clients build
     * on it too.
     */
    static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String url = request.url().toString();
            String target = redirectUrl(url);
            if (!target.equals(url)) {
                request = request.newBuilder().url(target).build();
            }
            return chain.proceed(request);
        });
    }

    /**
     * Returns the URL with its scheme, host and port replaced by those of kiosk.server when that
     * property is set; otherwise (or for a URL that is not http/https) the URL as given.
     */
    public static String redirectUrl(String url) {
        String server = System.getProperty("kiosk.server");
        if (server == null || server.trim().isEmpty() || url == null) {
            return url;
        }
        HttpUrl to = HttpUrl.parse(server.trim());
        HttpUrl from = HttpUrl.parse(url);
        if (to == null || from == null) {
            return url;
        }
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
