/*
 * Downloads an update APK from a URL passed in the launching intent and hands it to the system
 * package installer. onCreate builds the versioned file name, deletes any file already at that
 * name under the app's external UPDATE_KIOSK folder, and two seconds later calls
 * checkAPKFileExist, which starts a DownloadManager job because the file is now gone. A background
 * thread polls that job once a second and feeds the progress bar; once progress passes 98, a
 * check-only call ten seconds later installs the file if it is on disk. installAPK detours through
 * the unknown-sources settings screen when needed, and onActivityResult resumes with the saved
 * intent.
 */
package com.tortatra.kiosk.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;

import java.io.File;

public class InstallActivity extends BaseAppCompatTimerActivity{

    Context context;
    /**
     * Stays empty unless the launching intent carries a url extra; an empty value makes onCreate
     * finish without downloading.
     */
    public String url = "";
    /**
     * Replaced in onCreate by the versioned name before any file access, so deleteOlderApk,
     * checkAPKFileExist and the download thread all work on the same path.
     */
    public String apkFileName = "app.apk";
    private ProgressBar progressBar;
    /**
     * Main-looper handler used to move install calls and progress-bar changes from the download
     * thread onto the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a field so onActivityResult can launch the same install after the user grants the
     * unknown-sources permission.
     */
    Intent installIntent;
    /**
     * Request code that ties the settings screen result back to this activity in onActivityResult.
     */
    private int REQUEST_CODE_ACTION_MANAGE_UNKNOWN_APP_SOURCES = 1563;
    MaterialButton backButton;
    FontsHelper fontsHelper;
    String apkVersion = "";
    TextView label;
    private Handler handler = new Handler();
    private Runnable runnable;
    /**
     * Guards startRepeatingTask and stopRepeatingTask so the runnable is run once and is removed
     * only while it is marked posted.
     */
    private boolean isRunnablePosted = false;
    /**
     * Set the first time progress passes 98, so the delayed completion check is scheduled once per
     * activity instance even though the poll keeps reporting high values every second.
     */
    private boolean isCompletionCheckScheduled = false;

    public boolean apkFileExist;



    private static final int NOTIFICATION_ID = 1;
    private NotificationManagerCompat notificationManager;
    BroadcastReceiver onComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install);
        resetTimer();

        context = this;
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (MaterialButton) findViewById(R.id.backButton);
        label = (TextView) findViewById(R.id.label);

        progressBar.setVisibility(View.VISIBLE);

        Helper.FullScreenCall(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // apkVersion is read only when a url is present; with no extras or no url, url stays empty
        // and the activity finishes below.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("url") != null) {
                url = bundle.getString("url");
                apkVersion = bundle.getString("apkVersion");
            }
        }
        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(label, FontsHelper.fontBold);

        if(url.isEmpty()){
            Helper.showToastKiosk(context,"Unable to update the app.");
            finish();
        } else {

            // Example: with is_AAFES true and apkVersion "2.3" the name is KIOSK_AAFES_APK_v2.3;
            // it carries no .apk extension, and a null apkVersion yields the suffix vnull.
            apkFileName = ((ConstantVariables.is_AAFES ? "KIOSK_AAFES_APK" : "KIOSK_iMenu_APK")) + "_" + "v" + apkVersion;

            // Removing any file already at this name forces a fresh download, since
            // checkAPKFileExist installs whatever file it finds there.
            deleteOlderApk();
            // After two seconds, a full check runs: the file was just deleted, so it normally
            // falls through to downloading; any exception is dropped.
            new Handler().postDelayed(() -> {
                try {
                    checkAPKFileExist(url,false);
                } catch (Exception e){

                }
            },2000);

        }

    }

    /**
     * Ensures the UPDATE_KIOSK folder exists, then deletes only the file matching the current
     * apkFileName; files named for other versions are left in place.
     */
    private void deleteOlderApk(){
        File destinationDirectory = new File(getExternalFilesDir(null), "UPDATE_KIOSK");
        if (!destinationDirectory.exists()) {
            if (!destinationDirectory.mkdirs()) {
                Log.d("Failed to create directory UPDATE_KIOSK", "Failed to create directory UPDATE_KIOSK");
                Helper.showToastKiosk(this,"Failed to create directory UPDATE_KIOSK");
                return;
            }
        }
        Log.d("apk path", "Destination Directory: " + destinationDirectory.getAbsolutePath());
        File apkFile = new File(destinationDirectory, apkFileName);
        Log.d("apk file: " , apkFile.toString());
        if(apkFile.exists()){
            apkFile.delete();
        }
    }

    /**
     * Runs the runnable directly on the caller's thread once and marks it posted; later calls do
     * nothing until stopRepeatingTask clears the flag.
     */
    private void startRepeatingTask() {
        if (!isRunnablePosted){
            runnable.run();
            isRunnablePosted = true;
        }
    }

    /**
     * Removes pending posts of the runnable from handler; while the flag is false this is a no-op.
     */
    private void stopRepeatingTask() {
        if (isRunnablePosted) {
            handler.removeCallbacks(runnable);
            isRunnablePosted = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
    }

    /**
     * With isCheckOnly false a missing file starts a download; with true, as used once the
     * download nears completion, a missing file does nothing. An existing file is passed to
     * installAPK through the main-looper handler, and any exception ends the check silently.
     */
    private void checkAPKFileExist(String apkUrl, boolean isCheckOnly) {
        try {
            Log.d("in check apk file exist", "in check apk file exist");
            File destinationDirectory = new File(getExternalFilesDir(null), "UPDATE_KIOSK");
            if(!destinationDirectory.exists()) {
                if(!destinationDirectory.mkdirs()) {
                    Log.d("Failed to create directory UPDATE_KIOSK", "Failed to create directory UPDATE_KIOSK");
                    Helper.showToastKiosk(this,"Failed to create directory UPDATE_KIOSK");
                    return;
                }
            }
            Log.d("apk path", "Destination Directory: " + destinationDirectory.getAbsolutePath());
            File apkFile = new File(destinationDirectory, apkFileName);
            Log.d("apk file: " , apkFile.toString());
            if (apkFile.exists()) {
                File apk = new File(getExternalFilesDir(null), "UPDATE_KIOSK/" + apkFileName);
                if (apk.exists()) {
                    Log.d("installation fetch timer", "stops timer");
                    stopRepeatingTask();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            installAPK(apk);
                        }
                    });

                }
            }else {
                if(!isCheckOnly){
                    downloadUsingDownloadManager(apkUrl);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Builds a content URI through FileProvider, whose authority is the package name plus
     * .provider and must cover the UPDATE_KIOSK path, or getUriForFile throws and the outer catch
     * logs it. The NEW_TASK and read-URI-grant flags let the installer open the file from outside
     * this app.
     */
    void installAPK (File apkFile) {
        try {
            // Use FileProvider to get a content URI
            Uri apkUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", apkFile);

            // Set up the installation intent
            installIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // Check for install permission if on Android 8.0 or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                startActivityForResult(intent, REQUEST_CODE_ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                return;
            }

            try {
                startActivity(installIntent);
            } catch (ActivityNotFoundException e) {

                // Shown when no installer activity handles ACTION_INSTALL_PACKAGE; the downloaded
                // file stays on disk.
                Toast.makeText(context, "" + e.toString(), Toast.LENGTH_LONG).show();
                Log.d("installation", "No activity found to handle the installation.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Update App Error", e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the settings screen starts the saved install; any other result just
        // logs and leaves the user on this screen.
        if (requestCode == REQUEST_CODE_ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
            if (resultCode == Activity.RESULT_OK) {
                // Permission granted, proceed with the installation
                if (installIntent != null) {
                    startActivity(installIntent);
                }
            } else {
                Log.d("installation", "Permission to install from unknown sources was denied.");
            }
        }
    }




    /**
     * Shows the progress bar, then on a new thread enqueues a DownloadManager request that writes
     * straight to UPDATE_KIOSK/apkFileName and polls it once a second until the status is
     * successful or failed, or the query returns no row. The finally block hides the progress bar
     * whether the loop ends normally or by exception.
     */
    private void downloadUsingDownloadManager(String urlString) {
        mHandler.post(() -> progressBar.setVisibility(View.VISIBLE));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File destinationDirectory = new File(getExternalFilesDir(null), "UPDATE_KIOSK");
                    File apkFile = new File(destinationDirectory, apkFileName);

                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    Uri urlUri = Uri.parse(urlString);
                    DownloadManager.Request request = new DownloadManager.Request(urlUri);

                    // The system notification stays visible while downloading and after
                    // completion.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    request.setDestinationUri(Uri.fromFile(apkFile));

                    long downloadId = downloadManager.enqueue(request);

                    boolean isDownloading = true;
                    while (isDownloading) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);
                        Cursor cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            int total_size = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            // Multiplying by 100L first keeps the math in long; 5,000,000 of
                            // 10,000,000 bytes gives 50.
                            final int progress = (int) ((bytes_downloaded * 100L) / total_size);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressBar.setProgress(progress);
                                            // Above 98 means 99 or 100; the check ten seconds
                                            // later passes isCheckOnly true, so it installs only
                                            // if the file is there and never starts a second
                                            // download.
                                            if(progress > 98 && !isCompletionCheckScheduled) {
                                                isCompletionCheckScheduled = true;
                                                label.setText("Completing APK Preparation");
                                                new Handler().postDelayed(() -> {
                                                    try {
                                                        checkAPKFileExist(url,true);
                                                    } catch (Exception e){

                                                    }
                                                },10000);
                                            }
                                        }
                                    });
                                }
                            });

                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            // Only these two terminal states end the loop; pending, running or
                            // paused downloads keep being polled.
                            if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                                isDownloading = false;
                            }
                        } else {
                            // No row for this id means the download no longer exists, so polling
                            // stops.
                            isDownloading = false;
                        }
                        cursor.close();
                        Thread.sleep(1000);
                    }
                } catch (Exception e) {
                    Log.d("downloading",e.toString());
                    e.printStackTrace();
                }
                finally {
                    mHandler.post(() -> progressBar.setVisibility(View.GONE));
                }
            }
        });
        thread.start();
    }

}
