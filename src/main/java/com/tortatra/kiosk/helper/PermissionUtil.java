package com.tortatra.kiosk.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static final int REQUEST_CODE_FOREGROUND_SERVICE_DATA_SYNC = 101;

    /**
     * True when FOREGROUND_SERVICE_DATA_SYNC is granted or does not exist (before Android 14).
     * Otherwise asks for it with request code 101 and returns false; the answer comes to the
     * activity's onRequestPermissionsResult.
     */
    public static boolean checkAndRequestForegroundServiceDataSyncPermission(Context ctx, Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC},
                REQUEST_CODE_FOREGROUND_SERVICE_DATA_SYNC);
        return false;
    }
}
