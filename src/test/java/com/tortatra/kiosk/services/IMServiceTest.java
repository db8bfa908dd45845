package com.tortatra.kiosk.services;

import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.SplashScreenActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.stubs.KioskDevice;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
    private static final String COLA_IMAGE = "https://kiosk-backend.example/images/cola.png";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        KioskTestSupport.backend();
        // The broadcast manager is a process singleton: drop the receivers of earlier tests' screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MainActivity.isIMServiceStarted = false;
        FcmMessagingService.isIgnoringMenuNotification = false;
    }

    @After
    public void tearDown() {
        // The next test's screens start with no synced menu, as in a new process.
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
    }

    @Test
    public void anImageAlertSentOverXmppFetchesTheImageAgain() throws Exception {
        KioskDevice device = KioskTestSupport.device(app);
        KioskTestSupport.syncedKiosk(app).pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The kiosk logs in to the XMPP stand-in with the device's id.
        runUntil(() -> device.service(IMService.class) != null && device.service(IMService.class).connection != null
                && device.service(IMService.class).connection.isAuthenticated(), 30000);

        // An outdated copy of the item's picture: the alert deletes it and downloads the image again.
        File saved = new File(app.getFilesDir(), "KioskApp/KIOSK_IMAGES/Item_321.png");
        saved.getParentFile().mkdirs();
        Files.writeString(saved.toPath(), "the old picture");
        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
        config.setHost("localhost").setPort(5222).setXmppDomain("im2.kiosk.example").setResource("test");
        XMPPTCPConnection sender = new XMPPTCPConnection(config.build());
        sender.connect().login("sender", "sender");
        sender.sendStanza(sender.getStanzaFactory().buildMessageStanza()
                .to(JidCreate.from("imkiosk_" + KioskDevice.DEVICE_ID + "@im2.kiosk.example"))
                .setBody("{\"alertType\":\"8\",\"Massage\":\"{\\\"ID\\\":\\\"321\\\",\\\"Type\\\":\\\"item\\\",\\\"URL\\\":\\\"" + COLA_IMAGE + "\\\"}\"}")
                .build());
        runUntil(() -> downloaded(COLA_IMAGE), 20000);
        sender.disconnect();
        device.shutdown();
        main.pause().stop().destroy();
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
}
