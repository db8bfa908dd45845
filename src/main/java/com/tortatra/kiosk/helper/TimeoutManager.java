package com.tortatra.kiosk.helper;

import android.os.Handler;
import android.os.Looper;

public class TimeoutManager {
    private Handler handler;
    private Runnable timeoutRunnable;
    private boolean isTimeoutCanceled = false;

    public TimeoutManager() {
        handler = new Handler(Looper.getMainLooper());
    }

    // Method to start the timeout
    public void startTimeout(final TimeoutListener listener, long timeoutDuration) {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        isTimeoutCanceled = false;
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isTimeoutCanceled) {
                    // If timeout occurred, call onTimeout
                    listener.onTimeout();
                }
            }
        };

        // Start the timeout with the given duration
        handler.postDelayed(timeoutRunnable, timeoutDuration);
    }

    // Method to cancel the timeout
    public void cancelTimeout() {
        if (timeoutRunnable != null) {
            isTimeoutCanceled = true;
            handler.removeCallbacks(timeoutRunnable); // Cancel the Runnable
        }
    }

    // Interface to handle timeout events
    public interface TimeoutListener {
        void onTimeout();
    }
}
