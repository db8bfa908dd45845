package com.tortatra.kiosk.helper;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component used for lock task (kiosk) mode.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
