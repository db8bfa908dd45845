/*
 * Checks that opening the fonts download screen on a synced kiosk puts three non-empty font files
 * into the my_kiosk_fonts folder under the public Downloads directory. It waits up to ten seconds
 * for them.
 */
package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.runUntil;

import android.app.Application;
import android.os.Environment;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.stubs.KioskDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FontsDownloadActivityTest {

    @Test
    public void missingFontsAreDownloadedIntoTheFolderTheScreenReads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KioskDevice device = KioskTestSupport.device(app);
        // The synced kiosk's welcome screen is taken down before the fonts screen opens, so the
        // files cannot come from the welcome screen while the test waits.
        KioskTestSupport.syncedKiosk(app).pause().stop().destroy();
        Robolectric.buildActivity(FontsDownloadActivity.class).setup();

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "my_kiosk_fonts");
        // A file counts only once its length is above zero, so an empty placeholder does not pass.
        runUntil(() -> Stream.of("fontRegular.ttf", "fontLight.ttf", "fontBold.ttf").allMatch(name -> new File(folder, name).length() > 0), 10000);
        device.shutdown();
    }
}
