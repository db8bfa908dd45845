/*
 * Tracks whether the device has internet as a single process-wide instance and broadcasts a
 * message only when that state flips between available and gone. start() registers with
 * ConnectionHelper, checks once at startup, and starts a background HandlerThread that runs a
 * menu-update retry tick every 14 seconds; stop() undoes all of this and resets the state. A loss
 * is never reported at once: a main-thread runnable rechecks after 3 seconds and only then
 * broadcasts it, and a reconnect in the meantime cancels that recheck. Menu retries are driven by
 * the static CHECK_MENU_UPDATE_COUNT, which stays idle while negative.
 */
package com.tortatra.kiosk.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.LogsHelper;

public class InternetConnectionCheckerService implements ConnectionHelper.ConnectivityListener {
    public static double LAST_MENU_Version = 0.0;
    /**
     * Negative means idle. Setting it to 0 gives broadcasts on the next three ticks (counts 0, 1
     * and 2), and the fourth tick sees 3 and resets it to -1.
     */
    public static int CHECK_MENU_UPDATE_COUNT = -1;
    public static int MAX_CHECK_MENU_UPDATE_COUNT = 3;

    private static InternetConnectionCheckerService instance;

    private final Context appContext;
    /**
     * Runs on the main looper, apart from the retry thread, so the 3-second loss confirmation
     * works whether or not the retry thread is running.
     */
    private final Handler connectivityHandler = new Handler(Looper.getMainLooper());

    private Handler handler;
    private HandlerThread handlerThread;
    private Runnable menuRetryRunnable;
    private Runnable noInternetConfirmRunnable;

    /**
     * Volatile because the retry thread and the callbacks read it outside the lock.
     */
    private volatile boolean running = false;
    /**
     * Null means nothing has been reported since start, so the first result, available or gone, is
     * always broadcast.
     */
    private Boolean lastInternetState = null;

    private static final String TAG = "InternetChecker";

    /**
     * Keeps repeated loss callbacks from queuing more than one confirmation runnable.
     */
    private boolean noInternetCheckPending = false;

    private static final long NO_INTERNET_CONFIRM_DELAY = 3000;

    private static final long INTERVAL = 14000;

    public static boolean isShowWarning = true;

    private InternetConnectionCheckerService(Context context) {
        // Only the application context is kept, so this long-lived instance holds no reference to
        // the caller's Activity or Service.
        appContext = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the instance, and later context arguments are ignored.
     */
    public static synchronized InternetConnectionCheckerService getInstance(Context context) {
        if (instance == null) {
            instance = new InternetConnectionCheckerService(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (running) return;

        running = true;

        // The listener is registered before the first check, so a change during startup still
        // reaches onNetworkConnectionChanged.
        ConnectionHelper.setConnectivityListener(appContext, this);

        // An offline reading at startup goes through the same 3-second confirmation as any later
        // loss.
        if (ConnectionHelper.isInternetConnected(appContext)) {
            handleInternetAvailable();
        } else {
            scheduleNoInternetConfirmation();
        }

        handlerThread = new HandlerThread("MenuUpdateRetryThread");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
        // The runnable reposts through this captured handler rather than the field, which stop()
        // sets to null; the running check ends the loop.
        final Handler retryHandler = handler;

        menuRetryRunnable = new Runnable() {
            @Override
            public void run() {
                if (!running) return;

                processMenuUpdateRetries();
                retryHandler.postDelayed(this, INTERVAL);
            }
        };

        // The first tick runs at once, and each tick then reposts itself INTERVAL later.
        handler.post(menuRetryRunnable);
    }

    public synchronized void stop() {
        // Cleared first so that runnables and callbacks already in flight return early.
        running = false;

        cancelNoInternetConfirmation();

        ConnectionHelper.removeConnectivityListener(appContext, this);

        if (handler != null && menuRetryRunnable != null) {
            handler.removeCallbacks(menuRetryRunnable);
        }

        if (handlerThread != null) {
            // quitSafely lets messages that are already due finish, and the running flag makes
            // them do nothing.
            handlerThread.quitSafely();
            handlerThread = null;
        }

        handler = null;
        menuRetryRunnable = null;
        // Reset so that the next start() broadcasts the current state again.
        lastInternetState = null;
        noInternetCheckPending = false;
    }

    private void processMenuUpdateRetries() {
        if (CHECK_MENU_UPDATE_COUNT < 0) return;

        if (CHECK_MENU_UPDATE_COUNT < MAX_CHECK_MENU_UPDATE_COUNT) {
            CHECK_MENU_UPDATE_COUNT++;

            Bundle bundle = new Bundle();
            bundle.putInt("action", ConstantVariables.MSG_ON_CHECK_MENU_IN_RETIRES);

            ConstantVariables.broadcastMessage(bundle, appContext);
        } else {
            CHECK_MENU_UPDATE_COUNT = -1;
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        Log.d(TAG, "Network callback: " + isConnected);

        if (!running) return;

        if (isConnected) {
            cancelNoInternetConfirmation();
            handleInternetAvailable();
        } else {
            scheduleNoInternetConfirmation();
        }
    }

    private synchronized void scheduleNoInternetConfirmation() {
        if (!running) return;

        if (noInternetCheckPending) {
            Log.d(TAG, "No internet confirmation already pending");
            return;
        }

        noInternetCheckPending = true;

        Log.d(TAG, "Internet unavailable. Rechecking after 3 seconds.");

        noInternetConfirmRunnable = () -> {
            // Cleared before anything else so that a later loss can schedule a new recheck.
            noInternetCheckPending = false;

            if (!running) return;

            boolean internetAvailable =
                    ConnectionHelper.isInternetConnected(appContext);

            Log.d(TAG, "3 second internet recheck: " + internetAvailable);

            if (internetAvailable) {
                handleInternetAvailable();
            } else {
                // This is the only path that reports a loss, and it runs only when the recheck
                // still finds no connection.
                handleInternetGone();
            }
        };

        connectivityHandler.postDelayed(
                noInternetConfirmRunnable,
                NO_INTERNET_CONFIRM_DELAY
        );
    }

    private synchronized void cancelNoInternetConfirmation() {
        if (noInternetConfirmRunnable != null) {
            connectivityHandler.removeCallbacks(noInternetConfirmRunnable);
            noInternetConfirmRunnable = null;
        }

        noInternetCheckPending = false;
    }

    private synchronized void handleInternetAvailable() {
        // Cancelling first stops a pending loss recheck from firing after availability has been
        // reported.
        cancelNoInternetConfirmation();

        if (!running) return;

        // A repeated "available" while already available is dropped, so listeners get one message
        // per transition.
        if (lastInternetState != null && lastInternetState) {
            return;
        }

        lastInternetState = true;

        Log.d(TAG, "INTERNET AVAILABLE");
        isShowWarning = true;

        Bundle bundle = new Bundle();
        bundle.putInt("action", ConstantVariables.MSG_ON_INTERNET_AVAIL);

        ConstantVariables.broadcastMessage(bundle, appContext);
    }

    private synchronized void handleInternetGone() {
        if (!running) return;

        if (lastInternetState != null && !lastInternetState) {
            return;
        }

        lastInternetState = false;

        Log.d(TAG, "INTERNET NOT AVAILABLE");

        // The loss is also recorded through LogsHelper before it is broadcast.
        LogsHelper.writeStringToFileInDocumentsFolder(
                "INTERNET Not Available"
        );

        Bundle bundle = new Bundle();
        bundle.putInt("action", ConstantVariables.MSG_ON_INTERNET_GONE);

        ConstantVariables.broadcastMessage(bundle, appContext);
    }
}
