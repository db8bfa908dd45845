/*
 * Click listener that keeps a PaymentActivity with its handler, runnable, countdown timer and
 * dialog, and on each click hands all of them, plus the clicked view, to that activity's
 * handleInterruptionDialogClick.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

public final class PaymentInterruptionDialogClickListener implements View.OnClickListener {
    public final PaymentActivity activity;
    public final Handler handler;
    public final Runnable runnable;
    public final CountDownTimer countDownTimer;
    public final Dialog dialog;

    public PaymentInterruptionDialogClickListener(PaymentActivity paymentActivity, Handler handler, Runnable runnable, CountDownTimer countDownTimer, Dialog dialog) {
        this.activity = paymentActivity;
        this.handler = handler;
        this.runnable = runnable;
        this.countDownTimer = countDownTimer;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The fields are final and set once, so every click passes the same objects captured at
        // construction.
        this.activity.handleInterruptionDialogClick(this.handler, this.runnable, this.countDownTimer, this.dialog, view);
    }
}
