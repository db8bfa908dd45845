package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

/**
 * Click listener created inside PaymentServiceBroadcastReceiver's onReceive. It keeps that
 * receiver's handler, runnable, countdown timer and dialog, and passes them back to it on each
 * click.
 */
public final class PaymentInactivityDialogClickListener implements View.OnClickListener {
    public final PaymentServiceBroadcastReceiver receiver;
    public final Handler handler;
    public final Runnable runnable;
    public final CountDownTimer countDownTimer;
    public final Dialog dialog;

    public PaymentInactivityDialogClickListener(PaymentServiceBroadcastReceiver receiver, Handler handler, Runnable runnable, CountDownTimer countDownTimer, Dialog dialog) {
        this.receiver = receiver;
        this.handler = handler;
        this.runnable = runnable;
        this.countDownTimer = countDownTimer;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Arguments go through unchanged, with the clicked view appended last.
        this.receiver.handleInactivityDialogClick(this.handler, this.runnable, this.countDownTimer, this.dialog, view);
    }
}
