package com.tortatra.kiosk.api;

import java.io.IOException;

import okhttp3.OkHttpClient;

/**
 * Creates an OkHttp client for payment sends that never retries and never follows redirects.
 *
 * <p>A second network attempt within the same call is rejected, and an I/O failure that happens
 * before the request reaches the network interceptor is reported as {@link RequestNotSentException}.</p>
 */
final class SingleAttemptPaymentClient {
    private SingleAttemptPaymentClient() {
    }

    static OkHttpClient from(OkHttpClient baseClient) {
        // Null outside a call, false once a call starts, and true after the request reaches the
        // network. This relies on both interceptors of one call running on one thread.
        ThreadLocal<Boolean> reusableConnectionAvailable = new ThreadLocal<>();

        return baseClient.newBuilder()
                .retryOnConnectionFailure(false)
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(chain -> {
                    reusableConnectionAvailable.set(false);
                    try {
                        return chain.proceed(chain.request());
                    } catch (IOException e) {
                        // False means no network interceptor ran, so nothing was sent. Otherwise
                        // the request may have gone out, and the original error passes through.
                        if (Boolean.FALSE.equals(reusableConnectionAvailable.get())) {
                            throw new RequestNotSentException(e);
                        }
                        throw e;
                    } finally {
                        // Reset so a later call on a pooled thread starts from null.
                        reusableConnectionAvailable.remove();
                    }
                })
                .addNetworkInterceptor(chain -> {
                    // A second network pass in one call would resend the request. The flag is
                    // already true here, so this error reaches the caller as a plain IOException.
                    if (Boolean.TRUE.equals(reusableConnectionAvailable.get())) {
                        throw new IOException("Non-idempotent request replay blocked");
                    }
                    reusableConnectionAvailable.set(true);
                    return chain.proceed(chain.request());
                })
                .build();
    }

    static final class RequestNotSentException extends IOException {
        RequestNotSentException(IOException cause) {
            super("Request was not sent", cause);
        }
    }
}
