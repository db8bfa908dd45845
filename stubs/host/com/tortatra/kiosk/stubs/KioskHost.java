package com.tortatra.kiosk.stubs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app on Robolectric, its host here, against the backend stand-in. It does the
 * host's part only: starts BackendStandIn, points kiosk.server at it, gives the device shared
 * storage, does the device's system side (KioskDevice: permissions, device id, validated network,
 * the app's services, the download service), builds the launcher activity from the manifest,
 * follows the activities the app starts (and hands results back when they finish), runs the main
 * looper in real time and prints what each screen shows (texts, fields, buttons, pictures, open
 * dialogs, toasts). When the app ends its process
 * to restart, the host carries on with the launcher that the app started before it, as a device
 * would. With -Dkiosk.register it types the stand-in's registration values (stubs/data) into the
 * registration form and taps it, as a new user would; else it types and taps nothing.
 *
 * <p>Run: mvn -B test -Dtest=KioskHost [-Dkiosk.register] [-Dkiosk.seconds=60] [-Dkiosk.port=0]
 * (port 0 takes a free one). Its name is not a test name, so a plain mvn test leaves it out.</p>
 */
@RunWith(RobolectricTestRunner.class)
public class KioskHost {

    private static final long STEP_MS = 20;
    private static BackendStandIn backend;

    /** One activity the host is running, with the request code it was started for (-1: none). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Screen> stack = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendStandIn.start(Integer.getInteger("kiosk.port", 0));
        System.setProperty("kiosk.server", backend.url());
        System.out.println("kiosk.server=" + backend.url());
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if (frame.getClassName().startsWith("com.tortatra.kiosk.") && !frame.getClassName().startsWith(KioskHost.class.getName())) {
                        System.out.println("  (the app ends its process to restart)");
                        throw new SecurityException("process restart");
                    }
                }
            }
        });
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's shared storage: Robolectric's device has none, and the app asks for it on start.
        ShadowEnvironment.addExternalDir("sdcard");
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        KioskDevice device = new KioskDevice(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("The manifest names no MAIN/LAUNCHER activity", launch);
        start(launch, -1);

        long end = System.currentTimeMillis() + Integer.getInteger("kiosk.seconds", 60) * 1000L;
        String shown = "";
        int toasts = 0;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            Thread.sleep(STEP_MS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));

            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
                start(next.intent, next.requestCode);
            }
            finishFinished();
            device.step();

            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            if (System.getProperty("kiosk.register") != null && !stack.isEmpty()
                    && top().activity().getClass().getSimpleName().equals("RegisterActivity")) {
                register(top().activity());
            }
            String now = stack.isEmpty() ? "" : describe(top().activity());
            if (!now.equals(shown)) {
                shown = now;
                System.out.println(now);
            }
        }
        device.shutdown();
        System.out.println("Host stopped; orders placed on the stand-in: " + backend.orders().size());
    }

    /** Builds and shows the activity the intent names, if it is one of the app's. */
    private void start(Intent intent, int requestCode) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (className == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) {
                className = info.activityInfo.name;
            }
        }
        if (className == null) {
            System.out.println("  (starts something outside the app: " + intent.getAction() + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if (!stack.isEmpty() && top().resumed) {
            top().controller.pause().stop();
            top().resumed = false;
        }
        Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
        System.out.println("-> " + type.getSimpleName() + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
        stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), requestCode));
    }

    /** Ends the activities that called finish(), handing a result to the one below when asked for. */
    @SuppressWarnings("deprecation")
    private void finishFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.activity().isFinishing()) {
                continue;
            }
            stack.remove(i);
            destroy(screen);
            System.out.println("<- " + screen.activity().getClass().getSimpleName() + " finished");
            if (i > 0 && i == stack.size()) {
                Screen below = stack.get(i - 1);
                if (!below.resumed) {
                    below.controller.restart();
                }
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.activity());
                    shadowOf(below.activity()).callOnActivityResult(screen.requestCode,
                            finished.getResultCode(), finished.getResultIntent());
                }
                if (!below.resumed) {
                    below.controller.resume();
                    below.resumed = true;
                }
            }
        }
    }

    /** Types the stand-in's registration values into the form's fields, in their order, and taps the button. */
    private static void register(Activity activity) throws IOException {
        com.google.gson.JsonObject values = new com.google.gson.Gson().fromJson(
                java.nio.file.Files.readString(java.nio.file.Path.of("stubs/data/registration.json")), com.google.gson.JsonObject.class);
        List<EditText> fields = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        views(activity.getWindow().getDecorView(), fields, buttons);
        String[] keys = {"mobUrl", "AppCode", "mobUrl_Id", "restLocationId", "pOSUserName", "pOSUserPassword"};
        for (int i = 0; i < keys.length && i < fields.size(); i++) {
            fields.get(i).setText(values.get(keys[i]).getAsString());
        }
        System.out.println("  (types the registration values and taps " + buttons.get(0).getText() + ")");
        buttons.get(0).performClick();
    }

    private static void views(View view, List<EditText> fields, List<Button> buttons) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof Button) {
            buttons.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), fields, buttons);
            }
        }
    }

    private void destroy(Screen screen) {
        if (screen.resumed) {
            screen.controller.pause().stop();
            screen.resumed = false;
        }
        screen.controller.destroy();
    }

    private Screen top() {
        return stack.get(stack.size() - 1);
    }

    /** The activity's name and the visible texts (and pictures) of its window and of the dialogs showing over it. */
    private static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), out, "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("\n  -- dialog");
                texts(dialog.getWindow().getDecorView(), out, "    ");
            }
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view.getBackground() instanceof BitmapDrawable) {
            out.append('\n').append(indent).append("[image]");
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString().trim();
            if (view instanceof EditText) {
                CharSequence hint = textView.getHint();
                out.append('\n').append(indent).append("[field] ").append(text.isEmpty() && hint != null ? "(" + hint + ")" : text);
            } else if (!text.isEmpty()) {
                out.append('\n').append(indent).append(view instanceof Button ? "[button] " : "").append(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out, indent);
            }
        }
    }
}
