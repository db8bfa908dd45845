/*
 * Runs three independent checks in a fixed order and stops at the first one that reports root: the
 * build tags string, file existence at a fixed list of paths, and a package manager lookup for a
 * fixed list of package names. The only state is the two constant arrays; nothing is cached, so
 * each call repeats the file and package lookups.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a test-keys build, an su binary in a system path, or a root
 * manager app installed.
 */
public class RootDetection {
    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    private static final String[] ROOT_PACKAGES = {
            "com.noshufou.android.su",
            "com.noshufou.android.su.elite",
            "eu.chainfire.supersu",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.yellowes.su",
            "com.topjohnwu.magisk",
            "com.kingroot.kinguser",
            "com.kingo.root"
    };

    /**
     * Short-circuit order runs the cheap string test first; the package queries, the only check
     * that needs the Context, run only when the other two find nothing.
     */
    public static boolean isDeviceRooted(Context context) {
        return isTestKeysBuild() || hasSuBinary() || hasRootPackage(context);
    }

    private static boolean isTestKeysBuild() {
        String tags = Build.TAGS;
        // A null TAGS value counts as not rooted instead of throwing.
        return tags != null && tags.contains("test-keys");
    }

    private static boolean hasSuBinary() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasRootPackage(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (String packageName : ROOT_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the return means this one is installed; the exception is the normal
                // not-found path.
                packageManager.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
