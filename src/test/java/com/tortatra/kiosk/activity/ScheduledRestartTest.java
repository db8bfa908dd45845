/*
 * Runs a full kiosk start from a saved registration (splash screen, then main screen) and checks
 * the scheduled restart. A due restart is held off while the welcome screen is new. Once the
 * screen is free for restart, the countdown dialog appears. When the countdown runs out, the app
 * asks to exit and relaunches the splash screen. Each test starts from a fresh
 * LocalBroadcastManager and ends with the synced menu and location cleared, so screens from other
 * tests cannot receive its broadcasts or reuse its data.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.AppRestartHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScheduledRestartTest {
    /**
     * The Robolectric application, used both to save the registration and, through its shadow, to
     * read started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Sets up the backend that the kiosk's network calls reach; it must exist before any
        // screen is built.
        KioskTestSupport.backend();
        // The broadcast manager is a process singleton: drop the receivers of earlier tests' screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void tearDown() {
        // The next test's screens start with no synced menu, as in a new process.
        ConstantVariables.menuModelG = null;
        // Cleared together with the menu, for the same reason.
        ConstantVariables.locationModelG = null;
    }

    @Test
    public void aDueRestartShowsTheCountdownAndRelaunchesTheApp() throws Exception {
        // A saved registration makes the splash screen go straight to the main screen, whose
        // intent is read back on the next line.
        KioskTestSupport.saveRegistration(app, KioskTestSupport.registration());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Built from the intent the splash screen started, so it carries whatever extras the
        // splash screen passed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        MainActivity main = controller.get();

        // Due at once: the welcome screen ignores it for 14 s after it comes to the front.
        AppRestartHelper.triggerRestartCheck();
        // 2500 is well inside the hold-off, so no countdown may appear yet.
        idle(2500);
        assertFalse(countdownShown());
        // Meanwhile the kiosk syncs; then the helper's next minutely request is acted on.
        runUntil(() -> main.mIsAvailableForRestart, 20000);
        // Polls in 500 ms looper steps, at most 120 of them (60 s of simulated time), and stops as
        // soon as the dialog shows.
        for (int i = 0; i < 120 && !countdownShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(countdownShown());

        // Drops earlier started intents so the next one read is the relaunch.
        shadowOf(app).clearNextStartedActivities();
        // Lets the countdown run out.
        idle(6000);
        // The app's exit request is seen through this flag.
        assertTrue(KioskTestSupport.exitRequested);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), relaunch.getComponent().getClassName());
        // Tears the main screen down so its timers and receivers stop before the next test.
        controller.pause().stop().destroy();
    }

    /**
     * True only if a dialog is still showing and the texts of its views contain the countdown
     * message; dialogs that were shown and then closed do not count.
     */
    private static boolean countdownShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("Restarting the app. Please wait.")) {
                return true;
            }
        }
        return false;
    }
}
