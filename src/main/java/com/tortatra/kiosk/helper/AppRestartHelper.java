package com.tortatra.kiosk.helper;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tortatra.kiosk.constant.ConstantVariables;

/**
 * Asks MainActivity to restart the app by broadcasting action 13 (MSG_ON_SCHEDULE_RESTART).
 * MainActivity acts on it only while it is in the foreground and at least 14 s after its last
 * resume, so the request is sent again every minute while the restart is due. The restart ends
 * the process, which resets the flag.
 */
public class AppRestartHelper {
    static final long RESEND_INTERVAL_MS = 60 * 1000;

    /**
     * True once a restart has been requested; MainActivity's uptime check skips while it is set.
     */
    public static boolean isRestartDue = false;

    private static Context appContext;
    private static Handler handler;

    private static final Runnable resend = new Runnable() {
        @Override
        public void run() {
            if (!isRestartDue) {
                return;
            }
            sendRestartBroadcast();
            handler.postDelayed(this, RESEND_INTERVAL_MS);
        }
    };

    public static void start(Application application) {
        appContext = application.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        isRestartDue = false;
    }

    public static void triggerRestartCheck() {
        if (appContext == null) {
            return;
        }
        isRestartDue = true;
        handler.removeCallbacks(resend);
        sendRestartBroadcast();
        handler.postDelayed(resend, RESEND_INTERVAL_MS);
    }

    private static void sendRestartBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putInt("action", ConstantVariables.MSG_ON_SCHEDULE_RESTART);
        ConstantVariables.broadcastMessage(bundle, appContext);
    }
}
