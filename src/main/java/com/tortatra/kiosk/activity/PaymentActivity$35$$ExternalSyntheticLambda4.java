package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

/**
 * Click listener created inside PaymentActivity$35's onReceive. It keeps that receiver's handler,
 * runnable, countdown timer and dialog, and passes them back to it on each click.
 */
public final class PaymentActivity$35$$ExternalSyntheticLambda4 implements View.OnClickListener {
    public final PaymentActivity$35 f$0;
    public final Handler f$1;
    public final Runnable f$2;
    public final CountDownTimer f$3;
    public final Dialog f$4;

    public PaymentActivity$35$$ExternalSyntheticLambda4(PaymentActivity$35 anonymousClass35, Handler handler, Runnable runnable, CountDownTimer countDownTimer, Dialog dialog) {
        this.f$0 = anonymousClass35;
        this.f$1 = handler;
        this.f$2 = runnable;
        this.f$3 = countDownTimer;
        this.f$4 = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Arguments go through unchanged, with the clicked view appended last.
        this.f$0._lambda$onReceive$4$com_tortatra_kiosk_activity_PaymentActivity$35(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
