/*
 * Follows the kiosk from an empty install to the menu and also checks the saved-data start and the
 * error starts. The first start registers through the form, syncs the location and menu, and logs
 * in to the POS; a tap then opens the menu, but only after the update check. A second start shows
 * the welcome at once from saved data and fetches fonts and voice. A wrong location id or POS
 * password leaves nothing saved. Screens are chained by reading each started intent from the
 * application shadow.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.CustomProgressDialog;
import com.tortatra.kiosk.stubs.KioskDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // These statics outlive a screen, so without the reset a test could start with a menu
        // already loaded or the update check already done.
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
        ConstantVariables.isNewVersionFirsTimeApiCalled = false;
        ConstantVariables.isNewVersionAvailable = false;
    }

    @Test
    public void firstStartRegistersSyncsWelcomesAndATapOpensTheMenu() throws Exception {
        // The backend must be up before the splash screen is built.
        KioskTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Nothing is registered yet, so the splash screen sends the kiosk to the registration
        // form.
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        JsonObject values = KioskTestSupport.registration();
        ((EditText) register.findViewById(R.id.mobUrlET)).setText(values.get("mobUrl").getAsString());
        ((EditText) register.findViewById(R.id.appCodeET)).setText(values.get("AppCode").getAsString());
        ((EditText) register.findViewById(R.id.mobUrlIdET)).setText(values.get("mobUrl_Id").getAsString());
        ((EditText) register.findViewById(R.id.restLocationIdET)).setText(values.get("restLocationId").getAsString());
        ((EditText) register.findViewById(R.id.posUserNameET)).setText(values.get("pOSUserName").getAsString());
        ((EditText) register.findViewById(R.id.posUserPasswordET)).setText(values.get("pOSUserPassword").getAsString());
        // The click starts the main screen, tagged with where it came from.
        register.findViewById(R.id.registerBtn).performClick();

        next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.REGISTERACTIVTITY, next.getStringExtra("from"));
        // Building from that intent keeps the "from" extra, the same extra startFromRegistration
        // sets to enter this path directly.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        // The welcome text (the downloaded dashboard image may later cover it).
        runUntil(() -> restName(main).equals("Welcome to \nTortatra Cafe") && ConstantVariables.menuModelG != null, 20000);
        // The "kiosk" preferences file holds the customer id and the saved location that these
        // tests check.
        SharedPreferences preferences = app.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        // The POS login stored the stand-in user's customer id.
        runUntil(() -> preferences.getInt("custId", 0) == 7001, 10000);

        // The tap waits for the update check, which runs when the screen comes back (as from the
        // permission screen) now that the menu is saved.
        ShadowActivity shadowMain = shadowOf(main);
        // Empties the queue of for-result starts, so the check after the first tap sees only what
        // that tap started.
        while (shadowMain.getNextStartedActivityForResult() != null) {
            // drop the permission requests of the start
        }
        tap(main.findViewById(R.id.goToNextActivity));
        // Before the update check has run, the tap starts nothing.
        assertNull(shadowMain.getNextStartedActivityForResult());
        controller.pause().resume();
        runUntil(() -> ConstantVariables.isNewVersionFirsTimeApiCalled, 30000);
        // No new version is reported, so the next tap is not taken over by an update.
        assertFalse(ConstantVariables.isNewVersionAvailable);
        // The same tap again; now it must start the menu for a result.
        tap(main.findViewById(R.id.goToNextActivity));

        ShadowActivity.IntentForResult menu = shadowMain.getNextStartedActivityForResult();
        assertEquals(MenuActivity.class.getName(), menu.intent.getComponent().getClassName());
        // The menu is started with the main screen's own menu request code.
        assertEquals(MainActivity.REQUEST_CODE_MENU, menu.requestCode);
        MenuActivity menuActivity = Robolectric.buildActivity(MenuActivity.class, menu.intent).setup().get();
        // Waits for the text "Burgers" from the synced menu to appear on the menu screen.
        runUntil(() -> texts(menuActivity).contains("Burgers"), 10000);
    }

    @Test
    public void secondStartShowsTheWelcomeFromTheSavedDataAndSyncsFontsAndVoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so it can be shut down at the end of the test.
        KioskDevice device = KioskTestSupport.device(app);
        // A whole first run through to a synced kiosk, whose screen is then destroyed.
        KioskTestSupport.syncedKiosk(app).pause().stop().destroy();
        // Cleared as in a new process, so the welcome below must come from saved data.
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
        // Drains the first run's started intents so the next one read is the splash screen's.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the first run started
        }

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        // With a saved registration, the splash screen goes straight to the main screen.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Shown at once, before any network answer could have been handled.
        assertEquals("Welcome to \nTortatra Cafe", restName(main));
        // The menu is also restored from storage.
        assertNotNull(ConstantVariables.menuModelG);
        // The fonts and (the first of the staggered) voice prompts that the location settings name land
        // in the app's storage through the download service.
        File fonts = new File(app.getExternalFilesDir(null), "KIOSK_FONTS");
        File welcome = new File(app.getExternalFilesDir(null), "KIOSK_VOICE/" + MainActivity.voiceFileNames[0]);
        // Waits until every font file and the first voice file have data; File.length() is 0 for a
        // file that does not exist yet, so the check also covers files not yet created.
        runUntil(() -> Stream.of("fontRegular.ttf", "fontBold.ttf", "fontLight.ttf").allMatch(name -> new File(fonts, name).length() > 0)
                && welcome.length() > 0, 20000);
        // The saved dashboard image covers the screen.
        assertTrue(main.findViewById(R.id.goToNextActivity).getBackground() instanceof BitmapDrawable);
        // Stops the device started by KioskTestSupport.device so it does not carry into the next
        // test.
        device.shutdown();
    }

    @Test
    public void wrongLocationIdOrPosPasswordIsRefusedAndTheAppTakesItsErrorPath() throws Exception {
        KioskTestSupport.backend();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = app.getSharedPreferences("kiosk", Context.MODE_PRIVATE);

        // Wrong location id: the location call gets "F"; the loading dialog closes and the welcome
        // screen stays without a name, and no location is saved.
        JsonObject values = KioskTestSupport.registration();
        // The backend answers this id with "F".
        values.addProperty("restLocationId", "999");
        KioskTestSupport.saveRegistration(app, values);
        // Starts the main screen as the register form would, skipping the splash screen.
        MainActivity main = startFromRegistration(app);
        // The wait needs all three conditions: the location call has logged its answer, a loading
        // dialog was shown, and none is still showing. Checking only for no showing dialog would
        // pass before the dialog had ever opened.
        runUntil(() -> {
            List<Dialog> loading = ShadowDialog.getShownDialogs().stream()
                    .filter(dialog -> dialog instanceof CustomProgressDialog).collect(Collectors.toList());
            return !ShadowLog.getLogsForTag("GetLocationdetails").isEmpty() && !loading.isEmpty()
                    && loading.stream().noneMatch(Dialog::isShowing);
        }, 20000);
        // An empty name and no saved "locationModel" show that the failed answer was not applied.
        assertEquals("", restName(main));
        assertEquals("", preferences.getString("locationModel", ""));

        // Wrong POS password: the login gets "F" and no customer id is stored.
        values = KioskTestSupport.registration();
        values.addProperty("pOSUserPassword", "wrong");
        KioskTestSupport.saveRegistration(app, values);
        // Same registration except the password, so the location id is the correct one again.
        startFromRegistration(app);
        // The login logs "HTTP status" under DoLogin once it has its answer, which marks when the
        // refusal has been handled.
        runUntil(() -> ShadowLog.getLogsForTag("DoLogin").stream().anyMatch(log -> log.msg.startsWith("HTTP status")), 20000);
        // contains() is used instead of reading a default value, so even a stored 0 would fail.
        assertFalse(preferences.contains("custId"));
    }

    /**
     * Starts the main screen with the "from" extra that the register button sets, as if the form
     * had just been submitted.
     */
    private static MainActivity startFromRegistration(Context context) {
        Intent intent = new Intent(context, MainActivity.class).putExtra("from", RegisterActivity.REGISTERACTIVTITY);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Reads the welcome text shown in restNameTV.
     */
    private static String restName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.restNameTV)).getText().toString();
    }

    /** A short touch, as a finger gives it: the screen's touch listener turns it into a click. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart, short enough to count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
