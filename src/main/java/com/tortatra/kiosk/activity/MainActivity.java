/*
 * Runs the kiosk's idle welcome screen: it shows the location name and dashboard image, opens the
 * menu on a tap once the update, ordering and temporary-block checks pass, and opens admin login
 * on a five-second hold. Data syncs run as a chain of async calls, from token to location, then
 * menu, then asset downloads. One loading-session token threads through the chain, so a superseded
 * chain cannot close a newer chain's dialog. A local broadcast receiver reacts to connectivity,
 * restart, settings and push-alert messages. A runnable repeating every minute checks memory and
 * uptime and can trigger a restart.
 */
package com.tortatra.kiosk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.ErrorMsgListRecyclerAdapter;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.AppRestartHelper;
import com.tortatra.kiosk.helper.ConnectionHelper;
import com.tortatra.kiosk.helper.CustomProgressDialog;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.DoLogin;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.helper.KioskLoginSettings;
import com.tortatra.kiosk.helper.LoadingSessionController;
import com.tortatra.kiosk.helper.LogsHelper;
import com.tortatra.kiosk.helper.MenuStorageHelper;
import com.tortatra.kiosk.helper.MyDeviceAdminReceiver;
import com.tortatra.kiosk.helper.NoInternetVoiceHelper;
import com.tortatra.kiosk.helper.PermissionUtil;
import com.tortatra.kiosk.helper.RootDetection;
import com.tortatra.kiosk.helper.RootDialogHelper;
import com.tortatra.kiosk.helper.SaveLocationModel;
import com.tortatra.kiosk.helper.SyncUtils;
import com.tortatra.kiosk.helper.UpdateFcm;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.linkedQueueImgDownload.DownloadQueueModel;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.CheckUpdateModel;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.LocationModel;
import com.tortatra.kiosk.model.LocationRequestModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.MenuRequestModel;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;
import com.tortatra.kiosk.model.TokenRequestModel;
import com.tortatra.kiosk.model.TokenResponseModel;
import com.tortatra.kiosk.services.ConfigFetcher;
import com.tortatra.kiosk.services.FcmMessagingService;
import com.tortatra.kiosk.services.IMService;
import com.tortatra.kiosk.services.InternetConnectionCheckerService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also implements ConnectivityListener; onCreate registers this instance with ConnectionHelper and
 * onDestroy removes it. The screen's indicator colour is changed by the broadcast receiver's
 * connectivity cases.
 */
public class MainActivity extends BaseAppCompatTimerActivity implements ConnectionHelper.ConnectivityListener {
    /**
     * The touch listener posts the admin-login runnable with this delay on ACTION_DOWN; lifting or
     * cancelling the touch sooner removes it, so only a hold of at least 5000 ms opens
     * AdminLoginActivity.
     */
    private static final int LONG_PRESS_TIMEOUT = 5000; // long-press duration in milliseconds before admin login opens
    /**
     * Used both for the all-files settings screen and for the runtime storage request; neither
     * onActivityResult nor onRequestPermissionsResult branches on this code, so granting the
     * permission triggers nothing further here.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    /**
     * onActivityResult only acts on results carrying this code, which gotoMenuScreen passes when
     * it opens MenuActivity.
     */
    public static final int REQUEST_CODE_MENU = 1232;
    /**
     * Default font sources, index-aligned with fontFileNames. The array is public, static and
     * mutable: startDownloads overwrites slots with configured URLs, and those values stay for the
     * rest of the process.
     */
    public static final String[] fontUrls = {
            "https://drive.google.com/uc?id=1yf4gig69A3cPhAM0D1pNEWsSI-MopFxa&export=download",
            "https://drive.google.com/uc?id=14XQfnJzRm_V0s-4725WDCQ1-qHm4pf6V&export=download",
            "https://drive.google.com/uc?id=1Z0v7fPPSwhJ8lKGNkVspYSLkXPuRHoqf&export=download",
            "https://drive.google.com/uc?id=1W8wRE5RaWE5UAi9_eR3L4fflJkZojbzE&export=download",
            "https://drive.google.com/uc?id=11ez1I6IZdwZdHyRcbmplO5y1YLlim0pP&export=download",
            "https://drive.google.com/uc?id=1yf4gig69A3cPhAM0D1pNEWsSI-MopFxa&export=download",
            "https://drive.google.com/uc?id=14XQfnJzRm_V0s-4725WDCQ1-qHm4pf6V&export=download"
    };

    /**
     * Target names under KIOSK_FONTS in the app's external files directory; entry i is downloaded
     * from fontUrls[i], so both arrays must keep the same length and order.
     */
    public static final String[] fontFileNames = {
            "fontRegular.ttf",
            "fontBold.ttf",
            "fontLight.ttf",
            "fontRegularReceipt.ttf",
            "fontBoldReceipt.ttf",
            "fontRegularMenu.ttf",
            "fontBoldMenu.ttf"
    };


    /**
     * Default voice-prompt sources, index-aligned with voiceFileNames; checkVoiceFilesAndDownload
     * replaces slots with configured URLs before each download round.
     */
    public static final String[] voiceUrls = {
            "https://drive.google.com/uc?id=1cE7pE9vrhiZLGAaAdeu50cX-pOnp6k2o&export=download",
            "https://drive.google.com/uc?id=1NP6TiOyo9KKTJMObZlcaEYMc64jO1wIO&export=download",
            "https://drive.google.com/uc?id=1W78b0lZRfuiozbN7a2gnYdB3HIJwuFM5&export=download",
            "https://drive.google.com/uc?id=1lagy18xqT0Drbq-dKSGm2t-iP98zxQz5&export=download",
            "https://drive.google.com/uc?id=1Tc-cl5-Xu2qnjWou857fAb5K7H4qCK68&export=download",
            "https://drive.google.com/uc?id=1tR85B7uW-i3VzVSdErE-hJterEH_cVd0&export=download",
            "https://drive.google.com/uc?id=1QHk0sNlkYVs79b4-xLLSv0IDax9-TVf5&export=download"
    };

    /**
     * Each name is built from VoicePromptHelper.voiceExtension; checkVoiceFilesAndDownload also
     * strips that extension to delete the "-1" to "-4" variants of each name.
     */
    public static final String[] voiceFileNames = {
            "Welcome" + VoicePromptHelper.voiceExtension,
            "UsePinPad" + VoicePromptHelper.voiceExtension,
            "ThankYouForYourOrder" + VoicePromptHelper.voiceExtension,
            "SuggestiveSell" + VoicePromptHelper.voiceExtension,
            "LoginNow" + VoicePromptHelper.voiceExtension,
            "InternetDisconnected" + VoicePromptHelper.voiceExtension,
            "CouponAdded" + VoicePromptHelper.voiceExtension
    };
    /**
     * onRequestPermissionsResult deletes and re-downloads the fonts when a result arrives with
     * this code.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_FOR_FONTS = 369;
    /**
     * Set from the launching intent's "from" extra. Equality with
     * RegisterActivity.REGISTERACTIVTITY selects the first-run sync, suppresses the dashboard
     * re-download and makes the image-download message show the restart dialog.
     */
    String from = "";
    /**
     * Main-looper handler shared by the loading controller's scheduler and by delayed show calls.
     * Every removeCallbacksAndMessages(null) on it also drops the controller's pending timers.
     */
    private final Handler loadingHandler = new Handler(Looper.getMainLooper());
    /**
     * Initialised at field time. The scheduler reads loadingHandler only when it posts or removes,
     * so the handler field is already set by the time it is used.
     */
    private final LoadingSessionController<CustomProgressDialog> loadingController = createLoadingController();
    NoInternetVoiceHelper noInternetVoiceHelper;
    View internetConnectionIndicator;
    /**
     * Set true by the long-press runnable and reset on each ACTION_DOWN; both ACTION_UP and the
     * tap handler in setUI check it, so a hold that opened admin login does not also open the
     * menu.
     */
    private boolean isLongPress;
    /**
     * The loading dialog shown with trackAsAssetSync true. It is cleared when that dialog is
     * dismissed, when a session begins or stops, and in onStop and onDestroy.
     * MSG_ON_IMAGES_DOWNLOADED_STOP_PB captures it to hide that exact dialog later.
     */
    private CustomProgressDialog assetSyncDialog;
    FontsHelper fontsHelper;
    /**
     * System DownloadManager that downloadFont and downloadVoiceFont enqueue requests on.
     */
    DownloadManager downloadManager;
    /**
     * Device-policy handle read only by startKioskMode, together with mAdminComponent below.
     */
    private DevicePolicyManager mDpm;
    private ComponentName mAdminComponent;

    Gson gson = new Gson();
    String ipos_deviceid = "";
    /**
     * Process-wide guard for startIMService. It is set before the worker thread starts and is
     * never reset, so the service start is attempted at most once per process.
     */
    public static boolean isIMServiceStarted = false;
    String versionName = ConstantVariables.VERSION_NAME;
    String fcmToken = "";
    /**
     * Stays -1 until getLocationData stores the id of the first menu in the location response;
     * getMenuData sends this value, and it is called only after that assignment.
     */
    int menuId = -1;
    /**
     * Maps a file name to its DownloadManager id; enqueuing the same name again replaces the
     * stored id.
     */
    private Map<String, Long> downloadIDs = new HashMap<>();
    TextView restNameTV, startOrderTV, tapToOrderTV;
    private RelativeLayout goToNextActivity;
    private Handler handler;
    private Runnable longPressRunnable;
    /**
     * Minimum spacing in milliseconds between accepted menu-update alerts in
     * onMenuUpdateNotification.
     */
    private final long DELAY = 10000;
    /**
     * Wall-clock time of the last accepted menu-update alert; 0 means none yet.
     */
    private long lastMenuUpdateTime = 0;
    /**
     * Each is created once in onCreate and reused, so their isShowing checks stop a second copy
     * from being stacked.
     */
    Dialog internetConnectionDialog, updateWarningDialog;
    ImageView connectionStatusIndicator;
    String MAINACTIVITY = "MAINACTIVITY";
    Context context;

    Hashtable hashtable = new Hashtable();

    //region DEVICE LOCATION SETTINGS
    String LocationPrimaryDarkColor;
    String LocationPrimaryColor;
    String LocationPrimaryLightColor;
    String LocationPageBackgroundColor;

    private RelativeLayout otherLayout;
    //endregion

    //region KIOSK WORKFLOW METHODS

    public void restartApp(Context context) {
        // Shows a six-second countdown dialog and restarts the process when it ends. The two
        // buttons either keep the session (continueExisting) or restart at once (the RESTART
        // button).
        try {
            Helper.writeToLog("Restarting App");
            // Bound to the calling thread's looper; the receiver calls this from a main-thread
            // Handler post, so the delayed restart runs on the main thread.
            final Handler handler = new Handler();

            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_new_ordere_or_continue);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Not cancelable by back press, so the cancel listener below runs only if cancel() is
            // called on the dialog directly.
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            TextView msgTextView = dialog.findViewById(R.id.msgStartNewOrcontinue);
            LinearLayout continueExisting = dialog.findViewById(R.id.continueExisting);
            TextView continueExistingTV = dialog.findViewById(R.id.continueExistingTV);
            LinearLayout startNewOrder = dialog.findViewById(R.id.startNewOrder);
            TextView startNewOrderTV = dialog.findViewById(R.id.startNewOrderTV);
            CardView cancelCardView = dialog.findViewById(R.id.cancel_card);
            RelativeLayout timerLinearLayout = dialog.findViewById(R.id.timerDialogPageLayout);
            ProgressBar progressBar = dialog.findViewById(R.id.progressBar);

            // One duration drives the progress bar maximum, the countdown and the delayed restart,
            // so the bar fills just as the restart runs.
            final int totalDuration = 6000; // Duration for the countdown (6 seconds)
            final int interval = 50; // Update interval (in milliseconds)
            progressBar.setMax(totalDuration);
            progressBar.setVisibility(View.VISIBLE);

            // Start the countdown timer
            final CountDownTimer timer = new CountDownTimer(totalDuration, interval) {
                public void onTick(long millisUntilFinished) {
                    // Elapsed time becomes progress: with 4500 ms left, 6000 - 4500 = 1500, so the
                    // bar is a quarter full.
                    int progress = totalDuration - (int) millisUntilFinished;
                    progressBar.setProgress(progress);
                }

                // Only hides the dialog; the restart itself comes from myRunnable, which is posted
                // for the same 6000 ms.
                public void onFinish() {
                    dialog.dismiss();
                }
            }.start();

            // Replaces the activity's shared settings model. If parseColor below rejects the
            // stored colour, the outer catch swallows it, and neither the dialog nor the delayed
            // restart is set up.
            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            msgTextView.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            continueExistingTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            startNewOrder.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
            startNewOrderTV.setTextColor(Color.WHITE);

            msgTextView.setText("Restarting the app. Please wait.");
            startNewOrderTV.setText("RESTART");

            // INVISIBLE rather than GONE, so the cancel card keeps its space in the layout.
            cancelCardView.setVisibility(View.INVISIBLE);

            // Auto-restart path that fires when neither button is pressed within totalDuration.
            final Runnable myRunnable = () -> {
                try {
                    dialog.dismiss();
                    restart(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

            // Hands the listener the handler, runnable, timer and dialog, the same objects
            // onRestartDialogContinue takes.
            continueExisting.setOnClickListener(new MainActivityRestartClickListener(this, handler, myRunnable, timer, dialog));
            // Removes the pending runnable and cancels the timer first, so the restart is not
            // triggered twice. restart() exits the process, so the dismiss after it may never run.
            startNewOrder.setOnClickListener(view -> {
                try {
                    handler.removeCallbacks(myRunnable);
                    timer.cancel();
                    restart(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            });

            // Schedules the automatic restart on the same handler whose callbacks both buttons and
            // the cancel listener remove.
            handler.postDelayed(myRunnable, totalDuration);
            fontsHelper.applyFontsToTextView(msgTextView, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(continueExistingTV, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(startNewOrderTV, fontsHelper.fontRegular);
            // Immersive flags go on the dialog's decor view before show(), so the system bars stay
            // hidden while it is up.
            hideSystemUI(dialog.getWindow().getDecorView());
            dialog.show();
            DialogTouchListener.attach(dialog, this);
            // On cancel, drops the scheduled restart and countdown, resets the inherited
            // inactivity timer, finishes this activity and restarts immediately.
            dialog.setOnCancelListener(dialog1 -> {
                handler.removeCallbacks(myRunnable);
                timer.cancel();
                resetTimer();
                finish();
                restart(context);
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Keep-session path: removes the delayed restart before dismissing so it cannot fire later,
     * stops the countdown and resets the inherited inactivity timer.
     */
    void onRestartDialogContinue(Handler handler, Runnable myRunnable, CountDownTimer timer, Dialog dialog, View view) {
        try {
            handler.removeCallbacks(myRunnable);
            timer.cancel();
            resetTimer();
            dialog.dismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts the package's launch intent as a new task with CLEAR_TOP, finishes the given
     * activity, then ends the process with exit(0); code after a call to this method does not run.
     */
    public static void restart(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent, nothing is started, but the activity still finishes and the
        // process still exits.
        if (mStartActivity != null) {
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mStartActivity);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Runtime.getRuntime().exit(0);
    }

    //endregion

    //region ROOT DETECTION
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, then picks a data path from the "from" extra, registers the receiver
        // and services, and starts the memory loop. A rooted device stops after the root dialog.
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        context = MainActivity.this;

        //check if the device is rooted
        if (RootDetection.isDeviceRooted(this)) {
            // Device is rooted, handle accordingly
            RootDialogHelper.showRootDetectedDialog(this);
            return;
        }


        noInternetVoiceHelper = new NoInternetVoiceHelper(context);
        // Starts the inactivity timer inherited from BaseAppCompatTimerActivity.
        resetTimer();


        Helper.FullScreenCall(this);

        // The single reused connection dialog that showInternetDialog fills in.
        internetConnectionDialog = new Dialog(context);
        // Initialize Firebase if not already initialized
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }

        updateWarningDialog = new Dialog(context);

        // Must exist before the colour read further down and before setDataFromLocal, whose
        // dashboard fallback reads the background colour from it.
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);


        // The IM service start waits 10 s; startIMService's static flag makes repeat posts from
        // later onCreate calls no-ops.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startIMService(context);
            }
        }, 10000);

        restNameTV = findViewById(R.id.restNameTV);
        startOrderTV = findViewById(R.id.startOrderTV);
        tapToOrderTV = findViewById(R.id.tapToOrderTV);
        goToNextActivity = findViewById(R.id.goToNextActivity);
        otherLayout = findViewById(R.id.otherLayout);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // Created before any data path, because restartApp and the dialog builders read its font
        // names.
        fontsHelper = new FontsHelper(MainActivity.this);


        fontsHelper.applyFontsToTextView(restNameTV, fontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(startOrderTV, fontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(tapToOrderTV, fontsHelper.fontBold);


        // Get Intent
        Bundle bundle = this.getIntent().getExtras();

        String deviceId = Helper.getDeviceId(context);

        ipos_deviceid = deviceId;


        // Data loading and setUI run only when the "from" extra is present; without it the tap
        // handler is never attached, so a tap does nothing.
        if (bundle != null && bundle.getString("from") != null) {
            from = bundle.getString("from");

            // First-run path: a full sync with a loading dialog. The two SyncUtils calls run for
            // their side effects and their results are ignored.
            if (from.equals(RegisterActivity.REGISTERACTIVTITY)) {

                setDataFirstTime();

                SyncUtils.isLastSyncYesterday(context);
                SyncUtils.isFontSyncOneTime(context);



            } else {
                // Shows the saved data first, then syncs in the background. If nothing is saved,
                // setDataFromLocal starts its own full sync, and the fetch below begins a newer
                // loading session that supersedes it.
                setDataFromLocal();

                if (SyncUtils.isLastSyncYesterday(context)) {
                    // An empty message means no loading dialog at any stage; it refreshes the
                    // token, menu and FCM registration without asset downloads. The else branch
                    // makes the same fetch and also reprocesses kiosk login settings.
                    fetch("", true, true, true, false, false, false, false);
                } else {
                    syncFirstTime();
                }
            }


        }


        // Cached in a field and applied as the text colour of all three labels; parseColor throws
        // on a malformed value.
        LocationPrimaryColor = deviceSettingsConfigurationModel.getLocationPrimaryColor();

        restNameTV.setTextColor(Color.parseColor(LocationPrimaryColor));
        startOrderTV.setTextColor(Color.parseColor(LocationPrimaryColor));
        tapToOrderTV.setTextColor(Color.parseColor(LocationPrimaryColor));


        // Registers after context is assigned, since registration reads this.context.
        registerServiceBroadcast();


        handler = new Handler();
        // Sets isLongPress before opening admin login, so the ACTION_UP that follows skips
        // performClick.
        longPressRunnable = new Runnable() {
            @Override
            public void run() {
                isLongPress = true;

                Intent intent = new Intent(MainActivity.this, AdminLoginActivity.class);

                startActivity(intent);

            }
        };

        // Consumes every touch event, so the click listener set in setUI fires only through
        // performClick. Example: lifting at 3 s removes the runnable and clicks; at 6 s admin
        // login has already opened and the click is skipped.
        goToNextActivity.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isLongPress = false;
                    handler.postDelayed(longPressRunnable, LONG_PRESS_TIMEOUT);
                    break;
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(longPressRunnable);
                    if (!isLongPress) {
                        v.performClick();
                    }
                    break;
                // A cancelled gesture drops the pending long press and never clicks.
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(longPressRunnable);
                    break;
            }
            return true;
        });


        // Initialize Device Policy Manager service and our receiver class
        mDpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Admin component passed to setLockTaskPackages in startKioskMode.
        mAdminComponent = new ComponentName(this, MyDeviceAdminReceiver.class);

        // Add the popup layout to the activity
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and added over the whole content. The indicator lookup below
        // runs after this, so it can find the overlay's view.
        View layoutView = inflater.inflate(R.layout.internet_connection, null);

        addContentView(layoutView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));


        internetConnectionIndicator = layoutView;
        connectionStatusIndicator = findViewById(R.id.connection_status_indicator);

        // Register connectivity listener
        ConnectionHelper.setConnectivityListener(this, this);

        // Check internet connection
        boolean isConnected = ConnectionHelper.isInternetConnected(this);
        // Reports the state at start-up; later changes come through onNetworkConnectionChanged.
        updateConnectionStatus(isConnected);
        // When the data-sync permission is not yet held, the checker service starts from
        // onRequestPermissionsResult once it is granted.
        if (PermissionUtil.checkAndRequestForegroundServiceDataSyncPermission(this, this))
        {
            startInternetConnectionCheckerService();
        }

        Helper.logMemory("MainActivity");

        // Ask for read/write storage permission
        askWritePermission();


        // Starts the once-a-minute memory and restart loop 2 s after creation; memoryRunnable
        // re-posts itself until onDestroy removes it.
        new Handler().postDelayed(() -> {
            try {
                memoryHandler.post(memoryRunnable);
            } catch (Exception ignored) {
            }
        }, 2000);
    }
    //endregion

    //region MEMORY MANAGEMENT AND RESTART AFTER SPECIFIC MINUTES

    private static boolean isMainActivityVisible = false;
    /**
     * Instance guard set before the delayed start is posted, so the onCreate call and the
     * permission-result call together schedule only one start.
     */
    public boolean isInternetConnectionCheckerServiceAlreadyStarted = false;
    /**
     * Single thread used only by setAvailableForRestart; onDestroy shuts it down.
     */
    private final ScheduledExecutorService restartScheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * False for 14 s after each onResume; MSG_ON_SCHEDULE_RESTART restarts only when it is true.
     */
    boolean mIsAvailableForRestart = false;
    private ScheduledFuture<?> restartAvailableFuture;
    /**
     * Uptime limit in minutes, compared by checkScheduledRestart with the minutes elapsed since
     * appOpenTime.
     */
    private final int restartAfterMins = 160;// 2hrs 40 minutes
    private final Handler memoryHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run checks the memory threshold, then uptime, then the loading-dialog timeout, and
     * re-posts itself for one minute later.
     */
    private final Runnable memoryRunnable = new Runnable() {
        @Override
        public void run() {
            // Crossing the memory threshold triggers a restart check, but the uptime check below
            // still runs in the same pass.
            if (Helper.isMemoryThresholdExceeded()) {
                Helper.writeToLog("Threshold exceeded, triggering scheduled restart");
                AppRestartHelper.triggerRestartCheck();
            } else {

                //log memory
                Helper.logMemory("");

            }

            // Closing the dialog is delegated to the controller's checkTimeout, which also runs in
            // onResume, so an overdue loading dialog is caught within about one minute.
            checkScheduledRestart();
            checkAndCloseDialog();

            // Check again after 1 minute
            memoryHandler.postDelayed(this, 1 * 60 * 1000); // 1 minute
        }
    };
    /**
     * Captured when this activity instance is constructed, so uptime restarts count from activity
     * creation, not from process start.
     */
    private final Date appOpenTime = new Date();

    private void checkAndCloseDialog() {
        loadingController.checkTimeout();
    }

    /**
     * Skips the check once AppRestartHelper.isRestartDue is set. Integer division floors:
     * 9,599,999 ms gives 159 minutes (no trigger); 9,600,000 ms gives 160 and triggers.
     */
    private void checkScheduledRestart() {
        // Restart already scheduled
        if (AppRestartHelper.isRestartDue) return;

        Date now = new Date();
        long diffMins = (now.getTime() - appOpenTime.getTime()) / 60000;
        if (diffMins >= restartAfterMins) {
            Helper.writeToLog("RestartAfterMins (" + restartAfterMins + ") reached - triggering scheduled restart");
            AppRestartHelper.triggerRestartCheck();
        }
    }

    //endregion

    //region UNCAUGHT EXCEPTION LOGGING
    private void unHandledException() {
        // Replaces the process-wide default handler with one that logs and writes a fixed line to
        // the documents-folder log. The previous handler is not kept or called.
        try {

            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    Log.e("UncaughtException", "Unhandled exception caught!");

                    try {
                        String stackMessage = "";
                        // The message and frame list are composed locally; the file receives only
                        // the fixed text passed to writeStringToFileInDocumentsFolder.
                        String stackMessageLimit = throwable.toString();
                        stackMessage = throwable.getStackTrace().toString();
                        try {
                            for (StackTraceElement stackTrace : throwable.getStackTrace()) {
                                stackMessage += "\n" + " - " + stackTrace.toString();
                            }
                            stackMessageLimit += "\n -StackTrace " + stackMessage;
                            LogsHelper.writeStringToFileInDocumentsFolder("Uncaught exception detected");
                        } catch (Exception ex1) {
                            LogsHelper.writeStringToFileInDocumentsFolder("Uncaught exception detected");
                        }
                    } catch (Exception ex) {
                    }
                }
            });
        } catch (Exception ex) {
        }
    }
    //endregion

    //region START KIOSK MODE
    private void startKioskMode() {
        // As device owner, the app first allow-lists its own package, so startLockTask enters full
        // lock task mode. Otherwise the platform treats the call as screen pinning. Any failure is
        // swallowed.
        try {
            if (mDpm.isDeviceOwnerApp(getPackageName())) {
                mDpm.setLockTaskPackages(mAdminComponent, new String[]{getPackageName()});
            }
            startLockTask();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Uses non-sticky IMMERSIVE, whereas hideSystemUI uses IMMERSIVE_STICKY.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        } catch (Exception ex) {
        }
    }
    //endregion

    //region SYNC FUNCTIONS
    private void syncFirstTime() {
        // The fetch is asynchronous, so the settings processing below starts before the token
        // response arrives, and the two run side by side.
        fetch("", true, true, true, false, false, false, false);
        new KioskLoginSettings(context, false).process(false, false, false, false);
    }

    //endregion


    //region ASK WRITE PERMISSION

    private void askWritePermission() {

        // On API 30 and above, access depends on all-files access (isExternalStorageManager);
        // below that, on the WRITE_EXTERNAL_STORAGE runtime permission.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // All files access permission granted, proceed with file operations
            } else {
                // Request the MANAGE_EXTERNAL_STORAGE permission
                showPermissionDialog();
            }
        } else {
            // For devices with API level lower than 30, you can use legacy storage
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                // Permission granted, proceed with file operations
            }
        }
    }

    private void showPermissionDialog() {
        // Show a dialog explaining to the user why this permission is needed
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Permission Required")
                .setMessage("This app needs permission to manage files. Please grant the permission.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            // For devices with API level 30 and above
                            try {
                                // Opens this app's all-files access screen through a package: URI.
                                // If no activity handles it, the exception falls back to the
                                // general all-files list screen.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                            }
                        } else {
                            // For devices with API level lower than 30
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_CODE);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                        Helper.showToastKiosk(MainActivity.this, "Permission denied");
                    }
                })
                .create();

        // create() has built the window, so getWindow() is non-null here and the immersive flags
        // apply before show().
        hideSystemUI(alertDialog.getWindow().getDecorView());
        alertDialog.show();
        // Attach touch listener to reset timer on touch in AlertDialog
        DialogTouchListener.attach(alertDialog, this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Forwards ConnectionHelper's callback to the same routine onCreate uses for the initial
        // state.
        updateConnectionStatus(isConnected);
    }

    public void showInternetDialog(boolean isConnected) {
        // Fills and shows the single reused connection dialog; if it is already showing, returns
        // without rebuilding it.
        try {

            if (internetConnectionDialog.isShowing()) {
                return;
            }
            // setContentView replaces the views on each show, so the listeners below are bound
            // again every time.
            internetConnectionDialog.setContentView(R.layout.dialog_error_messages);
            internetConnectionDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            internetConnectionDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            internetConnectionDialog.setCancelable(false);
            internetConnectionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            RecyclerView alertsRV = internetConnectionDialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton okButton = internetConnectionDialog.findViewById(R.id.okBtn);
            MaterialButton cancelButton = internetConnectionDialog.findViewById(R.id.cancelBtn);
            TextView headerTitle = internetConnectionDialog.findViewById(R.id.header_title);
            okButton.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));


            // Replaces the shared fontsHelper field with a fresh instance on every show.
            fontsHelper = new FontsHelper(MainActivity.this);
            fontsHelper.applyFontsToTextView(okButton, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancelButton, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(headerTitle, fontsHelper.fontBold);


            headerTitle.setText("Warning‼️");
            okButton.setText("UNDERSTOOD");

            // Hidden, but its listener still clears the warning flag should the button be shown.
            cancelButton.setVisibility(View.GONE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTimer();
                    internetConnectionDialog.dismiss();
                    InternetConnectionCheckerService.isShowWarning = false;
                }
            });


            ArrayList<PlaceOrderResponseModel.ErrorInfo> errors = new ArrayList<>();
            errors.add(new PlaceOrderResponseModel.ErrorInfo("Connection lost. Reconnecting..."));

            // Clears InternetConnectionCheckerService.isShowWarning. While it is false,
            // MSG_ON_INTERNET_GONE neither reopens this dialog nor replays the voice.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTimer();
                    internetConnectionDialog.dismiss();
                    if (mIsForeground) {
                        noInternetVoiceHelper.stopVoice();

                    }
                    InternetConnectionCheckerService.isShowWarning = false;

                }
            });


            // Row order is the staff prompt first, then the connection message.
            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorsList = new ArrayList<>();
            errorsList.add(new PlaceOrderResponseModel.ErrorInfo("Please ask staff at the counter for help."));
            errorsList.addAll(errors);

            ErrorMsgListRecyclerAdapter recyclerViewAdapter = new ErrorMsgListRecyclerAdapter(errorsList, context, true);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
            alertsRV.setLayoutManager(layoutManager);
            alertsRV.setItemAnimator(new DefaultItemAnimator());
            alertsRV.setAdapter(recyclerViewAdapter);
            fontsHelper.getKioskSavedFontsByName(fontsHelper.fontRegular);
            hideSystemUI(internetConnectionDialog.getWindow().getDecorView());
            internetConnectionDialog.show();
            // Attaches the touch listener that resets the inactivity timer while the dialog is up.
            DialogTouchListener.attach(internetConnectionDialog, this);

        } catch (Exception e) {
        }
    }


    /**
     * Starts the checker singleton 4 s later with the application context; the flag is set before
     * posting, so repeated calls schedule nothing more.
     */
    private void startInternetConnectionCheckerService() {
        try {
            if (isInternetConnectionCheckerServiceAlreadyStarted) return;
            // Start the Internet Connection Checker Service
            isInternetConnectionCheckerServiceAlreadyStarted = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InternetConnectionCheckerService.getInstance(getApplicationContext()).start();

                }
            }, 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A random UUID suffix makes each returned id different from every earlier one.
     */
    public static String generateChannelId() {
        return "channel_" + UUID.randomUUID().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK from the menu screen with IS_FOR_MENU_UPDATING set reaches the "Updating
        // Menu" flow.
        super.onActivityResult(requestCode, resultCode, data);

        // Opened Menu Screen
        if (requestCode == REQUEST_CODE_MENU) {
            if (resultCode == RESULT_OK) {
                boolean isMenuOpenedForUpdating = data.getBooleanExtra(OrderPlacedActivity.IS_FOR_MENU_UPDATING, false);
                if (isMenuOpenedForUpdating) {
                    try {
                        // The stage-only stopProgressDialog targets the current session token, so
                        // it closes whatever loading dialog is current.
                        logProgressDismiss("1");
                        stopProgressDialog("1");
                    } catch (Exception ex) {
                    }
                    // A new session is started so that any loading flow still running is
                    // superseded before the update dialog appears. Android calls this before
                    // onResume, so the controller that onStop disabled is enabled first.
                    loadingController.setEnabled(true);
                    // The show is posted 800 ms later and hidden 7200 ms after that, so it is
                    // visible from about 0.8 s to 8.0 s. A new session before then clears
                    // loadingHandler, and the post never runs.
                    long loadingSession = beginLoadingSession();
                    loadingHandler.postDelayed(() -> {
                        showLoading(loadingSession, "Updating Menu....", "Please wait", true);
                        loadingController.hideAfter(loadingSession, loadingController.currentDialog(), 7200);
                    }, 800);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Re-enables the controller disabled in onStop and runs an immediate timeout check, then
        // restarts the 14-second restart window and marks the screen as foreground.
        super.onResume();
        loadingController.setEnabled(true);
        loadingController.checkTimeout();
        Helper.FullScreenCall(this);
        setAvailableForRestart();
        isMainActivityVisible = true;
        mIsForeground = true;


        // The flag is written by getMenuData after a menu save, so no update check runs until a
        // menu has been stored.
        if (getSharedPreferences("kiosk", MODE_PRIVATE).getBoolean("isMenuModelSaved", false)) {
            checkUpdateAvailable(false);
        }
    }

    /**
     * True between onResume and onPause; gates the voice, the connection dialog and the scheduled
     * restart.
     */
    private boolean mIsForeground = false;

    @Override
    protected void onPause() {
        super.onPause();
        mIsForeground = false;
    }

    @Override
    protected void onStop() {
        // Disables the controller and drops all loadingHandler posts, so no delayed show, hide or
        // controller timer fires while the screen is stopped.
        loadingController.setEnabled(false);
        loadingHandler.removeCallbacksAndMessages(null);
        assetSyncDialog = null;
        super.onStop();
    }

    private void setAvailableForRestart() {
        // Cancels any pending enable without interrupting it, then sets false and re-enables after
        // 14 s. Example: resume at 0 s; a restart message at 10 s is ignored, one at 15 s is
        // accepted.
        try {
            if (restartAvailableFuture != null && !restartAvailableFuture.isDone()) {
                restartAvailableFuture.cancel(false);
            }
            mIsAvailableForRestart = false;
            restartAvailableFuture = restartScheduler.schedule(() -> mIsAvailableForRestart = true, 14, TimeUnit.SECONDS);
        } catch (Exception ex) {
        }
    }

    /**
     * Replaced from Helper.getCurrentVersion at the start of every update check.
     */
    String CurrentVersion = "1.0";
    /**
     * Single-flight guard for the update call; both callbacks clear it.
     */
    boolean isUpdateApiCallInProgress = false;

    private void getCurrentVersionOfApp() {
        CurrentVersion = Helper.getCurrentVersion(context);
    }

    public String newAppVersionUrl = "";


    private void checkUpdateAvailable(boolean isForDialog) {
        // The token is captured before the guard, so the callbacks close only the dialog of the
        // session current at call time; a newer session makes stopProgressDialog ignore them.
        long loadingSession = loadingController.currentToken();
        // While an earlier call is outstanding this returns at once, and a skipped isForDialog
        // call does not stop any dialog itself.
        if (isUpdateApiCallInProgress) return;
        isUpdateApiCallInProgress = true;
        getCurrentVersionOfApp();
        newAppVersionUrl = "";
        LunchAPI service = RetrofitClient.getInstance("https://update-host.example/").create(LunchAPI.class);
        Call<CheckUpdateModel> call = service.checkKioskUpdate();
        call.enqueue(new Callback<CheckUpdateModel>() {
            @Override
            public void onResponse(Call<CheckUpdateModel> call, Response<CheckUpdateModel> response) {
                Log.d("checkKioskUpdate", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());

                isUpdateApiCallInProgress = false;
                // Set on every response and failure. The tap handler in setUI does nothing until
                // this flag is true, so taps before the first check completes are ignored.
                ConstantVariables.isNewVersionFirsTimeApiCalled = true;

                if (isForDialog) {
                    stopProgressDialog("3", loadingSession);
                }
                if (response.code() == 200) {
                    CheckUpdateModel checkUpdateModelModel = response.body();
                    if (checkUpdateModelModel != null) {
                        // If any of the four version or URL fields is missing, no update is
                        // reported.
                        if (checkUpdateModelModel.getUrlKioskAafes() == null || checkUpdateModelModel.getUrlKioskiMenu() == null || checkUpdateModelModel.getVersionKioskAafes() == null || checkUpdateModelModel.getVersionKioskiMenu() == null) {
                            ConstantVariables.isNewVersionAvailable = false;
                            return;
                        }

                        // ConstantVariables.is_AAFES selects which version and URL pair of the
                        // response is used.
                        String newAppVersion = ConstantVariables.is_AAFES ? checkUpdateModelModel.getVersionKioskAafes() : checkUpdateModelModel.getVersionKioskiMenu();
                        String url = ConstantVariables.is_AAFES ? checkUpdateModelModel.getUrlKioskAafes() : checkUpdateModelModel.getUrlKioskiMenu();

                        // Strips "v" and "V" before parsing, so "v2.5" becomes "2.5"; an emptied
                        // string means no update.
                        String newAppVersionString = newAppVersion.replaceAll("", "").replaceAll("v", "").replaceAll("V", "");
                        if (newAppVersionString.isEmpty()) {
                            ConstantVariables.isNewVersionAvailable = false;
                            return;
                        }
                        try {
                            // Compared as doubles with !=, so a lower remote version also counts
                            // as an update. "2.5" against "2.4" shows the dialog; "2.5.1" fails to
                            // parse and reports no update.
                            double newAppVersionNumber = Double.parseDouble(newAppVersionString);
                            double currentAppVersion = Double.parseDouble(CurrentVersion);
                            if (newAppVersionNumber != currentAppVersion) {
                                ConstantVariables.isNewVersionAvailable = true;
                                newAppVersionUrl = url;
                                showNewUpdateAvailableDialog();
                            } else {
                                ConstantVariables.isNewVersionAvailable = false;
                            }
                        } catch (Exception e) {
                            ConstantVariables.isNewVersionAvailable = false;
                        }
                    } else {
                        ConstantVariables.isNewVersionAvailable = false;
                    }
                } else {


                    ConstantVariables.isNewVersionAvailable = false;
                }
            }

            @Override
            public void onFailure(Call call, Throwable exception) {
                Log.d("checkKioskUpdate", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + exception.toString());
                boolean isTimeOut = call.isCanceled();

                isUpdateApiCallInProgress = false;
                ConstantVariables.isNewVersionFirsTimeApiCalled = true;
                // A failed call also sets the first-call flag, so taps proceed to the menu even
                // though no check succeeded.
                ConstantVariables.isNewVersionAvailable = false;


                if (isForDialog) {
                    stopProgressDialog("4", loadingSession);
                }

            }
        });

    }

    //endregion

    //region OPEN Warning Dialog
    public void showNewUpdateAvailableDialog() {
        // Builds the reused update dialog with the same layout and guard as the connection dialog;
        // it carries the staff prompt plus the update instruction.
        try {
            if (updateWarningDialog.isShowing()) {
                return;
            }
            updateWarningDialog.setContentView(R.layout.dialog_error_messages);
            updateWarningDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            updateWarningDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            updateWarningDialog.setCancelable(false);
            updateWarningDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            RecyclerView alertsRV = updateWarningDialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton okButton = updateWarningDialog.findViewById(R.id.okBtn);
            MaterialButton cancelButton = updateWarningDialog.findViewById(R.id.cancelBtn);
            TextView headerTitle = updateWarningDialog.findViewById(R.id.header_title);
            okButton.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));


            fontsHelper = new FontsHelper(MainActivity.this);
            fontsHelper.applyFontsToTextView(okButton, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancelButton, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(headerTitle, fontsHelper.fontBold);


            headerTitle.setText("Warning‼️");
            okButton.setText("UNDERSTOOD");

            cancelButton.setVisibility(View.GONE);
            // Hidden cancel path; unlike OK, it also clears the connection-warning flag.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTimer();
                    updateWarningDialog.dismiss();
                    InternetConnectionCheckerService.isShowWarning = false;
                }
            });


            ArrayList<PlaceOrderResponseModel.ErrorInfo> errors = new ArrayList<>();
            errors.add(new PlaceOrderResponseModel.ErrorInfo("A new update is available.\n\nGo to kiosk admin settings and update the kiosk."));

            // OK only dismisses; a new version stays flagged, so the next tap shows this dialog
            // again instead of opening the menu.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTimer();
                    updateWarningDialog.dismiss();
                }
            });


            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorsList = new ArrayList<>();
            errorsList.add(new PlaceOrderResponseModel.ErrorInfo("Please ask staff at the counter for help."));
            errorsList.addAll(errors);

            ErrorMsgListRecyclerAdapter recyclerViewAdapter = new ErrorMsgListRecyclerAdapter(errorsList, context, true);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
            alertsRV.setLayoutManager(layoutManager);
            alertsRV.setItemAnimator(new DefaultItemAnimator());
            alertsRV.setAdapter(recyclerViewAdapter);
            fontsHelper.getKioskSavedFontsByName(fontsHelper.fontRegular);
            hideSystemUI(updateWarningDialog.getWindow().getDecorView());
            updateWarningDialog.show();
            DialogTouchListener.attach(updateWarningDialog, this);

        } catch (Exception e) {
        }
    }

    public void showWarningDialog(String messageBody) {
        // Builds a new Dialog on each call, with no isShowing guard, and shows the staff prompt
        // followed by messageBody.
        try {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_error_messages);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            RecyclerView alertsRV = dialog.findViewById(R.id.recyclerViewErrors);
            MaterialButton okButton = dialog.findViewById(R.id.okBtn);
            MaterialButton cancelButton = dialog.findViewById(R.id.cancelBtn);
            TextView headerTitle = dialog.findViewById(R.id.header_title);
            okButton.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));


            fontsHelper = new FontsHelper(MainActivity.this);
            fontsHelper.applyFontsToTextView(okButton, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cancelButton, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(headerTitle, fontsHelper.fontBold);


            headerTitle.setText("Warning‼️");
            okButton.setText("UNDERSTOOD");

            cancelButton.setVisibility(View.GONE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTimer();
                    dialog.dismiss();
                    InternetConnectionCheckerService.isShowWarning = false;
                }
            });


            ArrayList<PlaceOrderResponseModel.ErrorInfo> errors = new ArrayList<>();
            // The caller's text becomes the second row, after the fixed staff prompt added below.
            errors.add(new PlaceOrderResponseModel.ErrorInfo(messageBody));

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetTimer();
                    dialog.dismiss();

                }
            });


            ArrayList<PlaceOrderResponseModel.ErrorInfo> errorsList = new ArrayList<>();
            errorsList.add(new PlaceOrderResponseModel.ErrorInfo("Please ask staff at the counter for help."));
            errorsList.addAll(errors);

            ErrorMsgListRecyclerAdapter recyclerViewAdapter = new ErrorMsgListRecyclerAdapter(errorsList, context, true);
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
            alertsRV.setLayoutManager(layoutManager);
            alertsRV.setItemAnimator(new DefaultItemAnimator());
            alertsRV.setAdapter(recyclerViewAdapter);
            fontsHelper.getKioskSavedFontsByName(fontsHelper.fontRegular);
            hideSystemUI(dialog.getWindow().getDecorView());
            dialog.show();
            DialogTouchListener.attach(dialog, this);
        } catch (Exception e) {
        }
    }
    //endregion

    //region HANDLE GET DATA METHODS
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    /**
     * Shows saved data only when both the stored menu and the location JSON load. Otherwise it
     * falls back to a full sync with dialog.
     */
    private void setDataFromLocal() {
        SharedPreferences preferences = getSharedPreferences("kiosk", MODE_PRIVATE);


        //region Load LocationModel
        String modelStr = preferences.getString("locationModel", "");
        // menuExists alone is not enough: a null menu or a read exception also counts as unsaved.
        boolean isMenuSaved = MenuStorageHelper.menuExists(this) ? true : false;
        MenuModel menuModel = null;
        try {
            if (isMenuSaved) {
                menuModel = MenuStorageHelper.getMenu(this);
                if (menuModel == null) {
                    isMenuSaved = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isMenuSaved = false;
        }

        LocationModel locationModel = null;
        // An empty location string leaves locationModel null, which forces the full sync below.
        if (modelStr.isEmpty()) {
            Helper.writeToLog("Menu Not saved");
            Log.d("location modelStr", "empty");

        } else {

            try {

                // A parse exception is swallowed and leaves locationModel null.
                locationModel = gson.fromJson(modelStr, LocationModel.class);
                Log.d("location model", "Parsed: " + locationModel.getClass().getSimpleName());
                try {
                    Log.d("location model coupons", "count=" + locationModel.getCoupons().size());
                    if (locationModel.getCoupons() != null) {
                        locationModel.setCoupons(locationModel.getCoupons());
                    }
                } catch (Exception ex) {
                }
            } catch (Exception e) {
            }

        }
        //endregion


        if (isMenuSaved && locationModel != null) {

            // Publishes both models as process-wide globals read by the other screens and by
            // getMenuData's version check.
            ConstantVariables.menuModelG = menuModel;
            ConstantVariables.locationModelG = locationModel;

            // Uses the location's currency symbol when present and non-empty; otherwise "$".
            if (ConstantVariables.locationModelG != null && ConstantVariables.locationModelG.getCurrencyDetail() != null && ConstantVariables.locationModelG.getCurrencyDetail().getSymbol() != null && !ConstantVariables.locationModelG.getCurrencyDetail().getSymbol().isEmpty()) {
                ConstantVariables.LOCATION_CURRENCY = ConstantVariables.locationModelG.getCurrencyDetail().getSymbol();
            } else {
                ConstantVariables.LOCATION_CURRENCY = "$";
            }
            // setUI attaches the tap handler before the image and name are set, so taps work even
            // if image loading fails.
            setUI();
            setDashboardImageFromLocal();
            setRestaurantNaneFromLocal();
            addClarity();

        } else {
            // setDataFirstTime runs syncAll, the dialog-showing sync with every asset flag set.
            setDataFirstTime();
        }

    }

    /**
     * Attaches the tap handler; it also runs after each successful menu load, replacing the
     * earlier listener with an identical one.
     */
    private void setUI() {


        goToNextActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isLongPress) {

                    // Until the first update check reports, taps do nothing; with an update
                    // pending, the update dialog opens instead of the menu.
                    if (ConstantVariables.isNewVersionFirsTimeApiCalled) {
                        if (!ConstantVariables.isNewVersionAvailable) {

                            // Check if Kiosk AllowKioskOrder
                            SharedPreferences preferences = getSharedPreferences("kiosk", MODE_PRIVATE);
                            // A missing AllowKioskOrder value defaults to true, so ordering is
                            // allowed until settings say otherwise.
                            boolean AllowKioskOrderStr = preferences.getBoolean("AllowKioskOrder", true);

                            if (!AllowKioskOrderStr) {

                                showWarningDialog("Kiosk ordering is unavailable at this moment.");
                                return;
                            }


                            // Check if Kiosk Is TempBlocked
                            String KioskTempActivedate = preferences.getString("KioskTempActivedate", "");
                            // A ClassCastException from a value stored under another type is
                            // swallowed, leaving "0".
                            String isTempActiveStr = "0";
                            try {
                                isTempActiveStr = preferences.getString("KioskTempActive", "0");
                            } catch (ClassCastException e) {
                            }

                            // Helper.getIsTempBlocked decides from the saved date, the flag and
                            // the location calendar.
                            boolean isTempBlockedKiosk = Helper.getIsTempBlocked(KioskTempActivedate, isTempActiveStr, ConstantVariables.getLocationCalender(context));

                            if (isTempBlockedKiosk) {

                                showWarningDialog("Kiosk Ordering is closed. Please check with staff for assistance.");
                                return;
                            }

                            gotoMenuScreen();

                        } else {
                            showNewUpdateAvailableDialog();
                        }
                    }

                }
            }
        });
    }

    private void gotoMenuScreen() {
        // The FCM token is requested asynchronously and only stored in fcmToken; the menu opens
        // right away without waiting for it.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {

                if (!task.isSuccessful()) {
                    Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                    return;
                }
                fcmToken = task.getResult();
            }
        });


        // Opened for result with REQUEST_CODE_MENU, so onActivityResult can react when the menu
        // screen asks for a menu update.
        Intent menuIntent = new Intent(this, MenuActivity.class);
        menuIntent.putExtra("from", MAINACTIVITY);
        startActivityForResult(menuIntent, REQUEST_CODE_MENU);
    }

    // Initial Data Sync Method
    public void syncAll() {
        // Non-empty message plus all flags. getMenuData then shows "Syncing Item images, Banner
        // images, Fonts & Voice prompts...." and hides it after 50000 ms.
        fetch("Please wait..", true, true, true, true, true, true, true);
    }

    private void setDataFirstTime() {
        syncAll();
    }

    /**
     * fetch is the first of three chained stages (token, location, menu). Each stage closes the
     * current dialog and shows the next, all under one session token.
     */
    private void fetch(String showLoadingMsg, boolean getNewToken, boolean getMenu, boolean updateFCM, boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS) {

        // Starting a session clears all loadingHandler posts and the asset dialog reference.
        // Callbacks of an older chain then fail isCurrent and cannot close this chain's dialogs.
        long loadingSession = beginLoadingSession();
        try {

            // Get saved values
            SharedPreferences preferences = getSharedPreferences("kiosk", MODE_PRIVATE);
            // Missing preferences read as empty strings and are sent as such.
            String mobUrl = preferences.getString("mobUrl", "");
            String AppCodeStr = preferences.getString("AppCode", "");
            String mobUrl_IdStr = preferences.getString("mobUrl_Id", "");


            // Any non-empty message shows fixed "Loading..." and "Please wait" text here; the
            // caller's text is shown only from the location stage on.
            if (!showLoadingMsg.isEmpty()) {
                showLoading(loadingSession, "Loading...", "Please wait", true);
            }

            // The request is serialised to JSON and passed through getBase64RequestJson before
            // sending.
            TokenRequestModel request = new TokenRequestModel(AppCodeStr, mobUrl, new TokenRequestModel.Data(mobUrl_IdStr, "imkiosk"));
            String json = gson.toJson(request);

            //region GetNewToken
            LunchAPI service = RetrofitClient.getInstance("https://data-host.example/").create(LunchAPI.class);
            Call<DataModel> call = service.GetNewToken(ConstantVariables.getBase64RequestJson(json));
            call.enqueue(new Callback<DataModel>() {
                @Override
                public void onResponse(Call<DataModel> call, Response<DataModel> response) {

                    try {
                        logProgressDismiss("6");
                        // Closes the token-stage dialog first; the location stage shows its own.
                        stopProgressDialog("token response", loadingSession);
                    } catch (Exception ex) {
                    }
                    Log.d("GetNewToken", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());

                    // Any non-2xx status closes the dialog and ends the chain.
                    if (!response.isSuccessful()) {
                        response.code();

                        stopProgressDialog("6", loadingSession);
                        return;
                    }

                    // Only 200 continues; another 2xx status falls through to the stop at the end.
                    if (response.code() == 200) {
                        DataModel dataModel = response.body();

                        if (dataModel != null) {
                            String messageStr = "";
                            if (dataModel.getMessage() != null) {
                                messageStr = dataModel.getMessage();
                            }

                            if (dataModel.getServiceStatus() != null) {

                                // Only a status of "S" continues; any other status is logged and
                                // ends the chain.
                                if (dataModel.getServiceStatus().equals("S")) {

                                    // The response data is a base64 string decoded here; an empty
                                    // result ends the chain.
                                    String dataStr = ConstantVariables.getStringFromEncodedBase64String(dataModel.getData());

                                    if (!dataStr.isEmpty()) {

                                        TokenResponseModel tokenResponseModel = null;

                                        try {
                                            tokenResponseModel = gson.fromJson(dataStr, TokenResponseModel.class);
                                        } catch (Exception ex) {

                                        }

                                        if (tokenResponseModel != null) {

                                            Log.d("GetNewToken", "#### ------->Success");
                                            String tId = tokenResponseModel.gettId() != null ? tokenResponseModel.gettId() : "";
                                            String LocationCurrentDate = tokenResponseModel.getLocationCurrentDate() != null ? tokenResponseModel.getLocationCurrentDate() : "";

                                            // save token and date
                                            SharedPreferences preferences = getSharedPreferences("kiosk", MODE_PRIVATE);
                                            SharedPreferences.Editor preferencesEditor = preferences.edit();
                                            preferencesEditor.putString("token", tId);
                                            preferencesEditor.putString("locationCurrentDate", LocationCurrentDate);
                                            preferencesEditor.putString("locationCurrentDateSAVETIME", ConstantVariables.getTimeToSaveLocationCurrentDate());
                                            preferencesEditor.apply();

                                            // The same session token is passed on, so the next
                                            // stage's dialogs belong to this chain; the return
                                            // skips the stop below.
                                            getLocationData(getNewToken, getMenu, updateFCM, showLoadingMsg, isITEM_IMAGES, isBANNER_IMAGES, isFONTS, isVOICE_PROMPTS, loadingSession);
                                            return;
                                        }


                                    }
                                } else
                                    Helper.writeToLog("Get Token Failed");
                            }
                        }

                    }
                    // Every failure path of the success callback ends here and closes the dialog.
                    stopProgressDialog("7", loadingSession);
                }

                @Override
                public void onFailure(Call call, Throwable exception) {

                    Log.d("GetNewToken", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + exception.getLocalizedMessage());

                    // A cancelled call skips the network toast, but the dialog is still closed.
                    if (!call.isCanceled()) {
                        Helper.showToastKiosk(context, "Check your network connection");

                    }

                    stopProgressDialog("8", loadingSession);
                    exception.printStackTrace();
                }
            });
            //endregion
        } catch (Exception ex) {

            // A failure while building or enqueuing the request also closes the dialog.
            stopProgressDialog("9", loadingSession);
        }
    }

    /**
     * Only writes a debug log line tagged with the stage.
     */
    private void logProgressDismiss(String text) {
        Log.d("MainActivity", "###Dismiss Progress- " + text);
    }


    private void getLocationData(boolean getNewToken, boolean getMenu, boolean updateFCM, String showLoadingMsg, boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS, final long loadingSession) {

        // Check If Kiosk Already Saved Location
        SharedPreferences myPref = getSharedPreferences("kiosk", MODE_PRIVATE);
        String pOSIdentifierAfterLogin = myPref.getString("mobUrl", "");
        String restLocationIdAfterLogin = myPref.getString("restLocationId", "");
        String AppCodeAfterLogin = myPref.getString("AppCode", "");
        String mobURLIDAfterLogin = myPref.getString("mobUrl_Id", "");
        String TokenAfterLogin = myPref.getString("token", "");
        String DeviceIdAfterLogin = Helper.getDeviceId(context);


        // An empty or non-numeric restLocationId is sent as 0.
        int locationId = 0;
        try {
            locationId = Integer.parseInt(restLocationIdAfterLogin);
        } catch (Exception e) {
        }

        try {
            logProgressDismiss("9");
            stopProgressDialog("location stage", loadingSession);
        } catch (Exception ex) {
        }


        // From this stage on the caller's message becomes the dialog's text, under the title
        // "Loading..".
        if (!showLoadingMsg.isEmpty()) {
            showLoading(loadingSession, "Loading..", showLoadingMsg, true);
        }


        // Uses the token fetch just saved to preferences.
        LocationRequestModel request = new LocationRequestModel(TokenAfterLogin, AppCodeAfterLogin, new LocationRequestModel.Data(locationId, mobURLIDAfterLogin));
        String json = gson.toJson(request);

        //region GetLocationdetails
        LunchAPI service = RetrofitClient.getInstance("https://data-host.example/").create(LunchAPI.class);
        Call<DataModel> call = service.GetLocationdetails(ConstantVariables.getBase64RequestJson(json));
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                try {
                    Log.d("GetLocationdetails", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());
                    if (!response.isSuccessful()) {
                        response.code();
                        stopProgressDialog("10", loadingSession);
                        return;
                    }

                    if (response.code() == 200) {
                        DataModel dataModel = response.body();

                        if (dataModel != null) {
                            String messageStr = "";
                            if (dataModel.getMessage() != null) {
                                messageStr = dataModel.getMessage();
                            }

                            if (dataModel.getServiceStatus() != null) {

                                if (dataModel.getServiceStatus().equals("S")) {

                                    String dataStr = ConstantVariables.getStringFromEncodedBase64String(dataModel.getData());

                                    if (!dataStr.isEmpty()) {


                                        LocationModel locationModel = null;
                                        try {
                                            locationModel = gson.fromJson(dataStr, LocationModel.class);
                                        } catch (Exception ex) {

                                        }
                                        if (locationModel != null) {

                                            Log.d("GetLocationdetails", "#### ------->Success");
                                            SaveLocationModel saveLocationModel = new SaveLocationModel(context);
                                            // Persists the raw decoded JSON string, not the parsed
                                            // model.
                                            saveLocationModel.updateLocation(dataStr);

                                            ArrayList<LocationModel.Menus> menusModel = locationModel.getMenus();
                                            // Takes the first menu's id for getMenuData. An empty
                                            // or missing menu list throws here, and the outer
                                            // catch closes the dialog without loading a menu.
                                            menuId = menusModel.get(0).getId();

                                            try {
                                                logProgressDismiss("10");
                                                stopProgressDialog("location stage", loadingSession);
                                            } catch (Exception ex) {
                                            }
                                            // Refreshes the welcome text from the global location
                                            // model.
                                            setRestaurantNaneFromLocal();


                                            // getNewToken here triggers DoLogin.process with type
                                            // 1; its callbacks are empty and the chain does not
                                            // wait for it.
                                            if (getNewToken) {
                                                DoLogin doLogin = new DoLogin(context);
                                                doLogin.process(1, new DoLogin.LoginCallback() {
                                                    @Override
                                                    public void onSuccess(int loginType) {

                                                    }

                                                    @Override
                                                    public void onFailure(String errorMessage) {

                                                    }
                                                });
                                            }
                                            // FCM token lookup runs asynchronously; UpdateFcm is
                                            // sent only if the lookup succeeds.
                                            if (updateFCM) {

                                                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                                    @Override
                                                    public void onComplete(Task<String> task) {

                                                        if (!task.isSuccessful()) {
                                                            Log.w("ContentValues", "Fetching FCM registration token failed", task.getException());
                                                            return;
                                                        }
                                                        fcmToken = task.getResult();


                                                        UpdateFcm updateFcm = new UpdateFcm(fcmToken, context);
                                                        updateFcm.process();
                                                    }
                                                });
                                            }
                                            // With getMenu, the dialog is shown again with
                                            // indeterminate false and the menu stage continues;
                                            // otherwise the chain ends here and the dialog closes.
                                            if (getMenu) {
                                                if (!showLoadingMsg.isEmpty()) {
                                                    showLoading(loadingSession, "Loading....", showLoadingMsg, false);
                                                }
                                                getMenuData(isITEM_IMAGES, isBANNER_IMAGES, isFONTS, isVOICE_PROMPTS, loadingSession);

                                            } else {
                                                stopProgressDialog("11", loadingSession);
                                            }
                                            // Success returns before the stop at the end, leaving
                                            // the dialog to the menu stage.
                                            return;

                                        }
                                    }
                                }
                            }

                        }

                    }
                    stopProgressDialog("12", loadingSession);
                } catch (Exception ex) {

                    stopProgressDialog("13", loadingSession);
                }
            }

            @Override
            public void onFailure(Call call, Throwable exception) {

                Log.d("GetLocationdetails", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + exception.getLocalizedMessage());
                // Network failure at this stage closes the dialog and ends the chain.
                stopProgressDialog("14", loadingSession);
            }
        });
        //endregion
    }


    private void getMenuData(boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS, final long loadingSession) {
        // Final stage: loads the menu, drops items not open today, stores it, then starts the
        // asset downloads the flags request.
        try {

            //region Request
            // Check If Kiosk Already Saved Location
            SharedPreferences myPref = getSharedPreferences("kiosk", MODE_PRIVATE);
            String pOSIdentifierAfterLogin = myPref.getString("mobUrl", "");
            String restLocationIdAfterLogin = myPref.getString("restLocationId", "");
            String AppCodeAfterLogin = myPref.getString("AppCode", "");
            String mobURLIDAfterLogin = myPref.getString("mobUrl_Id", "");
            String UserNameAfterLogin = myPref.getString("pOSUserName", "");
            String PasswordAfterLogin = myPref.getString("pOSUserPassword", "");
            String TokenAfterLogin = myPref.getString("token", "");
            String DeviceIdAfterLogin = Helper.getDeviceId(context);


            int locationId = 0;
            try {
                locationId = Integer.parseInt(restLocationIdAfterLogin);
            } catch (Exception e) {
            }


            // menuId comes from the location stage; the other values are read from preferences
            // above.
            MenuRequestModel menuDetailRequestModel = new MenuRequestModel(TokenAfterLogin, new MenuRequestModel.MenuRequestData(menuId, locationId, mobURLIDAfterLogin, "1", 0));
            String json = gson.toJson(menuDetailRequestModel);
            //endregion Request

            LunchAPI service = RetrofitClient.getInstance("https://data-host.example/").create(LunchAPI.class);
            Call<DataModel> call = service.GetMenuDetail(ConstantVariables.getBase64RequestJson(json));
            call.enqueue(new Callback<DataModel>() {
                @Override
                public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                    Log.d("GetMenuDetail", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());

                    if (!response.isSuccessful()) {

                        stopProgressDialog("15", loadingSession);
                        return;
                    }

                    if (response.code() == 200) {
                        DataModel dataModel = response.body();

                        if (dataModel != null) {
                            String messageStr = "";
                            if (dataModel.getMessage() != null) {
                                messageStr = dataModel.getMessage();
                            }

                            if (dataModel.getServiceStatus() != null) {

                                if (dataModel.getServiceStatus().equals("S")) {

                                    String dataStr = ConstantVariables.getStringFromEncodedBase64String(dataModel.getData());

                                    if (!dataStr.isEmpty()) {


                                        MenuModel menuModelResponseModel = null;
                                        try {
                                            // A parse failure leaves the model null. The filtering
                                            // below then throws, its catch swallows it, and the
                                            // null check sends the flow to the stop at the end.
                                            menuModelResponseModel = gson.fromJson(dataStr, MenuModel.class);
                                        } catch (Exception ex) {

                                        }

                                        try {
                                            // remove those item that are not available today
                                            ArrayList<MenuModel.CatList> availableCatList = new ArrayList<>();
                                            for (int i = 0; i < menuModelResponseModel.getCatList().size(); i++) {
                                                try {
                                                    MenuModel.CatList currentCat = menuModelResponseModel.getCatList().get(i);
                                                    if (currentCat.getItemList() != null) {
                                                        Calendar cal = ConstantVariables.getLocationCalender(context);
                                                        int currentDay = cal.get(Calendar.DAY_OF_WEEK);
                                                        ArrayList<MenuModel.CatList.ItemList> itemList = new ArrayList<>();

                                                        for (int ii = 0; ii < currentCat.getItemList().size(); ii++) {
                                                            try {
                                                                MenuModel.CatList.ItemList item = currentCat.getItemList().get(ii);
                                                                if (ItemHelper.getOpenOn(item.getOpenOn(), currentDay)) {
                                                                    itemList.add(item);
                                                                }
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                        currentCat.setItemList(itemList);

                                                        if (!itemList.isEmpty()) {
                                                            availableCatList.add(currentCat);
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                }
                                            }
                                            menuModelResponseModel.setCatList(availableCatList);

                                        } catch (Exception ex) {
                                        }

                                        if (menuModelResponseModel != null) {


                                            Log.d("MenuRequestData", "#### ------->Success");

                                            // The dialog closes before saving; the retry and asset
                                            // dialogs below can reopen one under the same session.
                                            stopProgressDialog("16", loadingSession);


                                            try {
                                                // The filtered model replaces the global menu that
                                                // the other screens read.
                                                ConstantVariables.menuModelG = menuModelResponseModel;
                                            } catch (Exception ex) {
                                                stopProgressDialog("29", loadingSession);
                                                return;
                                            }


                                            try {


                                                //region UPDATE MENU CHECK

                                                if (InternetConnectionCheckerService.LAST_MENU_Version == 0) {


                                                    Log.d("MenuUpdate", "---> !!!!!! MENU VERSION, " + ConstantVariables.menuModelG.MenuVersion);

                                                } else {

                                                    try {
                                                        // check last menu and new menu version
                                                        if (InternetConnectionCheckerService.LAST_MENU_Version != ConstantVariables.menuModelG.MenuVersion) {

                                                            Helper.writeToLog("MenuUpdate ---> !!!!!! MENU VERSION DIFF   LAST_MENU- " + InternetConnectionCheckerService.LAST_MENU_Version + " , NEW MENU " + ConstantVariables.menuModelG.MenuVersion);

                                                            //show saved
                                                            Helper.showGreenToastKioskShort(context, "Menu Updated");

                                                            InternetConnectionCheckerService.CHECK_MENU_UPDATE_COUNT = -1;
                                                            InternetConnectionCheckerService.LAST_MENU_Version = 0;

                                                        } else {


                                                            // same menu version: keep showing the loading dialog while retries remain
                                                            if (InternetConnectionCheckerService.CHECK_MENU_UPDATE_COUNT < InternetConnectionCheckerService.MAX_CHECK_MENU_UPDATE_COUNT - 1) {

                                                                try {
                                                                    showLoading(
                                                                            loadingSession,
                                                                            "Updating Menu....",
                                                                            "Please wait",
                                                                            true
                                                                    );
                                                                } catch (Exception ex) {
                                                                }
                                                                loadingController.hideAfter(
                                                                        loadingSession,
                                                                        loadingController.currentDialog(),
                                                                        6000
                                                                );

                                                            } else {
                                                                InternetConnectionCheckerService.LAST_MENU_Version = 0;
                                                            }
                                                            Helper.writeToLog("MenuUpdate ---> !!!!!! MENU VERSION SAME   LAST_MENU- " + InternetConnectionCheckerService.LAST_MENU_Version + " , NEW MENU " + ConstantVariables.menuModelG.MenuVersion);
                                                        }
                                                    } catch (Exception ex) {
                                                    }
                                                }

                                                //endregion UPDATE MENU CHECK


                                                boolean isMenuModelSaved = MenuStorageHelper.saveMenu(context, menuModelResponseModel);

                                                SharedPreferences.Editor editor = context.getSharedPreferences("kiosk", MODE_PRIVATE).edit();
                                                editor.putBoolean("isMenuModelSaved", isMenuModelSaved);
                                                editor.putString("app_version", versionName);
                                                editor.apply();

                                                // Only requests a collection after the large menu
                                                // response.
                                                System.gc();


                                                //region Download items images, Banners Images, Fonts & Voice Prompts
                                                String loadingMessage = null;
                                                // The first matching branch sets the message and
                                                // hide delay. Banner plus fonts without voice
                                                // matches "Syncing Banner images...." with 40000 ms;
                                                // fonts alone gives 15000 ms; no flag leaves the
                                                // message null and shows no dialog.
                                                long hideLoadingAfterMill = 50000;
                                                try {
                                                    if (isITEM_IMAGES && isBANNER_IMAGES && isFONTS && isVOICE_PROMPTS) {
                                                        loadingMessage = "Syncing Item images, Banner images, Fonts & Voice prompts....";
                                                    } else if (isBANNER_IMAGES && isFONTS && isVOICE_PROMPTS) {
                                                        loadingMessage = "Syncing Banner images, Fonts & Voice prompts....";
                                                    } else if (isITEM_IMAGES && isBANNER_IMAGES) {
                                                        loadingMessage = "Syncing Item and Banner images....";
                                                    } else if (isITEM_IMAGES) {
                                                        loadingMessage = "Syncing Item images....";
                                                        hideLoadingAfterMill = 45000;
                                                    } else if (isBANNER_IMAGES) {
                                                        loadingMessage = "Syncing Banner images....";
                                                        hideLoadingAfterMill = 40000;
                                                    } else if (isFONTS) {
                                                        loadingMessage = "Syncing Fonts....";
                                                        hideLoadingAfterMill = 15000;
                                                    } else if (isVOICE_PROMPTS) {
                                                        loadingMessage = "Syncing Voice prompts....";
                                                        hideLoadingAfterMill = 30000;
                                                    }
                                                } catch (Exception ex) {
                                                }

                                                // Shown as asset-sync tracking, so assetSyncDialog
                                                // holds it for MSG_ON_IMAGES_DOWNLOADED_STOP_PB to
                                                // hide. hideAfter is the fallback if that message
                                                // never arrives.
                                                if (loadingMessage != null) {
                                                    showLoading(
                                                            loadingSession,
                                                            loadingMessage,
                                                            "Please wait",
                                                            true,
                                                            true
                                                    );
                                                    loadingController.hideAfter(
                                                            loadingSession,
                                                            loadingController.currentDialog(),
                                                            hideLoadingAfterMill
                                                    );
                                                }

                                                //region Download Item Images
                                                if (isITEM_IMAGES) {
                                                    // The delete runs on its own thread and is not
                                                    // joined; the 1-second delay before the download is
                                                    // the only ordering between the two.
                                                    try {
                                                        new Thread(() -> {
                                                            ImagesHelper helper = new ImagesHelper(context);
                                                            helper.deleteAll();

                                                        }).start();
                                                    } catch (Exception ex) {

                                                    }

                                                    new Handler().postDelayed(() -> {
                                                        try {
                                                            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);

                                                            // The dashboard image is queued before
                                                            // DownloadAllImages starts the item downloads.
                                                            ImagesHelper.downloadQueue.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getDashboardImage(), ImagesHelper.DashboardImageFileName, true));

                                                            ImagesHelper imagesHelper = new ImagesHelper(context);
                                                            imagesHelper.DownloadAllImages();
                                                        } catch (Exception ex) {

                                                        }
                                                    }, 1000);


                                                }

                                                //endregion
                                                new KioskLoginSettings(context, false).process(isITEM_IMAGES, isBANNER_IMAGES, isFONTS, isVOICE_PROMPTS);
                                                //endregion

                                                setUI();


                                            } catch (Exception e) {
                                            }
                                            // Returns without stopping, so an asset dialog stays
                                            // until its hideAfter delay or the images-downloaded
                                            // message.
                                            return;

                                        }
                                    }
                                }
                            }

                        }

                    }
                    // Any parse or status failure of the success callback ends here and closes the
                    // dialog.
                    stopProgressDialog("29", loadingSession);
                }

                @Override
                public void onFailure(Call call, Throwable exception) {

                    Log.d("GetMenuDetail", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + exception.getLocalizedMessage());

                    if (!call.isCanceled()) {
                        Helper.showToastKiosk(context, "Check your network connection");
                    }

                    // Network failure closes the dialog; a cancelled call skips the toast.
                    stopProgressDialog("30", loadingSession);
                }


            });
        } catch (Exception ex) {

            stopProgressDialog("31", loadingSession);
        }
    }

    private LoadingSessionController<CustomProgressDialog> createLoadingController() {
        // Wires the controller to elapsedRealtime, which keeps counting during sleep and ignores
        // wall-clock changes. Timers run on loadingHandler, and the dialog callbacks below build
        // and dismiss CustomProgressDialog.
        return new LoadingSessionController<>(
                SystemClock::elapsedRealtime,
                new LoadingSessionController.Scheduler() {
                    @Override
                    public void postDelayed(Runnable runnable, long delayMillis) {
                        loadingHandler.postDelayed(runnable, delayMillis);
                    }

                    @Override
                    public void removeCallbacks(Runnable runnable) {
                        loadingHandler.removeCallbacks(runnable);
                    }
                },
                new LoadingSessionController.DialogActions<CustomProgressDialog>() {
                    @Override
                    public CustomProgressDialog show(
                            CharSequence title,
                            CharSequence message,
                            boolean indeterminate
                    ) {
                        // Returns null once the activity is finishing or destroyed; showLoading
                        // then stores null as the asset dialog.
                        if (isFinishing() || isDestroyed()) {
                            return null;
                        }
                        CustomProgressDialog dialog = CustomProgressDialog.show(
                                MainActivity.this,
                                title,
                                message,
                                true,
                                indeterminate
                        );
                        // Every dismissal, whether by the controller or by another path, reports
                        // back through onLoadingDialogDismissed.
                        dialog.setOnDismissListener(dialogInterface ->
                                onLoadingDialogDismissed(dialog)
                        );
                        if (dialog.getWindow() != null) {
                            hideSystemUI(dialog.getWindow().getDecorView());
                        }
                        return dialog;
                    }

                    @Override
                    public void dismiss(CustomProgressDialog dialog) {
                        // Dismissal errors, such as a window already detached, are logged instead
                        // of thrown.
                        try {
                            dialog.dismiss();
                        } catch (RuntimeException ex) {
                            Log.w("MainActivity", "Could not dismiss loading dialog", ex);
                        }
                    }
                },
                () -> Log.w("MainActivity", "Loading UI reached its 50-second limit")
        );
    }

    private void onLoadingDialogDismissed(CustomProgressDialog dialog) {
        // Clears the asset reference only for that same dialog instance, then lets the controller
        // forget it.
        if (assetSyncDialog == dialog) {
            assetSyncDialog = null;
        }
        loadingController.onDismissed(dialog);
    }

    private long beginLoadingSession() {
        // Also removes any pending 800 ms update-dialog post and the controller's timers, so the
        // new token starts clean.
        loadingHandler.removeCallbacksAndMessages(null);
        assetSyncDialog = null;
        return loadingController.begin();
    }

    private void showLoading(
            long loadingSession,
            CharSequence title,
            CharSequence message,
            boolean indeterminate
    ) {
        // Non-tracking variant; showing through it clears assetSyncDialog.
        showLoading(loadingSession, title, message, indeterminate, false);
    }

    private void showLoading(
            long loadingSession,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean trackAsAssetSync
    ) {
        // A stale session token shows nothing.
        if (!loadingController.isCurrent(loadingSession)) {
            return;
        }
        try {
            CustomProgressDialog dialog = loadingController.show(
                    loadingSession,
                    title,
                    message,
                    indeterminate
            );
            // Any non-tracking show for the current session forgets an earlier asset dialog
            // reference.
            assetSyncDialog = trackAsAssetSync ? dialog : null;
        } catch (RuntimeException ex) {
            Log.w("MainActivity", "Could not show loading dialog", ex);
            // If showing throws, the session is hidden so no half-built dialog is left tracked.
            loadingController.hide(loadingSession);
        }
    }

    public void stopProgressDialog(String stage) {
        // Targets whatever session is current at call time, unlike the token-taking overload used
        // by the async callbacks.
        stopProgressDialog(stage, loadingController.currentToken());
    }

    private void stopProgressDialog(String stage, long loadingSession) {
        // Stale tokens are ignored. Say chain A holds token 5 and chain B token 6: A's late
        // response calls stop with 5 and leaves B's dialog open.
        if (!loadingController.isCurrent(loadingSession)) {
            return;
        }

        logProgressDismiss("STOP- " + stage);
        // Clears all loadingHandler posts, including pending hideAfter timers, before hiding.
        loadingHandler.removeCallbacksAndMessages(null);
        loadingController.hide(loadingSession);
        assetSyncDialog = null;
    }

    private void downloadFontsData() {
        // Font refresh entry point, called from the receiver after a delay.
        checkFontFilesAndDownload(); // Delete existing font files, then download them again
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The font-permission result deletes and re-downloads the fonts on grant and toasts on
        // denial.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_FOR_FONTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkFontFilesAndDownload();
            } else {
                // Permission denied, handle the situation
                Helper.showToastKiosk(this, "Permission denied");
            }
        }

        // Granting data-sync foreground permission starts the checker service; its guard keeps it
        // to one start.
        if (requestCode == PermissionUtil.REQUEST_CODE_FOREGROUND_SERVICE_DATA_SYNC) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startInternetConnectionCheckerService();
            }
        }
    }

    private void checkFontFilesAndDownload() {
        // Existing fonts are deleted first; a failed delete is only logged and the download still
        // proceeds.
        for (String fileName : fontFileNames) {
            String filePath = context.getExternalFilesDir(null) + "/KIOSK_FONTS/" + fileName;
            File file = new File(filePath);

            if (file.exists()) {
                if (!file.delete()) {
                    Log.d("msg", "####### !!!not able to DELETE " + fileName);
                } else {
                    Log.d("msg", "####### !!!DELETE " + fileName);
                }
            }
        }

        // Start the downloads after a short delay.
        new Handler().postDelayed(this::startDownloads, 1000);
    }

    private void startDownloads() {
        // Each configured, non-empty URL overrides its default slot. Slots 5 and 6 read the same
        // getters as slots 0 and 1.
        DeviceSettingsConfigurationModel model = new DeviceSettingsConfigurationModel(context);
        String regularFontUrl = model.getFontRegularFileUrl();
        String boldFontUrl = model.getFontBoldFileUrl();
        String lightFontUrl = model.getFontLightFileUrl();
        String regularReceiptFontUrl = model.getFontRegularFileReceiptUrl();
        String boldReceiptFontUrl = model.getFontBoldFileReceiptUrl();
        String regularMenuFontUrl = model.getFontRegularFileUrl();
        String boldMenuUrl = model.getFontBoldFileUrl();

        if (regularFontUrl != null && !regularFontUrl.isEmpty()) {
            fontUrls[0] = regularFontUrl;
        }
        if (boldFontUrl != null && !boldFontUrl.isEmpty()) {
            fontUrls[1] = boldFontUrl;
        }
        if (lightFontUrl != null && !lightFontUrl.isEmpty()) {
            fontUrls[2] = lightFontUrl;
        }
        if (regularReceiptFontUrl != null && !regularReceiptFontUrl.isEmpty()) {
            fontUrls[3] = regularReceiptFontUrl;
        }
        if (boldReceiptFontUrl != null && !boldReceiptFontUrl.isEmpty()) {
            fontUrls[4] = boldReceiptFontUrl;
        }
        if (regularMenuFontUrl != null && !regularMenuFontUrl.isEmpty()) {
            fontUrls[5] = regularMenuFontUrl;
        }
        if (boldMenuUrl != null && !boldMenuUrl.isEmpty()) {
            fontUrls[6] = boldMenuUrl;
        }


        // Enqueues all seven downloads at once, pairing each URL with the file name at the same
        // index.
        for (int i = 0; i < fontUrls.length; i++) {
            downloadFont(fontUrls[i], fontFileNames[i]); // Start downloading each file
        }
    }

    private void downloadFont(String url, String fileName) {
        // If the directory is missing and cannot be created, it toasts and returns without
        // enqueueing.
        File directory = new File(getExternalFilesDir(null) + "/KIOSK_FONTS/");
        if (!directory.exists()) {
            boolean mkdirs = directory.mkdirs();
            if (!mkdirs) {
                Helper.showToastKiosk(this, "Failed to create directory");
                Log.d("font directory", "failed to create font directory ");
                return;
            }
        }

        File file = new File(getExternalFilesDir(null) + "/KIOSK_FONTS/", fileName);
        String filePath = file.getAbsolutePath();

        // Downloads straight to the file in the app's external files directory, over metered or
        // roaming networks, without needing charging, and notifies on completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file))
                .setTitle(fileName)
                .setDescription("Downloading fonts")
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);


        long downloadID = downloadManager.enqueue(request);

        // Records the id by file name; a later download of the same name overwrites it.
        downloadIDs.put(fileName, downloadID);

        Log.d("DownloadFilePath", "File path: " + filePath);
        Log.d("Download", "Destination Directory: " + directory.getAbsolutePath());

    }

    private void downloadVoiceData() {
        // Voice refresh entry point, called from the receiver after a delay.
        checkVoiceFilesAndDownload(); // Delete existing voice files, then download them again

    }

    void deleteFileWithPath(String filePath) {
        // A missing file is a no-op; a failed delete is only logged.
        File file = new File(filePath);
        if (file.exists()) {
            if (!file.delete()) {
                Log.d("msg", "####### !!!not able to DELETE " + filePath);
            } else {
                Log.d("msg", "####### !!!DELETE " + filePath);
            }
        }
    }

    private void deleteSoundFiles() {
        // Deletes every entry the listing returns from KIOSK_VOICE; a non-empty subdirectory is
        // not removed, since File.delete fails on it.
        try {
            ArrayList<File> files = new ArrayList<>();
            String path = context.getExternalFilesDir(null) + "/KIOSK_VOICE";
            File directory = new File(path);

            if (directory.exists() && directory.isDirectory()) {
                File[] fileList = directory.listFiles((dir, name) -> true);
                if (fileList != null) {
                    files.addAll(Arrays.asList(fileList));
                }
            }


            for (File file : files) {

                if (file.exists() && file != null) {

                    file.delete();

                }

            }
        } catch (Exception e) {
            // Handle the exception
        }
    }

    private void checkVoiceFilesAndDownload() {


        for (String fileName : voiceFileNames) {
            deleteFileWithPath(context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fileName);

            try {
                // Strips the extension to remove numbered variants: "Welcome" plus the extension
                // leads to deleting "Welcome-1" through "Welcome-4" with the extension.
                String fileNameExt = fileName.replaceAll(VoicePromptHelper.voiceExtension, "");
                deleteFileWithPath(context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fileNameExt + "-1" + VoicePromptHelper.voiceExtension);
                deleteFileWithPath(context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fileNameExt + "-2" + VoicePromptHelper.voiceExtension);
                deleteFileWithPath(context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fileNameExt + "-3" + VoicePromptHelper.voiceExtension);
                deleteFileWithPath(context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fileNameExt + "-4" + VoicePromptHelper.voiceExtension);


            } catch (Exception ex) {
            }

        }
        deleteSoundFiles();

        DeviceSettingsConfigurationModel model = new DeviceSettingsConfigurationModel(context);
        String WelcomeSoundFileUrl = model.getWelcome_SoundFileUrlStr();
        String UsePinPadSoundFileUrl = model.getUsePinPad_SoundFileUrlStr();
        String ThankYouForYourOrder_SoundFileUrl = model.getThankYouForYourOrder_SoundFileUrlStr();
        String LoginNow_SoundFileUrl = model.getLoginNow_SoundFileUrlStr();
        String InternetDisconnected_SoundFileUrl = model.getInternetDisconnected_SoundFileUrlStr();
        String CouponAdded_SoundFileUrl = model.getCouponAdded_SoundFileUrlStr();
        String SuggestiveSell_SoundFileUrl = model.getSuggestiveSell_SoundFileUrlStr();
        // Slot order matches voiceFileNames, including SuggestiveSell at index 3 and LoginNow at
        // index 4.
        if (WelcomeSoundFileUrl != null && !WelcomeSoundFileUrl.isEmpty()) {
            voiceUrls[0] = WelcomeSoundFileUrl;
        }
        if (UsePinPadSoundFileUrl != null && !UsePinPadSoundFileUrl.isEmpty()) {
            voiceUrls[1] = UsePinPadSoundFileUrl;
        }
        if (ThankYouForYourOrder_SoundFileUrl != null && !ThankYouForYourOrder_SoundFileUrl.isEmpty()) {
            voiceUrls[2] = ThankYouForYourOrder_SoundFileUrl;
        }
        if (SuggestiveSell_SoundFileUrl != null && !SuggestiveSell_SoundFileUrl.isEmpty()) {
            voiceUrls[3] = SuggestiveSell_SoundFileUrl;
        }
        if (LoginNow_SoundFileUrl != null && !LoginNow_SoundFileUrl.isEmpty()) {
            voiceUrls[4] = LoginNow_SoundFileUrl;
        }
        if (InternetDisconnected_SoundFileUrl != null && !InternetDisconnected_SoundFileUrl.isEmpty()) {
            voiceUrls[5] = InternetDisconnected_SoundFileUrl;
        }
        if (CouponAdded_SoundFileUrl != null && !CouponAdded_SoundFileUrl.isEmpty()) {
            voiceUrls[6] = CouponAdded_SoundFileUrl;
        }


        // Start the downloads after a short delay.
        new Handler().postDelayed(() -> {
            startVoiceDownloads();
        }, 2000);

    }

    private void startVoiceDownloads() {


        for (int i = 0; i < voiceUrls.length; i++) {
            // Copied into an effectively final local for the lambda.
            int index = i; // Limit index for the lambda expression scope
            new Handler().postDelayed(() -> {
                downloadVoiceFont(voiceUrls[index], voiceFileNames[index]); // Start downloading each file
            }, i * 4000); // delay each download

        }


        // start checking the download voice list
        startTimerToCheckVoiceNotSavedIfAny();
    }

    private void startTimerToCheckVoiceNotSavedIfAny() {
        // 7 × 15000 + 2 = 105002 ms, about 105 s after scheduling; every download has been
        // enqueued by 24 s.
        int delay = voiceUrls.length * 15000 + 2; // wait 15 seconds per voice file before checking
        new Handler().postDelayed(() -> {
            // check all voices

            for (int i = 0; i < voiceUrls.length; i++) {
                //region VOICE ALREADY CHECK IF EXISTS THEN DO NOT DOWNLOAD
                String fileName = voiceFileNames[i];
                File file = new File(getExternalFilesDir(null) + "/KIOSK_VOICE", fileName);
                // Present files are skipped. A missing file is retried once, after i × 4000 ms, so
                // a missing index 5 waits 20 s; there is no second check.
                if (file.exists()) continue;
                //endregion

                // voice not available that means download of voice failed.
                int index = i;
                // start download
                new Handler().postDelayed(() -> {
                    downloadVoiceFont(voiceUrls[index], voiceFileNames[index]); // Start downloading each file
                }, i * 4000); // delay each download

            }


        }, delay);
    }

    private void downloadVoiceFont(String url, String fileName) {


        File directory = new File(getExternalFilesDir(null) + "/KIOSK_VOICE/");
        if (!directory.exists()) {
            boolean mkdirs = directory.mkdirs();
            if (!mkdirs) {
                Helper.showToastKiosk(this, "Failed to create directory");
                Log.d("font directory", "failed to create font directory ");
                return;
            }
        }

        File file = new File(getExternalFilesDir(null) + "/KIOSK_VOICE/", fileName);
        String filePath = file.getAbsolutePath();

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file))


                .setTitle(fileName)
                .setDescription("Downloading Voice")
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);


        long downloadID = downloadManager.enqueue(request);
        downloadIDs.put(fileName, downloadID);

        Log.d("DownloadFilePath", "File path: " + filePath);
        Log.d("Download", "Destination Directory: " + directory.getAbsolutePath());
    }

    @Override
    public void onDestroy() {
        // Loading work is cancelled before super.onDestroy. Each later cleanup step has its own
        // try, so one failure does not skip the rest.
        loadingController.setEnabled(false);
        loadingHandler.removeCallbacksAndMessages(null);
        assetSyncDialog = null;
        super.onDestroy();
        try {
            InternetConnectionCheckerService.getInstance(getApplicationContext()).stop();
        } catch (Exception ex) {
        }
        try {
            unregisterServiceBroadcast();
        } catch (Exception ex) {
        }
        try {
            ConnectionHelper.removeConnectivityListener(this, this);
        } catch (Exception ex) {
        }
        try {
            // Stops the checker both through its singleton above and as a service.
            stopService(new Intent(MainActivity.this, InternetConnectionCheckerService.class));
        } catch (Exception ex) {
        }
        try {
            memoryHandler.removeCallbacks(memoryRunnable);
        } catch (Exception ex) {
        }
        try {
            // Also cancels a pending 14-second restart enable.
            restartScheduler.shutdownNow();
        } catch (Exception ex) {
        }
    }


    /**
     * Guards the receiver against double registration and unregistration.
     */
    private boolean mServiceBroadcastReceiverRegistered = false;

    private synchronized void unregisterServiceBroadcast() {
        // LocalBroadcastManager.getInstance returns one process-wide instance, so unregistering
        // through this context reaches the manager used for registering through the application
        // context.
        try {
            if (!mServiceBroadcastReceiverRegistered) return;

            if (context != null)
                LocalBroadcastManager.getInstance(this.context).unregisterReceiver(serviceBroadcastReceiver);

            mServiceBroadcastReceiverRegistered = false;
        } catch (Exception ex) {
        }
    }

    private void downloadBannerImages() {
        // Deletes the six saved banner and logo files, then queues fresh copies across the image
        // download queues.
        try {

            DeviceSettingsConfigurationModel model = new DeviceSettingsConfigurationModel(context);
            ArrayList<String> BannersNameList = new ArrayList<>();
            BannersNameList.add(ImagesHelper.DashboardImageFileName);
            BannersNameList.add(ImagesHelper.BannerImageFileName);
            BannersNameList.add(ImagesHelper.AppLogoMainImageFileName);
            BannersNameList.add(ImagesHelper.AppLogoReceiptImageFileName);
            BannersNameList.add(ImagesHelper.EatInImageFileName);
            BannersNameList.add(ImagesHelper.TakeAwayImageFileName);


            int h = BannersNameList.size();
            for (int i = 0; i < h; i++) {

                // Banners live under the internal files directory, unlike fonts and voice in the
                // external one.
                String file_Path = this.getApplicationContext().getFilesDir() + "/KioskApp/KIOSK_IMAGES/" + BannersNameList.get(i) + ImagesHelper.imagesExtensions;

                File filePath = new File(file_Path);
                if (filePath.exists()) {
                    if (!filePath.delete()) {
                        Log.d("msg", "####### !!!not able to DELETE " + file_Path);
                    } else {
                        Log.d("msg", "####### !!!DELETED " + file_Path);
                    }
                }

            }


            // Dashboard and take-away go to downloadQueue, banner to queue 2, main logo to queue
            // 3, receipt logo to queue 4 and eat-in to queue 5.
            ImagesHelper.downloadQueue.add(new DownloadQueueModel(model.getDashboardImage(), ImagesHelper.DashboardImageFileName, true));
            ImagesHelper.downloadQueue2.add(new DownloadQueueModel(model.getBannerImage(), ImagesHelper.BannerImageFileName, true));
            ImagesHelper.downloadQueue3.add(new DownloadQueueModel(model.getAppLogoMain(), ImagesHelper.AppLogoMainImageFileName, true));
            ImagesHelper.downloadQueue4.add(new DownloadQueueModel(model.getAppLogoReceipt(), ImagesHelper.AppLogoReceiptImageFileName, true));
            ImagesHelper.downloadQueue5.add(new DownloadQueueModel(model.getEatInImage(), ImagesHelper.EatInImageFileName, true));
            ImagesHelper.downloadQueue.add(new DownloadQueueModel(model.getTakeAwayImage(), ImagesHelper.TakeAwayImageFileName, true));

        } catch (Exception e) {
        }
    }

    private void onMenuUpdateNotification() {


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: alerts at 0 s and 4 s run at 1 s and 5 s; 5000 - 1000 = 4000 ms is
                // under 10000, so the second is dropped. A third at 12 s runs at 13 s and is
                // accepted.
                long currentTime = System.currentTimeMillis();
                // lastMenuUpdateTime is updated only when the window has passed. Notifications
                // within 10 s of the last accepted one are dropped.
                if (ConstantVariables.menuModelG != null && currentTime - lastMenuUpdateTime >= DELAY) {

                    lastMenuUpdateTime = currentTime;
                    // remember the current menu version to compare after the next sync
                    InternetConnectionCheckerService.LAST_MENU_Version = ConstantVariables.menuModelG.MenuVersion;
                    // Count 0 starts the retry window that getMenuData compares against
                    // MAX_CHECK_MENU_UPDATE_COUNT.
                    InternetConnectionCheckerService.CHECK_MENU_UPDATE_COUNT = 0;
                }
            }
        }, 1000);
    }

    /**
     * Dispatches local broadcasts on the int "action" extra; registered for the ".kioskbroadcast"
     * action.
     */
    private BroadcastReceiver serviceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {

            Bundle b = intent.getExtras();
            int action = b.getInt("action");

            switch (action) {
                case ConstantVariables.MSG_ON_INTERNET_AVAIL: // connection restored
                    try {
                        // On reconnect: green indicator, the connection dialog closed, and the
                        // warning voice stopped when in the foreground.
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_green);

                        if (internetConnectionDialog.isShowing()) {

                            internetConnectionDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        if (mIsForeground) {
                            noInternetVoiceHelper.stopVoice();

                        }
                    } catch (Exception ex) {
                    }
                    break;

                case ConstantVariables.MSG_ON_INTERNET_GONE: // connection lost
                    try {

                        // The dialog and voice need both the warning flag and the foreground; the
                        // indicator turns red regardless.
                        if (InternetConnectionCheckerService.isShowWarning) {

                            if (mIsForeground) {
                                showInternetDialog(false);
                            }
                        }
                        connectionStatusIndicator.setBackgroundResource(R.drawable.internet_connection_red);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (mIsForeground && InternetConnectionCheckerService.isShowWarning) {

                        noInternetVoiceHelper.playVoice(NoInternetVoiceHelper.InternetDisconnected_voice);
                    }
                    break;
                case ConstantVariables.MSG_ON_CHECK_MENU_IN_RETIRES: // re-check the menu
                    Helper.writeToLog("MSG_ON_CHECK_MENU_IN_RETIRES");
                    // Re-fetches only the menu under a new dialog session: no login, FCM or asset
                    // downloads.
                    fetch("Please wait", false, true, false, false, false, false, false);
                    break;
                case ConstantVariables.MSG_ON_SCHEDULE_RESTART: // restart the app
                    try {


                        // Only in the foreground and 14 s after resume; the foreground is checked
                        // again 2 s later before the restart dialog opens.
                        if (mIsForeground && mIsAvailableForRestart) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (mIsForeground) {

                                        restartApp(context);
                                    }
                                }
                            }, 2000);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    break;
                case ConstantVariables.MSG_ON_LOGIN_SETTINGS_UPDATED: // download banner images, fonts and voice prompts
                    try {

                        // Missing extras read as false.
                        boolean isITEM_IMAGES = b.getBoolean("isITEM_IMAGES");
                        boolean isBANNER_IMAGES = b.getBoolean("isBANNER_IMAGES");
                        boolean isFONTS = b.getBoolean("isFONTS");
                        boolean isVOICE_PROMPTS = b.getBoolean("isVOICE_PROMPTS");

                        // All four flags: banner at 1 s, fonts at 2 s, voice at 8 s. Without
                        // banner, fonts move to 1 s; voice moves to 1 s only when fonts are off
                        // too.
                        int delayForFonts = 2000;
                        int delayForVoice = 8000;

                        if (!(isITEM_IMAGES && isBANNER_IMAGES && isFONTS && isVOICE_PROMPTS)) {
                            if (!isBANNER_IMAGES) {
                                if (isFONTS) delayForFonts = 1000;
                                else if (isVOICE_PROMPTS) delayForVoice = 1000;
                            }
                        }
                        if (isBANNER_IMAGES) {
                            // Banner refresh posted 1 s later.
                            new Handler().postDelayed(() -> downloadBannerImages(), 1000);
                        }

                        if (isFONTS) {
                            new Handler().postDelayed(() -> downloadFontsData(), delayForFonts);
                        }

                        if (isVOICE_PROMPTS) {
                            new Handler().postDelayed(() -> downloadVoiceData(), delayForVoice);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case ConstantVariables.MSG_ON_LOCATION_UPDATE: // show the business name
                    try {
                        setRestaurantNaneFromLocal();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case ConstantVariables.MSG_ON_BANNER_IMAGES_DOWNLOADED: // show the dashboard image
                    try {
                        setDashboardImageFromLocal();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case ConstantVariables.MSG_ON_IMAGES_DOWNLOADED_STOP_PB: // hide the loading dialog after a delay
                    try {

                        // Captures the token and tracked dialog now; after 10 s that dialog is
                        // hidden even if the field changed meanwhile.
                        long showLoadingSession = loadingController.currentToken();
                        CustomProgressDialog showLoadingDialog = assetSyncDialog;
                        new Handler().postDelayed(() -> {
                            // On the first-run path, the restart dialog appears before the loading
                            // dialog is hidden.
                            if (from.equals(RegisterActivity.REGISTERACTIVTITY)) {
                                restartApp(context);
                            }
                            loadingController.hide(showLoadingSession, showLoadingDialog);
                            // The update check closes the then-current session's dialog when it
                            // completes.
                            checkUpdateAvailable(true);

                        }, 10000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case ConstantVariables.MSG_ON_NOTIFICATION_ALERT_TYPE: // remote alert
                    try {
                        String alertType = b.getString("alertType");
                        String imageName = b.getString("imageName");
                        String imageUrl = b.getString("imageUrl");
                        String fromStr = b.getString("from");

                        // A null alert type is ignored; an unknown one matches no case.
                        if (alertType != null) {
                            switch (alertType) {
                                case FcmMessagingService.ALERT_TYPE_SYNC_ALL:
                                    // Full sync with dialog plus item and banner images, without
                                    // fonts or voice.
                                    fetch("Please wait", true, true, true, true, true, false, false);
                                    break;
                                case FcmMessagingService.ALERT_TYPE_NEW_UPDATE_AVAILABLE:
                                    Helper.showGreenToastKiosk(context, "New update is available");
                                    break;
                                case FcmMessagingService.ALERT_TYPE_ONLY_COLOR_CHANGE:
                                case FcmMessagingService.ALERT_TYPE_KIOSK_ACTIVE_INACTIVE_CHANGE:
                                    // Settings only, with no asset downloads.
                                    new KioskLoginSettings(context, false).process(false, false, false, false);
                                    break;
                                case FcmMessagingService.ALERT_TYPE_ONLY_FONT_CHANGE:
                                case FcmMessagingService.ALERT_TYPE_COLOR_AND_FONT_CHANGE:
                                    // Settings plus fonts.
                                    new KioskLoginSettings(context, false).process(false, false, true, false);
                                    break;
                                case FcmMessagingService.ALERT_TYPE_ONLY_IMAGE_CHANGE:
                                case FcmMessagingService.ALERT_TYPE_COLOR_AND_IMAGE_CHANGE:
                                    // Settings plus banner images.
                                    new KioskLoginSettings(context, false).process(false, true, false, false);
                                    break;
                                case FcmMessagingService.ALERT_TYPE_FONT_AND_IMAGE_CHANGE:
                                case FcmMessagingService.ALERT_TYPE_COLOR_FONT_AND_IMAGE_CHANGE:
                                    // Settings plus banner images and fonts.
                                    new KioskLoginSettings(context, false).process(false, true, true, false);
                                    break;
                                case FcmMessagingService.ALERT_TYPE_CATEGORY_IMAGE_CHANGE:
                                case FcmMessagingService.ALERT_TYPE_ITEM_IMAGE_CHANGE:
                                case FcmMessagingService.ALERT_TYPE_ADDON_OPTION_IMAGE_CHANGE:
                                    // delete the saved image and download it again
                                    if (imageName != null && !imageName.isEmpty() && isImageNameInImagesFolder(imageName)) {
                                        try {
                                            String file_Path = context.getApplicationContext().getFilesDir() + "/KioskApp/KIOSK_IMAGES/" + imageName + ImagesHelper.imagesExtensions;
                                            File filePath = new File(file_Path);
                                            if (filePath.exists()) {
                                                if (!filePath.delete()) {
                                                    Log.d("msg", "####### !!!not able to DELETE " + file_Path);
                                                } else {
                                                    Log.d("msg", "####### !!!DELETE " + file_Path);
                                                }
                                            }
                                        } catch (Exception ex) {

                                        }
                                        try {
                                            new Handler().postDelayed(() -> ImagesHelper.downloadQueue.add(new DownloadQueueModel(imageUrl, imageName, false)), 1000);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    break;
                                case FcmMessagingService.ALERT_TYPE_MENU_UPDATE:
                                    // Arms the menu-version comparison; the refetch comes with a
                                    // later MSG_ON_CHECK_MENU_IN_RETIRES.
                                    onMenuUpdateNotification();
                                    break;
                                case FcmMessagingService.ALERT_TYPE_VOICE_CHANGE:
                                    // Settings plus voice prompts.
                                    new KioskLoginSettings(context, false).process(false, false, false, true);
                                    break;
                                case FcmMessagingService.ALERT_TYPE_LOCATION_UPDATE:
                                    // Location-only refresh: getMenu false makes the location
                                    // stage close the dialog and stop.
                                    fetch("Please wait", false, false, false, false, false, false, false);
                                    break;
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };

    private boolean isImageNameInImagesFolder(String imageName) {
        // Compares canonical paths with a trailing separator: "burger" stays under KIOSK_IMAGES,
        // "../x" resolves outside it, and a sibling such as KIOSK_IMAGES2 fails the prefix test.
        try {
            File imagesDir = new File(context.getApplicationContext().getFilesDir(), "KioskApp/KIOSK_IMAGES");
            File imageFile = new File(imagesDir, imageName + ImagesHelper.imagesExtensions);
            return imageFile.getCanonicalPath().startsWith(imagesDir.getCanonicalPath() + File.separator);
        } catch (IOException ex) {
            // Path resolution errors count as outside the folder.
            return false;
        }
    }

    private synchronized void registerServiceBroadcast() {
        // Idempotent: a second call returns once the flag is set.
        try {
            if (mServiceBroadcastReceiverRegistered) return;

            LocalBroadcastManager.getInstance(this.context.getApplicationContext()).registerReceiver(
                    serviceBroadcastReceiver,
                    new IntentFilter(".kioskbroadcast"));

            mServiceBroadcastReceiverRegistered = true;
        } catch (Exception ex) {
        }
    }

    //endregion


    //region SHOW DATA IN UI
    private void setRestaurantNaneFromLocal() {


        String locationName;
        // "Welcome to \n<name>" when the global location has a non-empty name; plain "Welcome"
        // otherwise.
        if (ConstantVariables.locationModelG != null && ConstantVariables.locationModelG.getName() != null && !ConstantVariables.locationModelG.getName().isEmpty()) {
            locationName = ConstantVariables.locationModelG.getName();
            locationName = "Welcome to \n" + locationName;

        } else {
            locationName = "Welcome";
        }

        restNameTV.setText(locationName);
    }

    private void setDashboardImageFromLocal() {

        // On the first call the flag starts true, so a re-download is requested even for a valid
        // image, at most once per instance and never on the first-run path.
        boolean isIMagesNotDowloaded = !isDataDownloaded;
        isDataDownloaded = true;

        try {
            ImagesHelper imagesHelper = new ImagesHelper(context);

            // Clears the old background before recycling its bitmap, so the view never draws a
            // recycled bitmap.
            Drawable bd = goToNextActivity.getBackground();
            if (bd instanceof BitmapDrawable) {
                Bitmap mBitmap = ((BitmapDrawable) bd).getBitmap();
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    goToNextActivity.setBackground(null);
                    mBitmap.recycle();
                }
            }

            Bitmap bitmap = imagesHelper.getImageByBannerName(ImagesHelper.DashboardImageFileName);

            // A usable bitmap becomes the background and hides the fallback layout.
            if (bitmap != null && !bitmap.isRecycled()) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                goToNextActivity.setBackground(drawable);
                otherLayout.setVisibility(View.GONE);
            } else {

                try {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Fallback: shows otherLayout and paints the configured page background
                    // colour.
                    otherLayout.setVisibility(View.VISIBLE);
                    goToNextActivity.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
                } catch (Exception ex) {
                }
                isIMagesNotDowloaded = true;
            }

            // Height over width below 1.2 requests a re-download: 1920×1080 portrait gives 1.78
            // and is kept; 1080×1920 gives 0.56. A null bitmap throws here and takes the catch
            // fallback.
            float aspectRatio = (float) bitmap.getHeight() / bitmap.getWidth();
            if (!(aspectRatio >= 1.2F)) {
                isIMagesNotDowloaded = true;
            }

        } catch (OutOfMemoryError ex) {

            Log.e("Dashboard", "OOM loading dashboard image", ex);
            otherLayout.setVisibility(View.VISIBLE);
            goToNextActivity.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
            isIMagesNotDowloaded = true;
        } catch (Exception ex) {
            Log.e("Dashboard", "Broken dashboard image", ex);
            otherLayout.setVisibility(View.VISIBLE);
            goToNextActivity.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
            isIMagesNotDowloaded = true;

        }

        // Queues at most one dashboard re-download per instance.
        if (isIMagesNotDowloaded && !RegisterActivity.REGISTERACTIVTITY.equals(from) && !isOneTimeDashboardImageDownloaded) {
            isOneTimeDashboardImageDownloaded = true;
            // Download the image if it's missing or broken
            Log.d("Dashboard", "Dashboard image missing or broken. Re-downloading.");
            ImagesHelper.downloadQueue.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getDashboardImage(), ImagesHelper.DashboardImageFileName, true));
        }
    }
    //endregion


    boolean isDataDownloaded = false;
    /**
     * Set once the single dashboard re-download has been queued.
     */
    boolean isOneTimeDashboardImageDownloaded = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive flags whenever the window regains focus, such as after a dialog
        // closes.
        if (hasFocus) {
            hideSystemUI(getWindow().getDecorView());
        }
    }

    private void hideSystemUI(View decorView) {
        try {
            // Sticky immersive hides both bars; a swipe reveals them only briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception ex) {
        }
    }

    private void updateConnectionStatus(boolean isConnected) {
    }

    private void addClarity() {
    }


    public static void startIMService(Context context) {

        if (isIMServiceStarted) {
            return;
        }

        Log.d("msg", "####starting imservice 1");

        // Set before the thread runs and never reset, so a failed start is not retried in this
        // process.
        isIMServiceStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {


                SharedPreferences sharedPreferences = context.getSharedPreferences("imenu", Context.MODE_PRIVATE);
                String IMResource = sharedPreferences.getString("IMResource", "");


                updateSocketLogin(context);


                // Fetches config only when no IMResource is saved.
                if (IMResource.equals("")) {
                    try {


                        // get() blocks the worker thread until the fetch ends; the result is
                        // ignored, and a failure is only logged before the service starts anyway.
                        boolean isSuccess = ConfigFetcher.updateConfigInBackground(context).get();


                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();

                    }
                }

                try {

                    Log.d("msg", "####starting imservice 1");
                    // startService from the background can throw while the app is in the
                    // background on newer Android; the catch logs it.
                    context.startService(new Intent(context, IMService.class));
                    Log.d("msg", "####IM ServiceStarted");

                } catch (Exception ex) {

                    ex.printStackTrace();
                }

            }
        }).start();


    }


    public static void updateSocketLogin(Context context) {


        SharedPreferences sharedPreferences = context.getSharedPreferences("imenu", Context.MODE_PRIVATE);

        try {
            String deviceId = "imkiosk_" + Helper.getDeviceId(context);
            Log.d("msg", "####IM Service login updated");
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("IMusername", deviceId);
            edit.putString("IMpassword", deviceId);
            edit.apply();
        } catch (Exception ex) {
        }

    }
}
