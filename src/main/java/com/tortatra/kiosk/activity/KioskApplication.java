package com.tortatra.kiosk.activity;

import android.app.Application;

import com.tortatra.kiosk.helper.AppRestartHelper;

public class KioskApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Start the app restart helper
        AppRestartHelper.start(this);
    }
}
