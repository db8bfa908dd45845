package com.tortatra.kiosk.services;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.SplashScreenActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.ConnectionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InternetConnectionCheckerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        KioskTestSupport.backend();
        // Process singletons: drop what earlier tests' apps left in them.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        InternetConnectionCheckerService.getInstance(app).stop();
        ReflectionHelpers.setStaticField(InternetConnectionCheckerService.class, "instance", null);
        ConnectionHelper.removeAllConnectivityListeners(app);
        ReflectionHelpers.setStaticField(ConnectionHelper.class, "connectivityManager", null);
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
        // Granted at install on a device (a normal permission); the connection checker waits for it.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC);
        KioskTestSupport.saveRegistration(app, KioskTestSupport.registration());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        online(true);
        idle(5000);
        assertNull(warning());

        online(false);
        idle(3500);
        Dialog warning = warning();
        assertNotNull(warning);

        online(true);
        idle(100);
        assertFalse(warning.isShowing());
        main.pause().stop().destroy();
    }

    /** The default network with or without validated internet access, told to the registered callbacks. */
    private void online(boolean validated) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(manager.getActiveNetwork(), capabilities);
        }
    }

    private static Dialog warning() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("UNDERSTOOD")) {
                return dialog;
            }
        }
        return null;
    }
}
