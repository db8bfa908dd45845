/*
 * Turns broadcasts from the kiosk services into UI on PaymentActivity. onReceive reads the int
 * "action" extra and either calls an activity method directly or builds a timed dialog. The
 * inactivity dialog shares one Handler, Runnable, CountDownTimer and Dialog among the timer, the
 * delayed end-of-session post and PaymentInactivityDialogClickListener. That listener hands them
 * back to handleInactivityDialogClick, so a click cancels exactly the pending work of its own
 * dialog. Dialogs are only built while activity.mIsForeground is true, and both dialog paths catch
 * and print exceptions instead of letting them leave onReceive.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.listeners.DialogTouchListener;

/**
 * PaymentActivity's receiver of the ".kioskbroadcast" events from the background services, keyed
 * by the int extra "action": 5 stay signed in or log out, 6 with alertType "11" a menu sync, 7 and
 * 8 connection restored and lost, 9 the inactivity warning. Actions not listed are ignored.
 */
final class PaymentServiceBroadcastReceiver extends BroadcastReceiver {
    /**
     * The activity whose state (mIsForeground, colours, fonts) is read and whose methods each
     * action calls; set once in the constructor.
     */
    final PaymentActivity activity;

    PaymentServiceBroadcastReceiver(PaymentActivity paymentActivity) {
        this.activity = paymentActivity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // Without extras there is no action to read, so the broadcast is dropped; getInt returns 0
        // when "action" is absent, and 0 matches no case.
        Bundle bundle = intent.getExtras();
        if (bundle == null) return;
        switch (bundle.getInt("action")) {
            case 7: { // connection restored
                activity.onConnectionRestored();
                break;
            }
            case 8: { // connection lost
                activity.onConnectionLost();
                break;
            }
            case 9: { // inactivity timeout: after 10 s, or on "start new order", the session ends
                try {
                    // No dialog is built while the activity is in the background or while
                    // currentLoggedInUserData is non-null; return leaves onReceive at once,
                    // skipping the break.
                    if (!activity.mIsForeground) return;
                    if (ConstantVariables.currentLoggedInUserData != null) return;

                    // This Handler later carries the 10 s end-of-session post and is given to the
                    // click listener, so a click can remove that post from it.
                    Handler handler = new Handler();
                    Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_new_ordere_or_continue);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // Not cancelable, so back cannot close it; only a button, the timer's onFinish
                    // or the delayed runnable closes it.
                    dialog.setCancelable(false);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    TextView msgStartNewOrcontinue = dialog.findViewById(R.id.msgStartNewOrcontinue);
                    LinearLayout continueExisting = dialog.findViewById(R.id.continueExisting);
                    TextView continueExistingTV = dialog.findViewById(R.id.continueExistingTV);
                    LinearLayout startNewOrder = dialog.findViewById(R.id.startNewOrder);
                    TextView startNewOrderTV = dialog.findViewById(R.id.startNewOrderTV);
                    ProgressBar progressBar = dialog.findViewById(R.id.progressBar);

                    // The bar's max and the timer's length are both 10000 ms, so progress maps 1:1
                    // to elapsed time: with 7500 ms left the bar shows 2500 of 10000, a quarter
                    // full.
                    progressBar.setMax(10000);
                    progressBar.setVisibility(View.VISIBLE);
                    // Ticks every 50 ms, about 200 updates over the 10 s; onFinish only dismisses,
                    // and ending the session is left to nextOrderRunnable.
                    CountDownTimer countDownTimer = new CountDownTimer(10000, 50) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            progressBar.setProgress((int) (10000 - millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            dialog.dismiss();
                        }
                    };
                    countDownTimer.start();

                    // Color.parseColor throws IllegalArgumentException on a malformed colour
                    // string; the outer catch takes it before the dialog is shown.
                    msgStartNewOrcontinue.setTextColor(Color.parseColor(activity.deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                    continueExistingTV.setTextColor(Color.parseColor(activity.deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                    startNewOrder.setBackgroundColor(Color.parseColor(activity.deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                    startNewOrderTV.setTextColor(Color.WHITE);

                    // Ends the session the same way as the "start new order" button, calling
                    // onTimeoutGoBack with the same false argument.
                    Runnable nextOrderRunnable = () -> {
                        try {
                            dialog.dismiss();
                            activity.onTimeoutGoBack(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    };
                    // One listener serves both buttons; handleInactivityDialogClick tells them
                    // apart by the clicked view's id.
                    PaymentInactivityDialogClickListener listener =
                            new PaymentInactivityDialogClickListener(this, handler, nextOrderRunnable, countDownTimer, dialog);
                    continueExisting.setOnClickListener(listener);
                    startNewOrder.setOnClickListener(listener);
                    // Posted after the listener holds this runnable, so a click can remove exactly
                    // this post; it fires at the same 10 s the timer finishes, so with no click
                    // the session ends.
                    handler.postDelayed(nextOrderRunnable, 10000);

                    activity.fontsHelper.applyFontsToTextView(msgStartNewOrcontinue, FontsHelper.fontRegular);
                    activity.fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
                    activity.fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);
                    dialog.setCanceledOnTouchOutside(false);
                    activity.hideSystemUI(dialog.getWindow().getDecorView());
                    dialog.show();
                    DialogTouchListener.attach(dialog, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 5: { // stay signed in or log out; closes itself after 7 s
                try {
                    // Unlike action 9, this path does not check currentLoggedInUserData; only a
                    // foreground activity shows it.
                    if (!activity.mIsForeground) return;

                    final Dialog dialog = new Dialog(activity);
                    dialog.setContentView(R.layout.dialog_stay_login_logout);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.setCancelable(false);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    TextView messageLoginLogout = dialog.findViewById(R.id.messageLoginLogout);
                    TextView stayLoginTV = dialog.findViewById(R.id.stayLoginTV);
                    TextView logoutTV = dialog.findViewById(R.id.logoutTV);
                    LinearLayout logoutBtn = dialog.findViewById(R.id.logoutBtn);
                    LinearLayout stayLogin = dialog.findViewById(R.id.stayLogin);

                    messageLoginLogout.setText(ConstantVariables.timesUpMessage);
                    messageLoginLogout.setTextColor(Color.parseColor(activity.deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                    stayLoginTV.setTextColor(Color.parseColor(activity.deviceSettingsConfigurationModel.getLocationPrimaryColor()));
                    logoutBtn.setBackgroundColor(Color.parseColor(activity.deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                    logoutTV.setTextColor(Color.WHITE);

                    // Stay resets the activity's timer and log out calls logoutUser, each then
                    // dismissing; neither removes the 7 s post, which later dismisses the already
                    // closed dialog inside its own try.
                    stayLogin.setOnClickListener(view -> {
                        activity.resetTimer();
                        dialog.dismiss();
                    });
                    logoutBtn.setOnClickListener(view -> {
                        activity.logoutUser();
                        dialog.dismiss();
                    });

                    activity.fontsHelper.applyFontsToTextView(messageLoginLogout, FontsHelper.fontRegular);
                    activity.fontsHelper.applyFontsToTextView(logoutTV, FontsHelper.fontRegular);
                    activity.fontsHelper.applyFontsToTextView(stayLoginTV, FontsHelper.fontRegular);
                    activity.hideSystemUI(dialog.getWindow().getDecorView());
                    dialog.show();
                    DialogTouchListener.attach(dialog, activity);

                    // Left unclicked for 7000 ms, the dialog is only dismissed: neither resetTimer
                    // nor logoutUser runs, and any exception from dismiss is ignored.
                    new Handler().postDelayed(() -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 6: { // menu update notification
                // The literal is compared first, so a missing alertType (null) just fails the
                // test.
                if ("11".equals(bundle.getString("alertType"))) {
                    activity.onMenuUpdateNotification();
                }
                break;
            }
        }
    }

    /**
     * Both inactivity-dialog buttons, through PaymentInactivityDialogClickListener: "start
     * new order" ends the session, the other keeps it. Either way the pending end and the
     * countdown stop.
     */
    void handleInactivityDialogClick(Handler handler, Runnable runnable,
            CountDownTimer countDownTimer, Dialog dialog, View view) {
        try {
            // Removing the runnable and cancelling the timer first keeps the 10 s auto-end from
            // firing after the choice; without this a continue click would still end the session.
            handler.removeCallbacks(runnable);
            countDownTimer.cancel();
            // Any view other than startNewOrder, here continueExisting, counts as continue and
            // resets the activity's timer.
            if (view.getId() == R.id.startNewOrder) {
                activity.onTimeoutGoBack(false);
            } else {
                activity.resetTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dismissal has its own try, so the dialog still closes when a call above threw.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
