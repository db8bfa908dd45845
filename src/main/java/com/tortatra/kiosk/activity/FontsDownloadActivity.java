/*
 * Makes sure three font files (regular, light and bold) sit in Downloads/my_kiosk_fonts and shows
 * each one on its own text view. It first asks for write access to external storage. Once access
 * is granted, checkFontFiles either loads the fonts from disk or queues all three downloads with
 * the system DownloadManager, using URLs from the device settings. Downloads run in the background
 * and this class does not wait for them, so the fonts appear only when a later check finds all
 * three files.
 */
package com.tortatra.kiosk.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.Helper;

import java.io.File;

public class FontsDownloadActivity extends BaseAppCompatTimerActivity {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 369;
    TextView regularTextView;
    TextView lightTextView;
    TextView boldTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fonts_download);

        regularTextView = findViewById(R.id.textView);
        lightTextView = findViewById(R.id.textView2);
        boldTextView = findViewById(R.id.textView3);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
        } else {
            checkFontFiles();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // An empty result array means the request was interrupted; that and a denial both end
            // with a toast and no fonts.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkFontFiles();
            } else {
                Helper.showToastKiosk(this, "Permission denied");
            }
        }
    }

    private void checkFontFiles() {
        File fontsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "my_kiosk_fonts");
        // All three files must exist; if, say, only fontBold.ttf is missing, all three are
        // downloaded again.
        if (new File(fontsDir, "fontRegular.ttf").exists() && new File(fontsDir, "fontLight.ttf").exists()
                && new File(fontsDir, "fontBold.ttf").exists()) {
            applyFonts();
        } else {
            startDownloads();
        }
    }

    /**
     * Font URLs come from the device settings, one request per file name that checkFontFiles and
     * applyFonts look for.
     */
    private void startDownloads() {
        DeviceSettingsConfigurationModel model = new DeviceSettingsConfigurationModel(this);
        downloadFont(model.getFontRegularFileUrl(), "fontRegular.ttf");
        downloadFont(model.getFontLightFileUrl(), "fontLight.ttf");
        downloadFont(model.getFontBoldFileUrl(), "fontBold.ttf");
    }

    /**
     * Queues one download; the request sends the WebView cookies stored for that URL, and the
     * notification stays visible after completion.
     */
    private void downloadFont(String url, String fileName) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(fileName);
        request.setDescription("Downloading fonts. Please wait.");
        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Android takes only a standard directory here, so the folder goes into the sub-path.
        // applyFontToTextView reads from this same Downloads/my_kiosk_fonts folder, so the two
        // paths must change together.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "my_kiosk_fonts/" + fileName);

        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        Helper.showGreenToastKiosk(this, "Downloading started");
    }

    private void applyFonts() {
        applyFontToTextView("fontRegular.ttf", regularTextView);
        applyFontToTextView("fontLight.ttf", lightTextView);
        applyFontToTextView("fontBold.ttf", boldTextView);
    }

    /**
     * Loads the file as a Typeface; any failure, such as a missing or unreadable file, is
     * swallowed and the view keeps its current font.
     */
    private void applyFontToTextView(String fontName, TextView textView) {
        try {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/my_kiosk_fonts/";
            Typeface customTypeface = Typeface.createFromFile(path + fontName);
            textView.setTypeface(customTypeface);
        } catch (Exception e) {

        }
    }

}
