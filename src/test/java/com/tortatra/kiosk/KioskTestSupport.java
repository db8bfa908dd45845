package com.tortatra.kiosk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.activity.RegisterActivity;
import com.tortatra.kiosk.activity.SplashScreenActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.stubs.BackendStandIn;
import com.tortatra.kiosk.stubs.KioskDevice;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the backend stand-in (one per test JVM, kiosk.server pointed at it), the device's
 * shared storage, a guard that turns the app's Runtime.exit into a flag, the registration values of the
 * stand-in's data, and a kiosk synced through the app's own first start.
 */
public final class KioskTestSupport {
    private static BackendStandIn backend;
    private static KioskDevice device;
    private static Application deviceApp;
    /** Set when the app asked to end its process (a restart); the test JVM goes on. */
    public static volatile boolean exitRequested;

    private KioskTestSupport() {
    }

    /** Starts the backend stand-in once and points the app at it; gives the device shared storage. */
    public static synchronized BackendStandIn backend() throws IOException {
        if (backend == null) {
            backend = BackendStandIn.start(0);
            System.setProperty("kiosk.server", backend.url());
            guardExit();
        }
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        exitRequested = false;
        // The download threads live as long as the JVM: drop what earlier tests' apps queued.
        ImagesHelper.downloadQueue.clear();
        ImagesHelper.downloadQueue2.clear();
        ImagesHelper.downloadQueue3.clear();
        ImagesHelper.downloadQueue4.clear();
        ImagesHelper.downloadQueue5.clear();
        ImagesHelper.imagesRetryModelArrayList.clear();
        return backend;
    }

    @SuppressWarnings("removal")
    private static void guardExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.tortatra.kiosk.")
                            && !frame.getClassName().startsWith(KioskTestSupport.class.getName())) {
                        exitRequested = true;
                        throw new SecurityException("the app restarts its process");
                    }
                }
            }
        });
    }

    /** The device's system side (KioskDevice) for this test's app: idle() steps it from now on. */
    public static KioskDevice device(Application app) throws Exception {
        device = new KioskDevice(app);
        deviceApp = app;
        return device;
    }

    /** The stand-in's registration values (stubs/data/registration.json). */
    public static JsonObject registration() throws IOException {
        return new Gson().fromJson(Files.readString(Path.of("stubs/data/registration.json")), JsonObject.class);
    }

    /** Saves the registration values in the "kiosk" preferences, as RegisterActivity does. */
    public static void saveRegistration(Context context, JsonObject values) {
        context.getSharedPreferences("kiosk", Context.MODE_PRIVATE).edit()
                .putString("mobUrl", values.get("mobUrl").getAsString())
                .putString("AppCode", values.get("AppCode").getAsString())
                .putString("mobUrl_Id", values.get("mobUrl_Id").getAsString())
                .putString("restLocationId", values.get("restLocationId").getAsString())
                .putString("pOSUserName", values.get("pOSUserName").getAsString())
                .putString("pOSUserPassword", values.get("pOSUserPassword").getAsString())
                .putBoolean("isRegistered", true)
                .commit();
    }

    /**
     * A registered kiosk after its first full sync: MainActivity started from registration, run until the
     * menu and the location settings are saved. The welcome screen is returned still running.
     */
    public static ActivityController<MainActivity> syncedKiosk(Context context) throws IOException {
        backend();
        saveRegistration(context, registration());
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
        Intent intent = new Intent(context, MainActivity.class).putExtra("from", RegisterActivity.REGISTERACTIVTITY);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        runUntil(() -> ConstantVariables.menuModelG != null
                && !context.getSharedPreferences("kiosk", Context.MODE_PRIVATE).getString("password", "").isEmpty(), 20000);
        return controller;
    }

    /** The welcome screen as the launcher opens it on a synced kiosk (after the restart that follows registration). */
    public static ActivityController<MainActivity> welcome(Application app) throws IOException {
        syncedKiosk(app).pause().stop().destroy();
        ConstantVariables.isNewVersionFirsTimeApiCalled = false;
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        runUntil(() -> ConstantVariables.isNewVersionFirsTimeApiCalled, 30000);
        return main;
    }

    /** Eat in, Drinks, Cola, its one size, Add to cart. */
    public static void addCola(MenuActivity menu) {
        idle(1000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.recyclerViewService) != null) {
                clickRow(dialog.findViewById(R.id.recyclerViewService), 0);
            }
        }
        clickRow(menu.findViewById(R.id.recyclerViewCategory), 2);
        clickRow(menu.findViewById(R.id.recyclerViewItems), 0);
        clickRow(menu.findViewById(R.id.portionBigListRecyclerView), 0);
        menu.findViewById(R.id.addToCartBtn).performClick();
        idle(500);
        assertEquals(1, ConstantVariables.cartModelG.getItemList().size());
    }

    /** Lays the list out and clicks the row at the position. */
    public static void clickRow(View list, int position) {
        RecyclerView recyclerView = (RecyclerView) list;
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 1000);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(1000);
    }

    /** Runs the main looper in real time (the network answers on other threads) until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            idle(20);
        }
    }

    /** Lets the given time pass on the main looper, in small real-time steps; the test's device acts before and after. */
    public static void idle(long ms) {
        try {
            Thread.sleep(Math.min(ms, 20));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        stepDevice();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        stepDevice();
    }

    private static void stepDevice() {
        if (device != null && deviceApp == RuntimeEnvironment.getApplication()) {
            device.step();
        }
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
