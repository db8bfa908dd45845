/*
 * Checks the menu screen's idle timeout under Robolectric. The welcome screen's start button opens
 * the menu for a result, the test adds one item, and then it moves the looper clock forward in
 * steps. An "Are you still there?" dialog shows 35 s after the last touch. Answering Continue
 * keeps the cart. Leaving the dialog unanswered finishes the menu with RESULT_OK and an empty
 * cart.
 */
package com.tortatra.kiosk.helper;

import static com.tortatra.kiosk.KioskTestSupport.addCola;
import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static com.tortatra.kiosk.KioskTestSupport.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.stubs.KioskDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        KioskTestSupport.backend();
        // The broadcast manager is a process singleton: drop the receivers of earlier tests' screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Cleared so that the welcome screen does not start with a user that an earlier test in
        // the same JVM left logged in.
        ConstantVariables.currentLoggedInUserData = null;
    }

    @After
    public void tearDown() {
        // The next test's screens start with no synced menu, as in a new process.
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
    }

    @Test
    public void leftAloneOnTheMenuTheOrderIsDroppedUnlessTheGuestContinues() throws Exception {
        KioskDevice device = KioskTestSupport.device(app);
        ActivityController<MainActivity> main = welcome(app);
        // The click makes MainActivity start the menu for a result. Robolectric only records that
        // intent, so the test builds MenuActivity from it and pauses the welcome screen as if the
        // menu covered it.
        main.get().findViewById(R.id.goToNextActivity).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main.get()).getNextStartedActivityForResult();
        main.pause();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, opened.intent).setup();
        addCola(menu.get());
        // The guest's last touch starts the 45 s again.
        long now = SystemClock.uptimeMillis();
        // Uses the looper's current uptime as the event time, so the 45 s count is measured from
        // this touch.
        menu.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(20);

        // TimerService asks when 10 s of its 45 s are left.
        idle(34000);
        // At 34.02 s after the touch (20 + 34000 ms) the 35 s mark has not been reached. At 36.02
        // s, 2 s later, the warning must be showing.
        assertNull(stillThere());
        idle(2000);
        Dialog warning = stillThere();
        assertNotNull(warning);
        warning.findViewById(R.id.continueExisting).performClick();
        // Continue starts the 45 s again; the warning's own 10 s pass without ending the order.
        idle(20000);
        // This is 20 s after Continue, past the 10 s the first warning allowed, so a first
        // countdown still running would have ended the order by now.
        assertNull(stillThere());
        assertFalse(menu.get().isFinishing());
        assertEquals(1, ConstantVariables.cartModelG.getItemList().size());

        // Unanswered, the next warning ends the order and the menu goes back to the welcome screen.
        idle(16000);
        // 16 s more puts the clock 36.02 s after Continue, past the new 35 s mark.
        assertNotNull(stillThere());
        idle(10000);
        assertTrue(menu.get().isFinishing());
        assertNull(ConstantVariables.cartModelG);
        assertEquals(Activity.RESULT_OK, shadowOf(menu.get()).getResultCode());
        menu.pause().stop().destroy();
        main.stop().destroy();
        device.shutdown();
    }

    /**
     * Returns the showing dialog whose views contain the warning text, or null. ShadowDialog keeps
     * every dialog shown in the test, dismissed ones too, so isShowing filters them out.
     */
    private static Dialog stillThere() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains("Are you still there?")) {
                return dialog;
            }
        }
        return null;
    }
}
