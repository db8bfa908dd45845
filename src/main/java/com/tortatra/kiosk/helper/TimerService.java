/*
 * Runs a 45-second inactivity countdown in a started service, ticking once a second and publishing
 * the remaining milliseconds in a static field. When 10 seconds or less remain, or when the
 * countdown ends, it broadcasts one "are you there" message, but only while the app's own process
 * is in the foreground. The ADD_TIME action or either restart method cancels the current countdown
 * and starts a full new one. A generation counter, bumped on each restart and on destroy, lets
 * callbacks from a cancelled countdown recognise themselves and do nothing.
 */
package com.tortatra.kiosk.helper;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.tortatra.kiosk.constant.ConstantVariables;

import java.util.List;

public class TimerService extends Service {
    public CountDownTimer INACTIVITY_countDownTimer;

    /**
     * Holds the remaining milliseconds. It is reset to 45000 on each restart, lowered on every
     * tick, and set to 0 when the countdown finishes. It is volatile so that readers on other
     * threads see the latest value.
     */
    public static volatile long INACTIVITY_TIMER_DURATION = 45 * 1000;//milliseconds

    public static final long SET_INACTIVITY_TIMER_DURATION = 45 * 1000;//milliseconds

    public static final long INACTIVITY_DIALOG_SHOWN_BEFORE_MS = 10000;

    public static final long INACTIVITY_DIALOG_SHOWN_FOR_DURATION = 10000;
    public static final long INACTIVITY_DIALOG_DURATION = 15000;

    public static final long RESTART_DIALOG_SHOWN_FOR_DURATION = 6000;
    public static final long INTERRUPTION_DIALOG_SHOWN_FOR_DURATION = 5000;
    public static final long LOGOUT_DIALOG_WAIT_TIME = 7000;

    public static final String TAG = "TimerService";
    /**
     * Makes bumping the counter, cancelling and starting a new countdown happen as one step during
     * a restart or destroy.
     */
    private final Object timerLock = new Object();
    private volatile boolean isTimerRunning = false;
    private volatile boolean isNewDialogShown = false;
    /**
     * Each countdown captures this value when it starts and ignores its own callbacks once the two
     * differ.
     */
    private long timerGeneration = 0;

    public static final String ACTION_ADD_TIME ="ADD_TIME";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "TimerService CREATED");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = null;

        try {
            if (intent != null) {
                action = intent.getAction();
            }
        } catch (Exception e) {
            Log.e(TAG, "Unable to read service action", e);
        }

        Log.d(TAG,
                "onStartCommand action=" + action +
                        " timerRunning=" + isTimerRunning +
                        " remaining=" + INACTIVITY_TIMER_DURATION);

        // ADD_TIME always restarts, even over a running countdown. Any other start, including the
        // null intent the system delivers when it recreates a sticky service, starts a countdown
        // only if none is running.
        if (ACTION_ADD_TIME.equals(action)) {

            Log.d(TAG, "ADD_TIME received");

            resetTime();

            return START_STICKY;
        }

        if (!isTimerRunning) {

            Log.d(TAG,
                    "No active inactivity timer. Starting timer.");

            resetTime();
        }

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void resetTime() {

        synchronized (timerLock) {

            Log.d(TAG, "resetTime()");

            // Bumping before cancelling means a tick the old countdown already queued finds a
            // stale generation and returns. For example, a countdown started at generation 3 is
            // reset to 4, and its late tick does nothing.
            timerGeneration++;

            cancelTimerLocked();

            INACTIVITY_TIMER_DURATION =
                    SET_INACTIVITY_TIMER_DURATION;

            isNewDialogShown = false;

            startTimerLocked();
        }
    }

    /**
     * Performs the same steps as resetTime, without the log line.
     */
    public void startAllInactivityTimer() {

        synchronized (timerLock) {

            timerGeneration++;

            cancelTimerLocked();

            INACTIVITY_TIMER_DURATION =
                    SET_INACTIVITY_TIMER_DURATION;

            isNewDialogShown = false;

            startTimerLocked();
        }
    }

    private void startTimerLocked() {

        final long currentGeneration = timerGeneration;

        Log.d(TAG,
                "Starting inactivity timer generation=" + currentGeneration);

        // Set before start so onStartCommand sees a running timer. It is cleared again if start
        // throws.
        isTimerRunning = true;

        // Every countdown runs the full constant length, not the remaining value, with a tick
        // every 1000 ms.
        INACTIVITY_countDownTimer =
                new CountDownTimer(
                        SET_INACTIVITY_TIMER_DURATION,
                        1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (currentGeneration
                                != timerGeneration) {

                            return;
                        }

                        INACTIVITY_TIMER_DURATION =
                                millisUntilFinished;

                        Log.d(TAG,
                                "Inactivity remaining="
                                        + millisUntilFinished);

                        // With 45 s and 1 s ticks, this condition holds on each tick from about 10
                        // s down. The shown flag stops repeats, and while the app is in the
                        // background the flag stays false, so later ticks try again.
                        if (millisUntilFinished
                                <= INACTIVITY_DIALOG_SHOWN_BEFORE_MS) {

                            tryShowInactivityDialog(
                                    currentGeneration);
                        }
                    }

                    @Override
                    public void onFinish() {

                        if (currentGeneration
                                != timerGeneration) {

                            return;
                        }

                        synchronized (timerLock) {

                            isTimerRunning = false;

                            INACTIVITY_TIMER_DURATION = 0;

                            INACTIVITY_countDownTimer = null;
                        }

                        Log.d(TAG, "INACTIVITY TIMER FINISHED");

                        // Makes a last attempt when no tick managed to show the dialog, for
                        // example because the app stayed in the background until the end.
                        if (!isNewDialogShown) {

                            tryShowInactivityDialog(
                                    currentGeneration);
                        }
                    }
                };

        try {

            INACTIVITY_countDownTimer.start();

            Log.d(TAG, "INACTIVITY TIMER STARTED");

        } catch (Exception e) {

            isTimerRunning = false;

            INACTIVITY_countDownTimer = null;

            Log.e(TAG,
                    "FAILED TO START INACTIVITY TIMER",
                    e);
        }
    }

    private void cancelTimerLocked() {

        try {

            if (INACTIVITY_countDownTimer != null) {

                INACTIVITY_countDownTimer.cancel();

                INACTIVITY_countDownTimer = null;
            }

        } catch (Exception e) {

            Log.e(TAG,
                    "Error cancelling inactivity timer",
                    e);
        }

        // Cleared even when cancel threw, so the next onStartCommand starts a new countdown.
        isTimerRunning = false;
    }

    /**
     * Shows the dialog at most once per countdown. A stale generation, a dialog already shown, or
     * a background app each return without broadcasting.
     */
    private void tryShowInactivityDialog(
            long generation) {

        if (generation != timerGeneration) {
            return;
        }

        if (isNewDialogShown) {
            return;
        }

        if (!isAppInForeground()) {

            Log.d(TAG,
                    "App not foreground, dialog not shown");

            return;
        }

        // Set before broadcasting so a re-entrant call cannot send a second message. It is reset
        // on failure so a later tick can retry.
        isNewDialogShown = true;

        try {

            showNewTimerDialog();

        } catch (Exception e) {

            isNewDialogShown = false;

            Log.e(TAG,
                    "Unable to show inactivity dialog",
                    e);
        }
    }

    public void showNewTimerDialog() {

        try {

            Bundle bundle = new Bundle();

            bundle.putInt("action", ConstantVariables.MSG_ON_R_U_THERE);

            ConstantVariables.broadcastMessage(
                    bundle,
                    getApplicationContext());

        } catch (Exception e) {

            Log.e(TAG,
                    "showNewTimerDialog failed",
                    e);

            // Rethrown so tryShowInactivityDialog can clear its shown flag.
            throw e;
        }
    }

    /**
     * Broadcasts the user-timeout message. Unlike showNewTimerDialog, it logs any error and does
     * not rethrow it.
     */
    private void showTimerDialog() {

        try {

            Bundle bundle = new Bundle();

            bundle.putInt("action", ConstantVariables.MSG_ON_SHOW_USER_TIMEOUT_DIALOG);

            ConstantVariables.broadcastMessage(
                    bundle,
                    getApplicationContext());

        } catch (Exception e) {

            Log.e(TAG,
                    "showTimerDialog failed",
                    e);
        }
    }

    public boolean isAppInForeground() {

        try {

            ActivityManager activityManager =
                    (ActivityManager)
                            getSystemService(
                                    ACTIVITY_SERVICE);

            if (activityManager == null) {
                return false;
            }

            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();

            if (appProcesses == null) {
                return false;
            }

            String packageName =
                    getPackageName();

            for (ActivityManager.RunningAppProcessInfo process
                    : appProcesses) {

                if (process == null) {
                    continue;
                }

                // Only a process whose name equals the package name counts, so a process with a
                // suffixed name never makes this true. A missing service or any error returns
                // false.
                if (process.importance
                        == ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND &&
                        packageName.equals(process.processName)) {

                    return true;
                }
            }

        } catch (Exception e) {

            Log.e(TAG,
                    "isAppInForeground failed",
                    e);
        }

        return false;
    }

    public boolean isTimerRunning() {
        return isTimerRunning;
    }

    public long getRemainingTime() {
        return INACTIVITY_TIMER_DURATION;
    }

    @Override
    public void onDestroy() {

        Log.d(TAG, "TimerService DESTROYED");

        synchronized (timerLock) {

            // Bumped so callbacks still queued from the cancelled countdown are ignored, and the
            // remaining time goes back to the full length.
            timerGeneration++;

            cancelTimerLocked();

            INACTIVITY_TIMER_DURATION =
                    SET_INACTIVITY_TIMER_DURATION;

            isNewDialogShown = false;
        }

        super.onDestroy();
    }
}
