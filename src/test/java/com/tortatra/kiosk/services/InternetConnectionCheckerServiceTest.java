/*
 * Starts the app from the splash screen on a device stub with a working network. It then turns the
 * network off and on, and checks that a dialog with an UNDERSTOOD button appears after the loss
 * and hides once the network is back. The connection checker and ConnectionHelper keep static
 * state, so setUp stops and clears it before each test.
 */
package com.tortatra.kiosk.services;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.SplashScreenActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.stubs.KioskDevice;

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

@RunWith(RobolectricTestRunner.class)
public class InternetConnectionCheckerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        KioskTestSupport.backend();
        // Process singletons: drop what earlier tests' apps left in them.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // The old checker is stopped before its field is set to null, so it does not keep running
        // beside the new app's instance.
        InternetConnectionCheckerService.getInstance(app).stop();
        ReflectionHelpers.setStaticField(InternetConnectionCheckerService.class, "instance", null);
        ConnectionHelper.removeAllConnectivityListeners(app);
        ReflectionHelpers.setStaticField(ConnectionHelper.class, "connectivityManager", null);
        // Set back on in case an earlier test left warnings off.
        InternetConnectionCheckerService.isShowWarning = true;
    }

    @After
    public void tearDown() {
        // The next test's screens start with no synced menu, as in a new process.
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
    }

    @Test
    public void losingTheNetworkShowsTheWarningAndItsReturnClearsIt() throws Exception {
        // The device grants the manifest's permissions (the connection checker waits for one) and has a
        // validated network.
        KioskDevice device = KioskTestSupport.device(app);
        // With a saved registration, the splash screen starts MainActivity. That intent is
        // recorded on the application, so the test builds the activity from it.
        KioskTestSupport.saveRegistration(app, KioskTestSupport.registration());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle(5000);
        assertNull(warning());

        device.network(false);
        // Gives the checker 3.5 s to notice the lost network and show the warning.
        idle(3500);
        Dialog warning = warning();
        assertNotNull(warning);

        device.network(true);
        idle(100);
        // The dialog found earlier is checked directly, because warning() only returns dialogs
        // that are still showing.
        assertFalse(warning.isShowing());
        main.pause().stop().destroy();
        device.shutdown();
    }

    /**
     * Returns the showing dialog whose views contain the UNDERSTOOD button text, or null.
     */
    private static Dialog warning() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("UNDERSTOOD")) {
                return dialog;
            }
        }
        return null;
    }
}
