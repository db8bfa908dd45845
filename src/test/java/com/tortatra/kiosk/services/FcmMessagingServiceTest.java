package com.tortatra.kiosk.services;

import static com.tortatra.kiosk.KioskTestSupport.addCola;
import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static com.tortatra.kiosk.KioskTestSupport.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.activity.OrderPlacedActivity;
import com.tortatra.kiosk.constant.ConstantVariables;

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
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FcmMessagingServiceTest {
    private static final String COLA_IMAGE = "https://kiosk-backend.example/images/cola.png";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        KioskTestSupport.backend();
        // The broadcast manager is a process singleton: drop the receivers of earlier tests' screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ConstantVariables.currentLoggedInUserData = null;
        FcmMessagingService.isIgnoringMenuNotification = false;
    }

    @After
    public void tearDown() {
        // The next test's screens start with no synced menu, as in a new process.
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
    }

    @Test
    public void aMenuSyncAlertEndsTheOrderShowsTheUpdateAndAnImageAlertFetchesTheImageAgain() throws Exception {
        ActivityController<MainActivity> main = welcome(app);
        main.get().findViewById(R.id.goToNextActivity).performClick();
        main.pause().stop();
        ActivityController<MenuActivity> menuController = Robolectric.buildActivity(MenuActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult().intent).setup();
        MenuActivity menu = menuController.get();
        addCola(menu);

        push("11", null);
        assertTrue(shownTexts().contains("Menu Sync in Progress"));
        idle(5000);
        assertTrue(menu.isFinishing());
        assertNull(ConstantVariables.cartModelG);
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
        assertTrue(shadowOf(menu).getResultIntent().getBooleanExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, false));
        menuController.pause().stop().destroy();

        // Back on the welcome screen, Android hands the result over before onResume: the update
        // dialog appears after 800 ms and hides after 7200 ms.
        main.restart();
        shadowOf(main.get()).callOnActivityResult(MainActivity.REQUEST_CODE_MENU, Activity.RESULT_OK, shadowOf(menu).getResultIntent());
        main.resume();
        idle(700);
        assertFalse(shownTexts().contains("Updating Menu...."));
        idle(200);
        assertTrue(shownTexts().contains("Updating Menu...."));
        idle(7200);
        assertFalse(shownTexts().contains("Updating Menu...."));

        // An outdated copy of the item's picture: the alert deletes it and downloads the image again.
        File saved = new File(app.getFilesDir(), "KioskApp/KIOSK_IMAGES/Item_321.png");
        saved.getParentFile().mkdirs();
        Files.writeString(saved.toPath(), "the old picture");
        push("8", "{\"ID\":\"321\",\"Type\":\"item\",\"URL\":\"" + COLA_IMAGE + "\"}");
        assertFalse(saved.exists());
        runUntil(() -> downloaded(COLA_IMAGE), 20000);
        main.pause().stop().destroy();
    }

    @Test
    public void aMenuSyncAlertBeforeAnyMenuIsLoadedLeavesTheWelcomeScreenRunning() throws Exception {
        ActivityController<MainActivity> main = welcome(app);
        // As after a start whose menu sync failed.
        ConstantVariables.menuModelG = null;

        push("11", null);
        idle(2000);

        assertFalse(main.get().isFinishing());
        main.pause().stop().destroy();
    }

    private void push(String alertType, String message) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("kiosk@fcm.googleapis.com").addData("alertType", alertType);
        if (message != null) {
            builder.addData("message", message);
        }
        Robolectric.buildService(FcmMessagingService.class).create().get().onMessageReceived(builder.build());
        idle(100);
    }

    /**
     * The image download workers run as long as the process (here the JVM) and save into the files folder
     * of the app that started them, so the fetch is seen in their log: the image was got and saved.
     */
    private static boolean downloaded(String url) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DownloadQueue1")) {
            if (item.msg.equals("Download Done    | " + url)) {
                return true;
            }
        }
        return false;
    }

    private static String shownTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append(texts(dialog.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }
}
