/*
 * Checks the way into the admin grid under Robolectric: a five-second hold on the welcome screen
 * opens the login, and the login's password check leads to the grid. Screens are built through
 * open and recorded in opened together with the synced kiosk, so closeScreens destroys them after
 * each test. Touches are dispatched straight to the welcome view while idle advances the main
 * looper. The started and drainStarted helpers read the application's queue of started intents to
 * find which screen a step opened.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdminLoginActivityTest {
    /**
     * Holds the controllers of the synced kiosk and every screen opened, so teardown can destroy
     * them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The broadcast receivers of the screens live on in the process-wide LocalBroadcastManager until destroyed. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
    }

    @Test
    public void holdingTheWelcomeScreenFiveSecondsOpensTheAdminLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> kiosk = KioskTestSupport.syncedKiosk(app);
        opened.add(kiosk);
        MainActivity main = kiosk.get();
        View welcome = main.findViewById(R.id.goToNextActivity);
        // Intents from the kiosk's setup are drained first, so started only sees what the touches
        // cause.
        drainStarted(app);

        welcome.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        // This press is released after 4 s, so the hold stays under the threshold; the 2 s of idle
        // after the release do not count toward it.
        idle(4000);
        welcome.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        idle(2000);
        assertNull("a short press does not open the admin login", started(app, AdminLoginActivity.class));

        // A fresh press held the full 5 s opens the login without any release.
        welcome.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        idle(5000);
        assertNotNull(started(app, AdminLoginActivity.class));
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneOpensTheAdminGridWithTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        opened.add(KioskTestSupport.syncedKiosk(app));
        drainStarted(app);
        AdminLoginActivity login = open(AdminLoginActivity.class, new Intent(app, AdminLoginActivity.class));
        EditText password = login.findViewById(R.id.enteredAdminPassword);

        // With the field empty, the login shows its own toast before any password is compared.
        login.findViewById(R.id.adminLoginButton).performClick();
        idle(100);
        assertEquals("Enter your password.", ShadowToast.getTextOfLatestToast());
        password.setText("1234");
        login.findViewById(R.id.adminLoginButton).performClick();
        idle(100);
        assertEquals("Incorrect password. Please try again.", ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the login open and starts nothing.
        assertFalse(login.isFinishing());
        assertNull(started(app, AdminActivity.class));

        password.setText("2468");
        login.findViewById(R.id.adminLoginButton).performClick();
        // The right password finishes the login at once, with no idle in between, and starts
        // AdminActivity.
        assertTrue(login.isFinishing());
        Intent admin = started(app, AdminActivity.class);
        AdminActivity grid = open(AdminActivity.class, admin);
        idle(500);
        // The grid must show the installed versionName with a v in front; texts gathers all the
        // text shown on the screen.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        String shown = texts(grid);
        assertTrue(shown, shown.contains("v" + version));
        // Each of the six card titles must appear somewhere in the grid's shown text.
        for (String card : new String[]{AdminActivity.APP_SETUP_PRINTER, AdminActivity.APP_GENERIC_SETUP_PRINTER,
                AdminActivity.APP_UPDATE, AdminActivity.APP_RESTART, AdminActivity.APP_KIOSK_SETTING, AdminActivity.APP_SETTING}) {
            assertTrue(card, shown.contains(card));
        }
    }

    private <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static MotionEvent touch(int action) {
        // A single-pointer event at 10,10 whose down time and event time are both now, with no
        // meta state.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, 10, 0);
    }

    private static void drainStarted(Application app) {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static Intent started(Application app, Class<?> activity) {
        // Takes intents until one names this class as its component, so intents ahead of it are
        // consumed. Those without a component are skipped, and null comes back once the queue is
        // empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }
}
