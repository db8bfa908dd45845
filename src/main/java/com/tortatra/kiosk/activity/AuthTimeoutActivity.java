/*
 * Drives the kiosk's "are you still there?" check for every activity that extends this class.
 * onResume registers a local broadcast receiver and onPause removes it, so the warning can appear
 * only while the activity is on screen. When the warning broadcast arrives, a non-cancelable
 * dialog opens with a progress bar and a countdown. Continue dismisses the dialog and restarts the
 * idle timer. Start New Order, or the countdown running out, clears the global session data and
 * restarts the app at the splash screen in a fresh task.
 */
package com.tortatra.kiosk.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;

import java.util.ArrayList;

/**
 * Brings in user inactivity handling: a 10-second "still there?" warning that
 * offers Continue (resets idle timer) or Start New Order (abandons session and
 * routes to SplashScreen). On no-response within 10s, the session is
 * auto-abandoned.
 *
 * Subscribes to the ".kioskbroadcast" local broadcast and shows the warning
 * when its "action" extra is 9, while the activity is in the foreground.
 */
public abstract class AuthTimeoutActivity extends BaseAppCompatTimerActivity {

    /**
     * Used both as the countdown length and as the progress bar's max, so the bar counts elapsed
     * milliseconds from 0 to 10000.
     */
    private static final long WARNING_DURATION_MS = 10_000L;

    /**
     * Held in a field so the same instance that was registered in onResume can be unregistered in
     * onPause.
     */
    private final BroadcastReceiver inactivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an "action" extra are ignored, so the -1 default below is only a
            // formality.
            if (intent == null || !intent.hasExtra("action")) {
                return;
            }

            switch (intent.getIntExtra("action", -1)) {
                case ConstantVariables.MSG_ON_R_U_THERE:
                    // Ensures the dialog is attached only to a visible, live activity and never to
                    // one that is paused or finishing.
                    if (!foreground || isFinishing() || isDestroyed()) return;
                    showInactivityWarning();
                    break;
            }
        }
    };

    /**
     * Set true in onResume and false in onPause; read only by the receiver.
     */
    private boolean foreground;
    /**
     * Keeps registration paired, so a repeated onResume does not register twice and onPause does
     * not unregister a receiver that was never registered.
     */
    private boolean receiverRegistered;
    /**
     * Non-null only while a warning is up; both the dismiss listener and dismissInactivityWarning
     * reset these two fields to null.
     */
    private Dialog inactivityDialog;
    private CountDownTimer warningCountdown;

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .registerReceiver(inactivityReceiver, new IntentFilter(".kioskbroadcast"));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onPause() {
        foreground = false;
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                    .unregisterReceiver(inactivityReceiver);
            receiverRegistered = false;
        }
        // Activity is going away; clean up any open warning so its countdown
        // doesn't abandon the session after the activity has left the screen.
        dismissInactivityWarning();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissInactivityWarning();
        super.onDestroy();
    }

    private void showInactivityWarning() {
        // Repeated warning broadcasts while the dialog is visible are dropped, so only one
        // countdown ever runs.
        if (inactivityDialog != null && inactivityDialog.isShowing()) {
            return;
        }

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_new_ordere_or_continue);
        // Back presses and outside touches cannot close the dialog; only its two buttons or the
        // countdown end it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            // Keeps the kiosk's immersive full-screen mode while the dialog window has focus.
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                            | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        TextView msgStartNewOrcontinue = dialog.findViewById(R.id.msgStartNewOrcontinue);
        TextView continueExistingTV = dialog.findViewById(R.id.continueExistingTV);
        TextView startNewOrderTV = dialog.findViewById(R.id.startNewOrderTV);
        LinearLayout continueExisting = dialog.findViewById(R.id.continueExisting);
        LinearLayout startNewOrder = dialog.findViewById(R.id.startNewOrder);
        ProgressBar progressBar = dialog.findViewById(R.id.progressBar);

        // If the layout lacks any expected view, no countdown starts, so the session is neither
        // warned nor abandoned.
        if (msgStartNewOrcontinue == null
                || continueExistingTV == null
                || startNewOrderTV == null
                || continueExisting == null
                || startNewOrder == null
                || progressBar == null) {
            dialog.dismiss();
            return;
        }

        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel =
                new DeviceSettingsConfigurationModel(this);
        try {
            // Both colors are parsed before any setter runs, so a failure in either leaves all
            // four views with their stock styling rather than half-styled.
            int primaryColor = Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor());
            int lightColor = Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor());
            msgStartNewOrcontinue.setTextColor(primaryColor);
            continueExistingTV.setTextColor(primaryColor);
            startNewOrder.setBackgroundColor(lightColor);
            startNewOrderTV.setTextColor(Color.WHITE);
        } catch (Exception ignore) {
            // Keep stock dialog colors on parse failures.
        }
        try {
            FontsHelper fontsHelper = new FontsHelper(this);
            fontsHelper.applyFontsToTextView(msgStartNewOrcontinue, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(continueExistingTV, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(startNewOrderTV, FontsHelper.fontRegular);
        } catch (Exception ignore) {
            // Keep stock dialog typography on font-load failures.
        }

        progressBar.setMax((int) WARNING_DURATION_MS);
        progressBar.setProgress(0);
        progressBar.setVisibility(android.view.View.VISIBLE);

        inactivityDialog = dialog;
        // Handles every dismiss path. The identity check stops a late callback from an older
        // dialog from clearing the reference to a newer one.
        dialog.setOnDismissListener(d -> {
            if (warningCountdown != null) {
                warningCountdown.cancel();
                warningCountdown = null;
            }
            if (inactivityDialog == dialog) {
                inactivityDialog = null;
            }
        });

        // The dialog is dismissed first so its countdown is cancelled before the idle timer
        // restarts.
        continueExisting.setOnClickListener(v -> {
            dismissInactivityWarning();
            resetTimer();
        });

        startNewOrder.setOnClickListener(v -> abandonCheckoutSession());

        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Ticks every 50ms and shows elapsed time. For example, at millisUntilFinished 7500 the
        // progress is 10000 - 7500 = 2500, a quarter of the bar.
        warningCountdown = new CountDownTimer(WARNING_DURATION_MS, 50L) {
            @Override
            public void onTick(long millisUntilFinished) {
                progressBar.setProgress((int) (WARNING_DURATION_MS - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Cleared before abandoning so that dismissInactivityWarning does not cancel a
                // timer that has already finished.
                warningCountdown = null;
                abandonCheckoutSession();
            }
        }.start();
    }

    /**
     * Safe to call repeatedly. The field is set to null before dismiss(), so the dismiss listener
     * finds no match and only repeats the countdown cleanup.
     */
    private void dismissInactivityWarning() {
        if (warningCountdown != null) {
            warningCountdown.cancel();
            warningCountdown = null;
        }
        if (inactivityDialog != null) {
            Dialog d = inactivityDialog;
            inactivityDialog = null;
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }

    /**
     * Wipes per-session user state (cart, user, selected service type, coupons)
     * before returning to the splash screen.
     */
    private void abandonCheckoutSession() {
        // Closes the warning first, so its countdown cannot fire a second abandon.
        dismissInactivityWarning();

        // Resets the global per-session data. Coupons get an empty list rather than null.
        ConstantVariables.selectedServiceTypeG = null;
        ConstantVariables.cartModelG = null;
        ConstantVariables.currentLoggedInUserData = null;
        ConstantVariables.couponDataModels = new ArrayList<>();

        Intent intent = new Intent(AuthTimeoutActivity.this, SplashScreenActivity.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so Back from the splash
        // screen cannot return to the abandoned order.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
