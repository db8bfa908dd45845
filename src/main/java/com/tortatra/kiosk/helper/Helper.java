/*
 * Static helpers shared across the kiosk app, with no instance state: logging to Logcat and a
 * file, toasts that are always shown from the main thread, two-decimal money rounding, a stable
 * device id, full-screen and lock-task checks, heap checks, payment approval, Star printer port
 * recovery, the temporary-closure test and device-settings upserts. Many methods catch their own
 * exceptions and log through writeToLog instead of throwing, so a failing helper does not stop its
 * caller. The service list is read from the global ConstantVariables.locationModelG, so it
 * reflects whatever location was last stored there.
 */
package com.tortatra.kiosk.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.DeviceSettings;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.model.LocationModel;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Helper {
    /**
     * The only payment result code that means approved.
     */
    public static final String APPROVED_RESULT_CODE = "00000";
    /**
     * Share of the maximum heap above which the app asks for a restart.
     */
    static final double MEMORY_THRESHOLD = 0.8;
    /**
     * Tried in this order by parseTempDate, and the first format that consumes the whole string
     * wins; add new formats here.
     */
    private static final String[] TEMP_DATE_FORMATS = {
            "MM/dd/yyyy hh:mm:ss a",
            "MM/dd/yyyy HH:mm:ss",
            "MM/dd/yyyy",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd"
    };

    public static void writeToLog(String msg) {
        try {
            // The "" + concatenation turns a null msg into the text "null" instead of passing null
            // to Log.d; any failure in either sink is swallowed so logging never breaks the
            // caller.
            Log.d("KioskLog", "" + msg);
            LogsHelper.writeStringToFileInDocumentsFolder(msg);
        } catch (Exception ignored) {
        }
    }

    public static void showToastKiosk(Context context, String msg) {
        // Routed through runOnMain so the toast can be requested from background threads, such as
        // the printer search thread.
        runOnMain(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
    }

    public static void showGreenToastKiosk(Context context, String msg) {
        showGreenToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showGreenToastKioskShort(Context context, String msg) {
        showGreenToast(context, msg, Toast.LENGTH_SHORT);
    }

    private static void showGreenToast(Context context, String msg, int duration) {
        runOnMain(() -> {
            TextView textView = new TextView(context);
            textView.setText(msg);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            textView.setBackgroundColor(Color.parseColor("#2E7D32"));
            // The padding is 16dp converted to pixels: at density 2.0 it is 32px horizontally,
            // 16px vertically, and the toast sits 128px above the bottom.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            toast.setView(textView);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, padding * 4);
            toast.show();
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Exceptions thrown while building or showing a toast are swallowed here, so a failed
        // toast never crashes the main thread.
        Runnable safe = () -> {
            try {
                runnable.run();
            } catch (Exception ignored) {
            }
        };
        // On the main thread the work runs at once; from any other thread it is posted and runs
        // later, so the caller does not wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            safe.run();
        } else {
            new Handler(Looper.getMainLooper()).post(safe);
        }
    }

    /**
     * The amount with two decimals and a '.' separator, rounded half up: 2.675 → "2.68".
     */
    public static String getTwoDecimalDouble(double value) {
        // BigDecimal.valueOf uses the double's shortest decimal text ("2.675"), not its binary
        // expansion (2.67499...), which is why half-up rounding gives 2.68 here.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The amount rounded half up to two decimals: 1.005 → 1.01.
     */
    public static double getFormattedDouble(double value) {
        // Same rounding as getTwoDecimalDouble; the result is a double again, so it may still
        // print with binary noise if formatted without a scale.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The device's ANDROID_ID; where there is none, an id made once and kept in the "kiosk"
     * preferences. Never null.
     */
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        // A blank ANDROID_ID, or one that could not be read, falls through to the generated id.
        if (id != null && !id.trim().isEmpty()) {
            return id;
        }
        SharedPreferences preferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        id = preferences.getString("generatedDeviceId", "");
        if (id.isEmpty()) {
            // A UUID has 32 hex digits once the dashes are removed; the first 16 are kept, the
            // same length as a typical ANDROID_ID.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // commit writes synchronously, so the id is stored before it is returned and later
            // calls read the same value.
            preferences.edit().putString("generatedDeviceId", id).commit();
        }
        return id;
    }

    /**
     * Hides the status and navigation bars (immersive sticky).
     */
    public static void FullScreenCall(Activity activity) {
        try {
            View decorView = activity.getWindow().getDecorView();
            // IMMERSIVE_STICKY lets a swipe show the bars briefly, after which they hide again
            // without the app acting.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception ignored) {
        }
    }

    public static boolean isLockTaskActive(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Any state other than NONE counts, so both a pinned screen and a device-owner lock task
        // return true.
        return activityManager != null
                && activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }

    public static void logMemory(String tag) {
        Runtime runtime = Runtime.getRuntime();
        // Integer division truncates, so 1.9MB is logged as 1MB.
        long usedMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        long maxMb = runtime.maxMemory() / (1024 * 1024);
        writeToLog(tag + " memory used=" + usedMb + "MB max=" + maxMb + "MB");
    }

    /**
     * True when the used heap is above MEMORY_THRESHOLD of the maximum heap.
     */
    public static boolean isMemoryThresholdExceeded() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // With a 512MB maximum heap the limit is 409.6MB; totalMemory minus freeMemory counts only
        // the heap currently in use.
        return used > runtime.maxMemory() * MEMORY_THRESHOLD;
    }

    /**
     * True only for the approved code "00000"; null, "" and every other code are not approved.
     */
    public static boolean isResulCodeSuccess(String code) {
        // The constant is the receiver, so a null code returns false instead of throwing.
        return APPROVED_RESULT_CODE.equals(code);
    }

    /**
     * The current location's services (eat in, take out, ...); empty, never null, when there is no
     * location.
     */
    public static ArrayList<LocationModel.Services> getKioskServiceTypes() {
        // A new list is built each call, so callers may change it without touching the location
        // model; null entries are dropped.
        ArrayList<LocationModel.Services> services = new ArrayList<>();
        LocationModel locationModel = ConstantVariables.locationModelG;
        if (locationModel != null && locationModel.getServices() != null) {
            for (LocationModel.Services service : locationModel.getServices()) {
                if (service != null) {
                    services.add(service);
                }
            }
        }
        return services;
    }

    /**
     * The package's versionName (for example "1.6"), or ConstantVariables.VERSION_NAME when it
     * cannot be read.
     */
    public static String getCurrentVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // An empty versionName is treated like a missing one and falls through to the
            // constant.
            if (packageInfo.versionName != null && !packageInfo.versionName.isEmpty()) {
                return packageInfo.versionName;
            }
        } catch (Exception ignored) {
        }
        return ConstantVariables.VERSION_NAME;
    }

    /**
     * When the saved printer is a Star printer whose USB port is no longer found, searches the
     * Star USB ports again and stores the port of the same model (or the only port found). The
     * search runs on a worker thread.
     */
    public static void checkIsStarAndReassign(Context context, Activity activity) {
        // The database lookups run on the calling thread; only the USB search and the update run
        // on the worker thread.
        AppDataBase db = AppDataBase.getInstance(context);
        if (db == null) {
            return;
        }
        PrinterDBModel printer = db.printerDBDao().getLastItem();
        // Only printers stored with isStarPrinter "1" are checked; any other value, including
        // null, leaves the printer as it is.
        if (printer == null || !"1".equals(printer.getIsStarPrinter())) {
            return;
        }
        new Thread(() -> {
            try {
                List<PortInfo> ports = StarIOPort.searchPrinter("USB:", activity);
                if (ports == null || ports.isEmpty()) {
                    return;
                }
                PortInfo sameModel = null;
                for (PortInfo port : ports) {
                    // The saved port name still being present means the printer is reachable, so
                    // nothing is changed.
                    if (port.getPortName() != null && port.getPortName().equals(printer.getmPortName())) {
                        return;
                    }
                    // The first port whose model matches the saved one is kept; later matches are
                    // ignored.
                    if (sameModel == null && port.getModelName() != null
                            && port.getModelName().equals(printer.getmModelName())) {
                        sameModel = port;
                    }
                }
                // Without a model match a port is taken only when it is the sole port found, so
                // two unrelated printers leave the saved port unchanged.
                PortInfo newPort = sameModel != null ? sameModel : (ports.size() == 1 ? ports.get(0) : null);
                if (newPort == null) {
                    return;
                }
                // The captured printer row is changed and written back from the worker thread.
                printer.setmPortName(newPort.getPortName());
                printer.setmMacAddress(newPort.getMacAddress());
                printer.setmModelName(newPort.getModelName());
                db.printerDBDao().update(printer);
                writeToLog("Star printer reassigned to port " + newPort.getPortName());
            } catch (Exception e) {
                // Only the exception's class name is logged, not its message.
                writeToLog("Star printer reassign failed: " + e.getClass().getSimpleName());
            }
        }).start();
    }

    /**
     * The kiosk's temporary closure. Null, "", "0" and "false" mean open. Any other flag closes
     * the kiosk for the day of kioskTempActiveDate in the location's time; with a missing or
     * unreadable date the kiosk stays closed.
     */
    public static boolean getIsTempBlocked(String kioskTempActiveDate, String kioskTempActive, Calendar locationNow) {
        if (kioskTempActive == null) {
            return false;
        }
        String active = kioskTempActive.trim();
        // The flag is trimmed first, so " 0 " is open; "1", "true" or "yes" all close the kiosk.
        if (active.isEmpty() || active.equals("0") || active.equalsIgnoreCase("false")) {
            return false;
        }
        Date closedDate = parseTempDate(kioskTempActiveDate);
        if (closedDate == null || locationNow == null) {
            // A set flag with an empty, unmatched or partly matched date, or no location time,
            // keeps the kiosk closed.
            return true;
        }
        // The parsed date is read in the device's default time zone, the same zone
        // SimpleDateFormat used to parse it.
        Calendar closedDay = Calendar.getInstance();
        closedDay.setTime(closedDate);
        // Matching year and day-of-year makes the closure last the whole calendar day, whatever
        // time the date string carried.
        return closedDay.get(Calendar.YEAR) == locationNow.get(Calendar.YEAR)
                && closedDay.get(Calendar.DAY_OF_YEAR) == locationNow.get(Calendar.DAY_OF_YEAR);
    }

    private static Date parseTempDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        for (String format : TEMP_DATE_FORMATS) {
            // A new formatter is made for each attempt because SimpleDateFormat keeps mutable
            // state between parses.
            SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
            // Strict parsing rejects impossible values such as month 13 instead of rolling them
            // into the next year.
            dateFormat.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            // This overload returns null on failure instead of throwing, so the loop simply moves
            // on to the next format.
            Date date = dateFormat.parse(value, position);
            // Requiring the whole string to be consumed stops "MM/dd/yyyy" from accepting a longer
            // string by parsing only its first ten characters.
            if (date != null && position.getIndex() == value.length()) {
                return date;
            }
        }
        return null;
    }

    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory == null) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion; children are deleted
        // first because a non-empty directory cannot be deleted.
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // The result of delete is ignored, so a file that cannot be removed is skipped silently.
        fileOrDirectory.delete();
    }

    /**
     * The colour with its red, green and blue multiplied by factor, as "#RRGGBB".
     */
    public static String darkenColor(String hexColor, float factor) {
        // parseColor throws IllegalArgumentException on an unknown colour string; any alpha is
        // dropped from the result.
        int color = Color.parseColor(hexColor);
        // Each channel is clamped to 0..255: "#336699" at 0.5 gives 51→26, 102→51, 153→77, i.e.
        // "#1A334D"; a factor above 1 lightens, capping at 255.
        int red = Math.max(0, Math.min(255, Math.round(Color.red(color) * factor)));
        int green = Math.max(0, Math.min(255, Math.round(Color.green(color) * factor)));
        int blue = Math.max(0, Math.min(255, Math.round(Color.blue(color) * factor)));
        // Locale.US keeps the hex digits as ASCII in every device locale.
        return String.format(Locale.US, "#%02X%02X%02X", red, green, blue);
    }

    /**
     * Sets the value of the device_settings row with this name, adding the row when there is none.
     */
    public static void AddUpdateDeviceSettings(String nodeName, String nodeValue, AppDataBase db) {
        try {
            DeviceSettings row = db.deviceSettingsDao().getByNodeName(nodeName);
            // Looked up by node name, so a name keeps a single row as long as every write goes
            // through this method.
            if (row == null) {
                db.deviceSettingsDao().insert(new DeviceSettings(nodeName, nodeValue));
            } else {
                row.setNodeValue(nodeValue);
                db.deviceSettingsDao().update(row);
            }
        } catch (Exception e) {
            // Only the node name is logged, not the value, and the exception is not rethrown.
            writeToLog("Device setting not saved: " + nodeName);
        }
    }
}
