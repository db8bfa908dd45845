package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

/**
 * Click listener for the interruption dialog. It holds the handler, runnable, countdown timer and
 * dialog it was built with, so the activity's handler acts on those same instances.
 */
public final class PaymentActivity$$ExternalSyntheticLambda3 implements View.OnClickListener {
    public final PaymentActivity f$0;
    public final Handler f$1;
    public final Runnable f$2;
    public final CountDownTimer f$3;
    public final Dialog f$4;

    public PaymentActivity$$ExternalSyntheticLambda3(PaymentActivity paymentActivity, Handler handler, Runnable runnable, CountDownTimer countDownTimer, Dialog dialog) {
        this.f$0 = paymentActivity;
        this.f$1 = handler;
        this.f$2 = runnable;
        this.f$3 = countDownTimer;
        this.f$4 = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The captured values are passed on in constructor order, with the clicked view last.
        this.f$0._lambda$showInterruptionDialog$18$com_tortatra_kiosk_activity_PaymentActivity(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
