/*
 * Checks that on a freshly synced kiosk the restart countdown shown after the first sync can be
 * stopped with Continue, and that the welcome screen keeps running afterwards. The test polls for
 * the countdown dialog, taps Continue, lets ten seconds pass, and then checks that the dialog is
 * closed and the activity is not finishing.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRestartTest {
    private ActivityController<MainActivity> controller;

    @After
    public void closeScreen() {
        controller.destroy();
    }

    @Test
    public void continueStopsTheRestartCountdownAfterTheFirstSync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        controller = KioskTestSupport.syncedKiosk(app);
        MainActivity main = controller.get();

        // After registration the first sync ends with a 6 s restart countdown.
        Dialog countdown = null;
        // Polls up to 120 times in half-second steps, 60 simulated seconds, for the countdown to
        // appear.
        for (int i = 0; i < 120 && countdown == null; i++) {
            idle(500);
            countdown = countdownOf(main);
        }
        assertNotNull("no restart countdown", countdown);
        countdown.findViewById(R.id.continueExisting).performClick();

        // Ten seconds is longer than the six-second countdown, so a restart that still ran would
        // already have finished the activity.
        idle(10000);
        assertFalse(countdown.isShowing());
        assertFalse("the kiosk restarted", main.isFinishing());
    }

    private static Dialog countdownOf(MainActivity main) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(R.id.msgStartNewOrcontinue);
            // A dialog counts only if it is showing, belongs to this activity through its
            // context's base context, and carries the restart message.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == main && message != null
                    && message.getText().toString().equals("Restarting the app. Please wait.")) {
                return dialog;
            }
        }
        return null;
    }
}
