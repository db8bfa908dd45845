package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.stubs.BackendStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KioskSettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds every controller built here, including the synced kiosk's, so that closeScreens
     * destroys each one.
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
    public void updateRenamesTheDeviceOnTheBackend() throws Exception {
        syncedKiosk();
        BackendStandIn backend = KioskTestSupport.backend();
        KioskSettingsActivity settings = openKioskSettings();

        ((EditText) settings.findViewById(R.id.deviceNameET)).setText("  Front Counter Kiosk ");
        settings.findViewById(R.id.updateDeviceName).performClick();

        String deviceId = Helper.getDeviceId(app);
        runUntil(() -> "Front Counter Kiosk".equals(backend.deviceName(deviceId)), 10000);
        runUntil(() -> "Front Counter Kiosk".equals(prefs().getString("kiosk_device_name", "")), 5000);
        // A freshly opened settings screen must show the new name, which shows it is read back
        // from storage and not left over in the old screen's field.
        assertEquals("Front Counter Kiosk", ((EditText) openKioskSettings().findViewById(R.id.deviceNameET)).getText().toString());
    }

    @Test
    public void aLocationTheBackendDoesNotFindClosesTheLoadingDialog() throws Exception {
        syncedKiosk();
        prefs().edit().putString("restLocationId", "999").commit();

        row(openKioskSettings(), "Location Details & Menus").performClick();

        // The loading dialog must be showing right after the tap and closed once the failed lookup
        // returns.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        runUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
    }

    @Test
    public void printerWarningsToggleIsSavedAndReadBack() throws Exception {
        syncedKiosk();
        DeviceSettingsConfigurationModel saved = new DeviceSettingsConfigurationModel(app);
        // The other two toggles are read before the change, so the test can show that saving one
        // toggle leaves them as they were.
        String siren = saved.getIs_OFFLINE_SIREN_On();
        String reverse = saved.getReversePrintOn();
        SwitchCompat warnings = row(openKioskSettings(), "Printer Warnings").findViewById(R.id.switchBtn);
        boolean before = warnings.isChecked();

        // Each click flips the stored value between "1" and "0". With before false, the first
        // click stores "1" and the second click stores "0" again.
        warnings.performClick();
        idle(500);
        assertEquals(before ? "0" : "1", new DeviceSettingsConfigurationModel(app).getIs_PRINTER_WARNINGS_On());
        // The row is found again on a new settings screen, so the switch state comes from storage
        // and not from the old view.
        warnings = row(openKioskSettings(), "Printer Warnings").findViewById(R.id.switchBtn);
        assertEquals(!before, warnings.isChecked());
        warnings.performClick();
        idle(500);
        saved = new DeviceSettingsConfigurationModel(app);
        assertEquals(before ? "1" : "0", saved.getIs_PRINTER_WARNINGS_On());
        // The other toggles keep their values.
        assertEquals(siren, saved.getIs_OFFLINE_SIREN_On());
        assertEquals(reverse, saved.getReversePrintOn());
    }

    @Test
    public void twoTogglesInQuickSuccessionLeaveNoSavingDialogOnScreen() throws Exception {
        syncedKiosk();
        KioskSettingsActivity settings = openKioskSettings();
        View siren = row(settings, "Offline Siren").findViewById(R.id.switchBtn);
        View warnings = row(settings, "Printer Warnings").findViewById(R.id.switchBtn);

        // The two switches are clicked back to back with no idle between them. After half a second
        // no dialog of any kind may still be showing.
        siren.performClick();
        warnings.performClick();
        idle(500);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void syncAllRunsTheWholeSyncAgainstTheStandIn() throws Exception {
        syncedKiosk();
        ShadowDownloadManager downloads = downloads();
        // Requests already queued by the first sync are skipped by counting from this point.
        int requestsBefore = downloads.getRequestCount();
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", "");
        // Removing the POS password and customer id and clearing the global menu lets the test
        // watch each of them come back from the sync.
        prefs.edit().remove("password").remove("custId").commit();
        ConstantVariables.menuModelG = null;
        // An item image saved before the sync must be gone after it.
        File oldImage = saveImage("Item_999");

        row(openKioskSettings(), "Sync All").performClick();

        // Token, location, POS login, menu and location settings come again from the stand-in.
        runUntil(() -> ConstantVariables.menuModelG != null && prefs.contains("password") && prefs.contains("custId"), 20000);
        assertNotEquals(token, prefs.getString("token", ""));
        assertEquals("2468", prefs.getString("password", ""));
        // The saved item images are cleared for the new download; fonts and voice prompts are queued.
        for (int i = 0; i < 200 && requests(downloads, requestsBefore, "KIOSK_VOICE").size() < 7; i++) {
            idle(500);
        }
        assertFalse(oldImage.exists());
        List<DownloadManager.Request> fonts = requests(downloads, requestsBefore, "KIOSK_FONTS");
        assertEquals(7, fonts.size());
        // Requests are collected in id order, so the first entry of each list is the first file
        // queued for that folder.
        assertEquals("https://kiosk-backend.example/fonts/DejaVuSans-ExtraLight.ttf", shadowOf(fonts.get(0)).getUri().toString());
        List<DownloadManager.Request> voices = requests(downloads, requestsBefore, "KIOSK_VOICE");
        assertEquals(7, voices.size());
        assertEquals("https://kiosk-backend.example/voice/silence.mp3", shadowOf(voices.get(0)).getUri().toString());

        // Once the voice files are saved, the later re-check fetches none of them again.
        for (DownloadManager.Request voice : voices) {
            // An empty file created at each destination stands in for a finished download.
            assertTrue(new File(shadowOf(voice).getDestination().getPath()).createNewFile());
        }
        // Two simulated minutes let the later voice check run. The count staying at 7 means no
        // saved file was requested again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(7, requests(downloads, requestsBefore, "KIOSK_VOICE").size());
    }

    @Test
    public void fontsSyncFetchesOnlyTheFonts() throws Exception {
        syncedKiosk();
        ShadowDownloadManager downloads = downloads();
        int requestsBefore = downloads.getRequestCount();
        SharedPreferences prefs = prefs();
        // custId is removed so that its absence afterwards shows the fonts sync did no POS login.
        prefs.edit().remove("custId").commit();
        ConstantVariables.menuModelG = null;
        File image = saveImage("Item_999");

        row(openKioskSettings(), "Fonts").performClick();

        runUntil(() -> ConstantVariables.menuModelG != null, 20000);
        // Up to 40 half-second idles, 20 simulated seconds, for the seven font requests to be
        // queued.
        for (int i = 0; i < 40 && requests(downloads, requestsBefore, "KIOSK_FONTS").size() < 7; i++) {
            idle(500);
        }
        assertEquals(7, requests(downloads, requestsBefore, "KIOSK_FONTS").size());
        // A further simulated minute gives any unwanted login, image clearing or voice download
        // time to happen before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // No POS login, no image or voice prompt downloads.
        assertFalse("a Fonts sync logs in to the POS", prefs.contains("custId"));
        assertTrue(image.exists());
        assertEquals(0, requests(downloads, requestsBefore, "KIOSK_VOICE").size());
    }

    @Test
    public void kioskStorageListsTheSavedImagesAndDeletesThem() throws Exception {
        syncedKiosk();
        KioskSettingsActivity settings = openKioskSettings();
        File burger = saveImage("Item_998");
        File salad = saveImage("Item_999");
        // The expected count is whatever the image folder holds, which can include images from the
        // first sync as well as these two.
        int saved = burger.getParentFile().list().length;
        // Intents recorded earlier are dropped so that started() finds the storage screen launched
        // by this click.
        drainStarted();
        row(settings, "Kiosk Storage").performClick();

        // Starting an activity is only recorded under the test runner, so the storage screen is
        // built by hand from the intent the settings screen started.
        KioskStorageActivity storage = open(KioskStorageActivity.class, started(KioskStorageActivity.class));
        idle(500);
        assertEquals("Total images: " + saved, ((TextView) storage.findViewById(R.id.totalLabel)).getText().toString());
        assertEquals(saved, ((RecyclerView) storage.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // With images saved, the size label must read something other than 0 B.
        assertNotEquals("Storage occupied: 0 B", ((TextView) storage.findViewById(R.id.storageLabel)).getText().toString());

        // Delete removes every saved image, after which both labels must fall to zero.
        storage.findViewById(R.id.delete_btn).performClick();
        idle(500);
        assertFalse(burger.exists() || salad.exists());
        assertEquals("Total images: 0", ((TextView) storage.findViewById(R.id.totalLabel)).getText().toString());
        assertEquals("Storage occupied: 0 B", ((TextView) storage.findViewById(R.id.storageLabel)).getText().toString());
    }

    /**
     * A synced kiosk whose welcome screen has queued all the downloads of its own first sync, so that what
     * follows is the settings screen's doing.
     */
    private void syncedKiosk() throws Exception {
        opened.add(KioskTestSupport.syncedKiosk(app));
        // Three simulated minutes let the welcome screen queue every download of its first sync
        // before the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    /** Kiosk Settings as staff reach it: the Kiosk Settings card of the admin grid. */
    private KioskSettingsActivity openKioskSettings() {
        AdminActivity admin = open(AdminActivity.class, new Intent(app, AdminActivity.class));
        // Intents left by earlier screens are drained so that started() returns the one launched
        // by the card click.
        drainStarted();
        row(admin.findViewById(R.id.recyclerView), AdminActivity.APP_KIOSK_SETTING).performClick();
        KioskSettingsActivity settings = open(KioskSettingsActivity.class, started(KioskSettingsActivity.class));
        // A short idle lets the settings screen finish its first layout before callers search its
        // rows.
        idle(100);
        return settings;
    }

    private <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume until it is visible. The
        // controller is recorded so it is destroyed after the test.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static View row(KioskSettingsActivity settings, String title) {
        return row(settings.findViewById(R.id.recyclerView), title);
    }

    /** The laid-out row (or card) of a list whose title is this text. */
    private static View row(RecyclerView list, String title) {
        // Each position is scrolled into view and given 50 ms to lay out, because only bound rows
        // have a view holder. A row matches only when its adminItemName text equals the title
        // exactly.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle(50);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(R.id.adminItemName)).getText().toString())) {
                return holder.itemView;
            }
        }
        // Fails the test instead of returning null when no row carries the title.
        throw new AssertionError("no row " + title);
    }

    /** An image saved where the app's image downloads save theirs. */
    private File saveImage(String name) {
        // Decodes a test image and saves it through the app's own helper. The path below rebuilds
        // where the helper is expected to put the file, and the assert confirms that it is there.
        new ImagesHelper(app).createDirectoryAndSaveFile(BitmapFactory.decodeFile("stubs/data/images/burger.png"), name, false);
        File file = new File(app.getFilesDir(), "KioskApp/" + ImagesHelper.folderName + "/" + name + ImagesHelper.imagesExtensions);
        assertTrue(file.exists());
        return file;
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /** The downloads queued since the first `after` into this folder (request ids count from 0). */
    private static List<DownloadManager.Request> requests(ShadowDownloadManager downloads, int after, String folder) {
        List<DownloadManager.Request> found = new ArrayList<>();
        // Ids run from after up to the current count, and null requests are skipped. A request
        // matches when its destination path contains the folder name between slashes, so
        // "KIOSK_FONTS" does not match a folder named "KIOSK_FONTS_OLD".
        for (long id = after; id < downloads.getRequestCount(); id++) {
            DownloadManager.Request request = downloads.getRequest(id);
            if (request != null && shadowOf(request).getDestination().getPath().contains("/" + folder + "/")) {
                found.add(request);
            }
        }
        return found;
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
    }

    private void drainStarted() {
        // The loop body is empty: the loop only consumes recorded started-activity intents until
        // none is left.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private Intent started(Class<?> activity) {
        // Consumes intents in order until one targets the given class. Intents passed over are
        // lost, and if none matches the test fails.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }
}
