/*
 * Holds the handler, runnable, timer and dialog captured when a restart dialog is built, and on
 * click hands them with the clicked view to MainActivity.onRestartDialogContinue.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

public final class MainActivityRestartClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Handler handler;
    public final Runnable runnable;
    public final CountDownTimer timer;
    public final Dialog dialog;

    /**
     * All five references are final, so a listener always forwards exactly the objects it was
     * built with.
     */
    public MainActivityRestartClickListener(MainActivity mainActivity, Handler handler, Runnable runnable, CountDownTimer countDownTimer, Dialog dialog) {
        this.activity = mainActivity;
        this.handler = handler;
        this.runnable = runnable;
        this.timer = countDownTimer;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onRestartDialogContinue(this.handler, this.runnable, this.timer, this.dialog, view);
    }
}
