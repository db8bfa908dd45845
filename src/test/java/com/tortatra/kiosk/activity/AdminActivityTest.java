/*
 * Drives the admin grid under Robolectric on a kiosk that KioskTestSupport has already synced. It
 * covers the update card against two backend feeds, the install screen's round trip for install
 * permission, and the restart card. Every screen is built through open, which records its
 * controller so closeScreens can destroy it after the test. The started and drainStarted helpers
 * read the application's queue of started intents, so a test drains that queue before the click
 * whose intent it then looks for. The second half of the update test points the kiosk.server
 * system property at a second BackendStandIn and restores the old value in a finally block.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.idle;
import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.stubs.BackendStandIn;
import com.tortatra.kiosk.stubs.KioskDevice;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Holds the controllers of every screen built in a test, the synced kiosk included;
     * closeScreens destroys them in the order they were added.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The broadcast receivers of the screens live on in the process-wide LocalBroadcastManager until destroyed. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        // FileProvider keeps each authority's folders for the process; the next test has other ones.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void updateCardShowsANewerVersionAndItsInstallScreenDownloadsAndInstallsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KioskDevice device = KioskTestSupport.device(app);
        // The synced kiosk's controller goes into opened so its receivers are destroyed along with
        // the screens'.
        opened.add(KioskTestSupport.syncedKiosk(app));

        // The stand-in's feed offers the installed version: no mark, and the card says so.
        AdminActivity admin = open(AdminActivity.class, new Intent(app, AdminActivity.class));
        // The wait gives the grid's version check against the first feed time to answer before the
        // card is read.
        idle(1000);
        View update = card(admin, AdminActivity.APP_UPDATE);
        assertEquals(View.GONE, update.findViewById(R.id.newVersionTV).getVisibility());
        // Intents queued during setup are drained here, so started below can only find one that
        // the click itself started.
        drainStarted(app);
        update.performClick();
        idle(100);
        // With no newer version, a tap only shows a toast; started then runs through the queue and
        // finds no InstallActivity.
        assertEquals("The app is up to date", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertNull(started(app, InstallActivity.class));

        // A stand-in whose feed offers v1.7.
        Path data = folder.newFolder("data").toPath();
        // Copies the stub data folder, resolved against the working directory, into a new
        // temporary folder, so editing update.json leaves the shared copy untouched. The walk's
        // first path is the folder itself, which is skipped. Files.walk lists each directory
        // before its contents, so a subfolder is created as an empty directory before any of its
        // files are copied into it.
        Path from = Paths.get("stubs", "data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : files.filter(f -> !f.equals(from)).collect(Collectors.toList())) {
                Files.copy(file, data.resolve(from.relativize(file).toString()));
            }
        }
        // Only the version and APK URL keys are replaced; every other key of the feed keeps its
        // stubbed value.
        JsonObject feed = new Gson().fromJson(Files.readString(data.resolve("update.json")), JsonObject.class);
        feed.addProperty("VersionKioskiMenu", "v1.7");
        feed.addProperty("UrlKioskiMenu", "https://updates.example/apk/KIOSK_iMenu_APK_v1_7.apk");
        Files.writeString(data.resolve("update.json"), feed.toString());
        // The new server's url() replaces kiosk.server for the screens opened below. The old value
        // is put back, and the server stopped, in the finally block, even when an assertion fails.
        BackendStandIn newer = BackendStandIn.start(0, data);
        String server = System.getProperty("kiosk.server");
        System.setProperty("kiosk.server", newer.url());
        try {
            AdminActivity admin2 = open(AdminActivity.class, new Intent(app, AdminActivity.class));
            // isNewVersionAvailable is polled for up to 10 s because the feed answers
            // asynchronously; the idle after it lets the grid rebind the card with its mark.
            runUntil(() -> admin2.isNewVersionAvailable, 10000);
            idle(500);
            update = card(admin2, AdminActivity.APP_UPDATE);
            // The feed's "v1.7" is shown without its leading v.
            assertEquals("New version 1.7", ((TextView) update.findViewById(R.id.newVersionTV)).getText().toString());
            drainStarted(app);
            update.performClick();
            Intent install = started(app, InstallActivity.class);
            assertEquals("https://updates.example/apk/KIOSK_iMenu_APK_v1_7.apk", install.getStringExtra("url"));
            // The apkVersion extra is the version with its dot turned into an underscore, 1.7
            // becoming 1_7, the same form the APK's file name uses.
            assertEquals("1_7", install.getStringExtra("apkVersion"));

            // The download service fetches the feed's APK; the screen hands it to the system installer.
            open(InstallActivity.class, install);
            // Started intents are taken one by one until an install-package intent appears, so any
            // started before it are passed over; the download and hand-off get up to 30 s.
            runUntil(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                return next != null && Intent.ACTION_INSTALL_PACKAGE.equals(next.getAction());
            }, 30000);
        } finally {
            System.setProperty("kiosk.server", server);
            newer.stop();
        }
        // The downloaded file lands in UPDATE_KIOSK under the app's external files folder, named
        // without the .apk suffix, and its text must equal the stub's update.apk.
        File apk = new File(app.getExternalFilesDir(null), "UPDATE_KIOSK/KIOSK_iMenu_APK_v1_7");
        assertEquals(Files.readString(Paths.get("stubs", "data", "update.apk")), Files.readString(apk.toPath()));
        device.shutdown();
    }

    @Test
    public void installScreenInstallsTheUpdateOnceStaffAllowInstallsFromTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KioskDevice device = KioskTestSupport.device(app);
        opened.add(KioskTestSupport.syncedKiosk(app));
        // Robolectric's package manager is set to refuse install requests from this app, so the
        // install screen has to ask for the unknown-sources setting first.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        InstallActivity install = open(InstallActivity.class, new Intent(app, InstallActivity.class)
                .putExtra("url", "https://updates.example/apk/KIOSK_iMenu_APK_v1_6.apk").putExtra("apkVersion", "1_6"));

        // The request for the setting may come only after the screen's own work, so the test waits
        // up to 30 s for an intent started for a result.
        runUntil(() -> shadowOf(install).peekNextStartedActivityForResult() != null, 30000);
        Intent allow = shadowOf(install).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        // Installs are allowed before the result is handed back, so the screen's result handling
        // finds them allowed; drainStarted leaves the installer intent as the next one in the
        // queue.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        drainStarted(app);
        shadowOf(install).receiveResult(allow, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(app).getNextStartedActivity().getAction());
        device.shutdown();
    }

    @Test
    public void restartCardRelaunchesTheKioskAtTheWelcomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        opened.add(KioskTestSupport.syncedKiosk(app));
        AdminActivity admin = open(AdminActivity.class, new Intent(app, AdminActivity.class));
        idle(500);
        View restart = card(admin, AdminActivity.APP_RESTART);
        drainStarted(app);
        // The flag is cleared so the check after the click proves that this click set it.
        KioskTestSupport.exitRequested = false;

        // The restart surfaces as a SecurityException thrown out of the click. The test takes that
        // as the process ending and goes on to check what was done before it.
        try {
            restart.performClick();
            fail("the restart ends the process");
        } catch (SecurityException expected) {
        }
        assertTrue(KioskTestSupport.exitRequested);
        assertTrue(admin.isFinishing());
        // The relaunch intent targets the splash screen; that screen is then run and followed to
        // the MainActivity it starts.
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), launcher.getComponent().getClassName());

        open(SplashScreenActivity.class, launcher);
        MainActivity main = open(MainActivity.class, started(app, MainActivity.class));
        // The welcome screen, loaded from the saved location.
        TextView name = main.findViewById(R.id.restNameTV);
        // The welcome text is polled for up to 5 s because it may not be filled in at once; it has
        // a line break after "Welcome to".
        runUntil(() -> name.getText().toString().equals("Welcome to \nTortatra Cafe"), 5000);
    }

    private <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup takes the screen through create, start and resume; the controller is recorded for
        // teardown.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The admin grid's card with this title, laid out. */
    private static View card(AdminActivity admin, String title) {
        RecyclerView grid = admin.findViewById(R.id.recyclerView);
        // Scrolls to each position in turn because a RecyclerView binds holders only near the
        // visible area, and findViewHolderForAdapterPosition returns null for unbound ones. Throws
        // an AssertionError when no card's adminItemName text equals the title.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.scrollToPosition(i);
            idle(50);
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            if (holder != null && title.equals(((TextView) holder.itemView.findViewById(R.id.adminItemName)).getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no card " + title);
    }

    private static void drainStarted(Application app) {
        // Each call removes one intent, so the loop ends with Robolectric's queue of started
        // activities empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
    }

    private static Intent started(Application app, Class<?> activity) {
        // Takes intents until one names this class as its component, so intents ahead of it are
        // consumed and lost. Intents without a component are skipped, and null comes back once the
        // queue runs dry.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        return null;
    }
}
