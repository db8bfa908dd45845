package com.tortatra.kiosk.printing;

import android.content.Context;

/**
 * Holds the context for the Star printer settings. PrinterActivity creates one before building
 * PrinterSettings and uses nothing else from it.
 */
public class PrinterSettingManager {
    private final Context mContext;

    public PrinterSettingManager(Context context) {
        mContext = context;
    }
}
