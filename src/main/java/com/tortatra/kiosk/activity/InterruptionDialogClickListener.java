/*
 * Forwards a click to MenuActivity.handleInterruptionDialogClick, passing along the handler,
 * runnable, countdown timer and dialog captured at construction plus the clicked view, so the
 * activity decides what the click does.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

// Custom click listener class to handle interruption dialog clicks
public final class InterruptionDialogClickListener implements View.OnClickListener {
    public final MenuActivity activity;
    public final Handler handler;
    public final Runnable runnable;
    public final CountDownTimer countDownTimer;
    public final Dialog dialog;

    public InterruptionDialogClickListener(MenuActivity activity, Handler handler, 
                                         Runnable runnable, CountDownTimer countDownTimer, Dialog dialog) {
        this.activity = activity;
        this.handler = handler;
        this.runnable = runnable;
        this.countDownTimer = countDownTimer;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Holds no logic of its own: every click goes to the same activity method with the same
        // stored objects.
        activity.handleInterruptionDialogClick(handler, runnable, countDownTimer, dialog, v);
    }
}
