package com.tortatra.kiosk.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The dialog shown on a rooted device. It cannot be dismissed; its only button closes the app.
 */
public class RootDialogHelper {
    public static void showRootDetectedDialog(Activity activity) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Device not supported")
                .setMessage("This device is rooted. For security reasons the kiosk app cannot run on it.")
                .setCancelable(false)
                .setPositiveButton("Close", (d, which) -> {
                    d.dismiss();
                    activity.finishAffinity();
                })
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
