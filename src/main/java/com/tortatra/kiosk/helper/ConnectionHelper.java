/*
 * Tracks whether the device's active network has validated internet access and reports changes to
 * registered listeners on the main thread. Adding a listener caches the ConnectivityManager from
 * the application context and registers one default-network callback if none is registered.
 * Removing the last listener unregisters that callback. The callback events,
 * setConnectivityListener and checkInternetAccess all pass their result to updateConnectionState,
 * which keeps the static lastKnownConnected cache and notifies listeners only when that value
 * flips. Connected means the network reports both the INTERNET and VALIDATED capabilities, and no
 * requests are sent to test it.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ConnectionHelper {

    private static final String TAG = "ConnectionHelper";

    // ---------------- LISTENER INTERFACES ----------------

    public interface ConnectivityListener {
        void onNetworkConnectionChanged(boolean connected);
    }

    public interface InternetCheckCallback {
        void onInternetCheckCompleted(boolean hasInternet);
    }

    // ---------------- FIELDS ----------------

    private static ConnectivityManager connectivityManager;

    /**
     * Listener and result callbacks are posted here, so they run on the main looper whichever
     * thread raised the event.
     */
    private static final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * A copy-on-write set lets the main thread iterate while listeners are added or removed from
     * other threads, and a listener added twice is kept once.
     */
    private static final Set<ConnectivityListener> listeners =
            new CopyOnWriteArraySet<>();

    private static boolean callbackRegistered = false;

    /**
     * Written from the network callback thread and from callers without holding the class lock,
     * hence volatile. It starts false, so a first check that also finds no connection sends no
     * notification.
     */
    private static volatile boolean lastKnownConnected = false;

    // ---------------- NETWORK CALLBACK ----------------

    private static final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {

                @Override
                public void onAvailable(Network network) {
                    // Re-queries the active network rather than reading this network's
                    // capabilities.
                    Log.d(TAG, "Network available: " + network);
                    refreshCurrentNetworkState();
                }

                @Override
                public void onLost(Network network) {
                    Log.d(TAG, "Network lost: " + network);
                    refreshCurrentNetworkState();
                }

                @Override
                public void onCapabilitiesChanged(
                        Network network,
                        NetworkCapabilities capabilities
                ) {

                    // Decides from the capabilities passed in, using the same
                    // INTERNET-and-VALIDATED rule as isValidated.
                    boolean hasInternet =
                            capabilities.hasCapability(
                                    NetworkCapabilities.NET_CAPABILITY_INTERNET
                            );

                    boolean validated =
                            capabilities.hasCapability(
                                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                            );

                    boolean connected = hasInternet && validated;

                    Log.d(TAG,
                            "Capabilities changed internet=" + hasInternet
                                    + " validated=" + validated
                                    + " connected=" + connected);

                    updateConnectionState(connected);
                }

                @Override
                public void onUnavailable() {
                    Log.d(TAG, "Network unavailable");
                    refreshCurrentNetworkState();
                }
            };

    // ---------------- PUBLIC API ----------------

    public static synchronized void setConnectivityListener(
            Context context,
            ConnectivityListener listener
    ) {

        // A null context or listener is ignored without registering anything.
        if (context == null || listener == null) return;

        listeners.add(listener);

        Context app = context.getApplicationContext();

        // The manager is looked up once from the application context and kept in the static field
        // for the callback and the other methods.
        if (connectivityManager == null) {

            connectivityManager =
                    (ConnectivityManager)
                            app.getSystemService(
                                    Context.CONNECTIVITY_SERVICE
                            );
        }

        registerNetworkCallback();

        // The initial state goes through updateConnectionState, so existing listeners hear a change
        // the cache had not yet seen; this new listener is also told directly. Later events are
        // compared against this value.
        boolean connected = isInternetConnected(app);

        // If the cache already holds this value, updateConnectionState does nothing, so the direct
        // post below is the only way the new listener gets an initial state.
        updateConnectionState(connected);

        mainHandler.post(() -> {
            try {
                listener.onNetworkConnectionChanged(connected);
            } catch (Exception e) {
                Log.e(TAG, "Initial listener callback failed", e);
            }
        });
    }

    public static synchronized void removeConnectivityListener(
            Context context,
            ConnectivityListener listener
    ) {

        if (listener != null) {
            listeners.remove(listener);
        }

        // The callback is also unregistered when the set is empty and a null listener is passed.
        if (listeners.isEmpty()) {
            unregisterNetworkCallback();
        }
    }

    public static synchronized void removeAllConnectivityListeners(
            Context context
    ) {

        listeners.clear();
        unregisterNetworkCallback();
    }

    // ---------------- CALLBACK MANAGEMENT ----------------

    private static synchronized void registerNetworkCallback() {

        // If registration throws, the flag stays false and the next setConnectivityListener tries
        // again.
        if (callbackRegistered || connectivityManager == null) {
            return;
        }

        try {

            connectivityManager.registerDefaultNetworkCallback(
                    networkCallback
            );

            callbackRegistered = true;

            Log.d(TAG, "Network callback registered");

        } catch (Exception e) {

            Log.e(TAG,
                    "Unable to register network callback",
                    e);
        }
    }

    private static synchronized void unregisterNetworkCallback() {

        if (!callbackRegistered || connectivityManager == null) {
            return;
        }

        try {

            connectivityManager.unregisterNetworkCallback(
                    networkCallback
            );

        } catch (Exception e) {

            Log.e(TAG,
                    "Unable to unregister network callback",
                    e);

        } finally {
            // Cleared even if unregistering throws, so a later registration is attempted again
            // rather than skipped.
            callbackRegistered = false;
        }
    }

    // ---------------- INTERNAL STATE ----------------

    private static void refreshCurrentNetworkState() {

        // Without a manager, the state is treated as disconnected.
        if (connectivityManager == null) {
            updateConnectionState(false);
            return;
        }

        try {

            Network network =
                    connectivityManager.getActiveNetwork();

            boolean connected = false;

            if (network != null) {

                NetworkCapabilities caps =
                        connectivityManager
                                .getNetworkCapabilities(network);

                connected = isValidated(caps);
            }

            updateConnectionState(connected);

        } catch (Exception e) {

            Log.e(TAG,
                    "Unable to determine network state",
                    e);

            updateConnectionState(false);
        }
    }

    private static boolean isValidated(
            NetworkCapabilities capabilities
    ) {

        // Both capabilities are required. A network with INTERNET that is not yet VALIDATED counts
        // as not connected.
        if (capabilities == null) return false;

        if (!capabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false;
        }

        return capabilities.hasCapability(
                NetworkCapabilities.NET_CAPABILITY_VALIDATED
        );
    }

    private static void updateConnectionState(
            boolean connected
    ) {

        // Suppresses repeats. With the cache false, the events true, true, false produce two
        // notifications.
        if (lastKnownConnected == connected) {
            return;
        }

        lastKnownConnected = connected;

        Log.d(TAG,
                "Internet state changed: " + connected);

        notifyNetworkChange(connected);
    }

    private static void notifyNetworkChange(
            boolean connected
    ) {

        // Each post captures its own value, so listeners receive the changes in the order they
        // were posted.
        mainHandler.post(() -> {

            for (ConnectivityListener listener : listeners) {

                try {
                    listener.onNetworkConnectionChanged(
                            connected
                    );
                } catch (Exception e) {
                    Log.e(TAG,
                            "Listener callback failed",
                            e);
                }
            }
        });
    }

    // ---------------- INTERNET METHODS ----------------

    /**
     * DOES NOT TRIGGER NETWORK TRAFFIC
     */
    public static boolean isInternetConnected(
            Context context
    ) {

        // Queries the given context's service directly. It does not read or change the cached
        // manager or lastKnownConnected, so it works before any listener is registered.
        if (context == null) return false;

        try {

            ConnectivityManager cm =
                    (ConnectivityManager)
                            context.getSystemService(
                                    Context.CONNECTIVITY_SERVICE
                            );

            if (cm == null) return false;

            Network network =
                    cm.getActiveNetwork();

            if (network == null) return false;

            NetworkCapabilities caps =
                    cm.getNetworkCapabilities(network);

            return isValidated(caps);

        } catch (Exception e) {

            Log.e(TAG,
                    "isInternetConnected failed",
                    e);
        }

        return false;
    }

    /**
     * No HTTP traffic generated.
     */
    public static void checkInternetAccess(
            InternetCheckCallback callback
    ) {

        // The cached value is the answer when no manager has been cached yet or the query throws.
        boolean connected = lastKnownConnected;

        if (connectivityManager != null) {

            try {

                Network network =
                        connectivityManager
                                .getActiveNetwork();

                NetworkCapabilities caps = null;

                if (network != null) {
                    caps =
                            connectivityManager
                                    .getNetworkCapabilities(network);
                }

                connected = isValidated(caps);

                // Updates the cache and notifies listeners of a change, so a later event carrying
                // this value is treated as no change.
                updateConnectionState(connected);

            } catch (Exception e) {

                Log.e(TAG,
                        "checkInternetAccess failed",
                        e);
            }
        }

        if (callback != null) {

            boolean finalConnected = connected;

            // The result is always delivered by a post, even when this is called on the main
            // thread.
            mainHandler.post(() ->
                    callback.onInternetCheckCompleted(
                            finalConnected
                    )
            );
        }
    }
}
