package com.tortatra.kiosk.activity;

import android.app.Application;

import com.tortatra.kiosk.helper.AppRestartHelper;
import com.tortatra.kiosk.helper.ImagesHelper;

public class KioskApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Start the app restart helper
        AppRestartHelper.start(this);

        // The image download workers run for the life of the process; they must start before anything is queued
        ImagesHelper imagesHelper = new ImagesHelper(this);
        imagesHelper.startDownloadQueue();
        imagesHelper.startDownloadQueue2();
        imagesHelper.startDownloadQueue3();
        imagesHelper.startDownloadQueue4();
        imagesHelper.startDownloadQueue5();
    }
}
