package com.tortatra.kiosk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.tortatra.kiosk.KioskTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontsDownloadActivityTest {

    @Test
    public void missingFontsAreDownloadedIntoTheFolderTheScreenReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KioskTestSupport.syncedKiosk(app).pause().stop().destroy();
        ShadowDownloadManager.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(FontsDownloadActivity.class).setup();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "my_kiosk_fonts");
        List<String> destinations = new ArrayList<>();
        try (Cursor cursor = app.getSystemService(DownloadManager.class).query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                destinations.add(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)));
            }
        }
        List<String> expected = new ArrayList<>();
        for (String name : new String[] {"fontRegular.ttf", "fontLight.ttf", "fontBold.ttf"}) {
            expected.add(Uri.fromFile(new File(folder, name)).toString());
        }
        assertEquals(expected, destinations);
    }
}
