package com.tortatra.kiosk.services;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.SplashScreenActivity;
import com.tortatra.kiosk.constant.ConstantVariables;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IMServiceTest {
    private static final String COLA_IMAGE = "https://kiosk-backend.example/images/cola.png";
    private final Application app = RuntimeEnvironment.getApplication();
    private Intent started;

    @Before
    public void setUp() throws Exception {
        KioskTestSupport.backend();
        // The broadcast manager is a process singleton: drop the receivers of earlier tests' screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        MainActivity.isIMServiceStarted = false;
        FcmMessagingService.isIgnoringMenuNotification = false;
        // The device id that has an account on the XMPP stand-in.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        // The next test's screens start with no synced menu, as in a new process.
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
    }

    @Test
    public void anImageAlertSentOverXmppFetchesTheImageAgain() throws Exception {
        KioskTestSupport.syncedKiosk(app).pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        idle(10000);
        runUntil(() -> (started = nextStarted(IMService.class)) != null, 10000);
        ServiceController<IMService> service = Robolectric.buildService(IMService.class, started).create().startCommand(0, 1);
        idle(5000);
        runUntil(() -> service.get().connection.isAuthenticated(), 10000);

        // An outdated copy of the item's picture: the alert deletes it and downloads the image again.
        File saved = new File(app.getFilesDir(), "KioskApp/KIOSK_IMAGES/Item_321.png");
        saved.getParentFile().mkdirs();
        Files.writeString(saved.toPath(), "the old picture");
        XMPPTCPConnectionConfiguration.Builder config = XMPPTCPConnectionConfiguration.builder();
        config.setHost("localhost").setPort(5222).setXmppDomain("im2.kiosk.example").setResource("test");
        XMPPTCPConnection sender = new XMPPTCPConnection(config.build());
        sender.connect().login("sender", "sender");
        sender.sendStanza(sender.getStanzaFactory().buildMessageStanza()
                .to(JidCreate.from("imkiosk_a1b2c3d4e5f60718@im2.kiosk.example"))
                .setBody("{\"alertType\":\"8\",\"Massage\":\"{\\\"ID\\\":\\\"321\\\",\\\"Type\\\":\\\"item\\\",\\\"URL\\\":\\\"" + COLA_IMAGE + "\\\"}\"}")
                .build());
        runUntil(() -> downloaded(COLA_IMAGE), 20000);
        sender.disconnect();
        service.destroy();
        main.pause().stop().destroy();
    }

    private Intent nextStarted(Class<?> service) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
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
