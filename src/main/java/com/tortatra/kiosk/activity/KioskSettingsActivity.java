/*
 * Runs the kiosk's admin settings screen, which shows a single-column list of setting cards and a
 * device-name editor, and re-downloads location, menu and asset data on request. Each sync method
 * calls fetch, which gets a fresh token, then getLocationData, which stores the location and may
 * start a login, an FCM token update and getMenuData, which filters and saves the menu and hands
 * four asset flags to KioskLoginSettings. A local broadcast receiver, registered in onCreate and
 * removed in onDestroy, reads the same four flags from a login-settings message and schedules
 * banner image, font and voice downloads with Handler delays. Each request is JSON passed through
 * ConstantVariables.getBase64RequestJson and sent with Retrofit. A reply counts only with HTTP
 * 200, service status "S" and non-empty decoded data. The steps share the "kiosk"
 * SharedPreferences, the progressDialog field, menuId, and static URL and file-name arrays on
 * MainActivity.
 */
package com.tortatra.kiosk.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.KioskSettingsItemAdapter;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.DoLogin;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.helper.KioskLoginSettings;
import com.tortatra.kiosk.helper.MenuStorageHelper;
import com.tortatra.kiosk.helper.SaveLocationModel;
import com.tortatra.kiosk.helper.UpdateFcm;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.linkedQueueImgDownload.DownloadQueueModel;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.LocationModel;
import com.tortatra.kiosk.model.LocationRequestModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.MenuRequestModel;
import com.tortatra.kiosk.model.SettingsCardItemData;
import com.tortatra.kiosk.model.TokenRequestModel;
import com.tortatra.kiosk.model.TokenResponseModel;
import com.tortatra.kiosk.model.UpdateDeviceNameReqModel;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KioskSettingsActivity extends BaseAppCompatTimerActivity {
    TextView adminTitle;
    EditText deviceNameET;
    MaterialButton backButton;
    Context context;
    RelativeLayout kioskSettingLayout;
    TextView updateDeviceName, deviceNameLabel;
    /**
     * Shared by updateDeviceName and the whole sync chain. Each step dismisses whatever dialog
     * this field holds and may replace it, so only the latest one can be dismissed through it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the timed "Syncing ..." dialog from getMenuData. Only its own Handler timer dismisses
     * it, never the network callbacks.
     */
    ProgressDialog progressDialog2;
    KioskSettingsItemAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * These titles are instance fields, so they are set before onCreate runs generateCardList.
     * They serve as the card labels.
     */
    public String
            OFFLINE_SIREN = "Offline Siren",
            PRINTER_WARNINGS = "Printer Warnings",
            REVERSE_PRINT = "Reverse Print",
            KIOSK_STORAGE = "Kiosk Storage",
            SYNC_ALL = "Sync All",
            LOCATION_N_MENU = "Location Details & Menus",
            ITEM_IMAGES = "Item Images",
            BANNER_IMAGES = "Banner Images",
            FONTS = "Fonts",
            VOICE_PROMPTS = "Voice prompts",
            SCREEN_PINNING = "Screen Lock";
    private List<SettingsCardItemData> cardList;
    /**
     * Compared in onRequestPermissionsResult. A grant for this code restarts the font
     * delete-and-download pass.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_FOR_FONTS = 369;
    /**
     * Read and written only inside the two synchronized register and unregister methods. It keeps
     * the receiver from being registered twice or unregistered when it is not registered.
     */
    private boolean mServiceBroadcastReceiverRegistered = false;
    /**
     * Serializes every request model and parses every decoded response body on this screen.
     */
    Gson gson = new Gson();
    /**
     * Maps a file name to its DownloadManager id. A second download of the same name replaces the
     * earlier id.
     */
    private Map<String, Long> downloadIDs = new HashMap<>();
    DownloadManager downloadManager;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    FontsHelper fontsHelper;
    String ipos_deviceid = "";
    String versionName = ConstantVariables.VERSION_NAME;
    /**
     * Stays -1 until getLocationData stores the id of the first menu. getMenuData sends this
     * value, so it must run after a successful location step.
     */
    int menuId = -1;
    /**
     * Holds the latest token from the Firebase callback. That token is also passed straight to
     * UpdateFcm.
     */
    String fcmToken = "";

    /**
     * Sets up the screen in a fixed order. The card list exists before the adapter, views are
     * found before they are colored, and the broadcast receiver is registered before any sync card
     * can start work.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosk_settings);
        context = KioskSettingsActivity.this;
        resetTimer();
        // Must run before the adapter is built, because the adapter takes this list.
        cardList = generateCardList();
        kioskSettingLayout = findViewById(R.id.kioskSettingLayout);
        recyclerView = findViewById(R.id.recyclerView);
        backButton = findViewById(R.id.backButton);
        adminTitle = findViewById(R.id.adminTitle);
        deviceNameLabel = findViewById(R.id.deviceNameLabel);
        updateDeviceName = findViewById(R.id.updateDeviceName);
        deviceNameET = findViewById(R.id.deviceNameET);
        // Used by downloadFont and downloadVoiceFont to enqueue files.
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        // Each configured color goes through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse. A bad value therefore stops
        // onCreate at this point.
        kioskSettingLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        adminTitle.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        backButton.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        backButton.setIconTint(ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor())));

        ipos_deviceid = Helper.getDeviceId(context);


        adapter = new KioskSettingsItemAdapter(context, cardList, KioskSettingsActivity.this);
        // A GridLayoutManager with a span count of 1 lays the cards out as one vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // *** Set the layout animation for the RecyclerView ***
        AnimationSet set = new AnimationSet(true);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_fast);
        Animation fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        set.addAnimation(animation);
        set.addAnimation(fadeAnimation);
        LayoutAnimationController controller = new LayoutAnimationController(set);
        recyclerView.setLayoutAnimation(controller);
        // Runs the layout animation on the next layout pass instead of immediately, so the cards
        // animate once the adapter has bound them.
        recyclerView.scheduleLayoutAnimation();
        // Registered here so that a login-settings broadcast triggered by any sync is received
        // while this screen is open.
        registerServiceBroadcast();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing leads to onDestroy, which unregisters the broadcast receiver.
                finish();
            }
        });
        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(adminTitle, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(deviceNameLabel, FontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(updateDeviceName, FontsHelper.fontBold);
        updateDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name that is empty or only whitespace sends no request and shows a toast.
                if (deviceNameET.getText().toString().trim().isEmpty()) {
                    Helper.showToastKiosk(context, "Enter a device name.");
                } else {
                    try {
                        // Falls back to a new View when nothing has focus, so there is always a
                        // view to take a window token from. Any exception is ignored so the update
                        // still goes ahead.
                        View focusedView = getCurrentFocus();
                        if (focusedView == null) {
                            focusedView = new View(context);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    // The trimmed text is sent, and the same trimmed value is stored once the
                    // server confirms it.
                    updateDeviceName(deviceNameET.getText().toString().trim());

                }
            }
        });

        GradientDrawable gradientDrawable1 = new GradientDrawable();
        // The eight values are x and y radii for the four corners in turn, so every corner is
        // rounded by 20 pixels.
        gradientDrawable1.setCornerRadii(new float[]{20, 20, 20, 20, 20, 20, 20, 20});
        gradientDrawable1.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryDarkColor()));
        updateDeviceName.setBackground(gradientDrawable1);
        // Runs after the listeners are set, so the field holds the stored name when the screen
        // first shows.
        setDeviceName();
    }

    /**
     * Fills the name field from the "kiosk_device_name" preference, using an empty string when it
     * is absent. With no stored name the field takes focus so a name can be typed. Otherwise the
     * soft keyboard is hidden, with the same fallback view as the update button. Focus and
     * keyboard errors are ignored.
     */
    private void setDeviceName() {
        SharedPreferences sharedPreferences = getSharedPreferences("kiosk", MODE_PRIVATE);
        String device_name = sharedPreferences.getString("kiosk_device_name", "");
        deviceNameET.setText(device_name);
        if (device_name.isEmpty()) {
            try {
                deviceNameET.requestFocus();
            } catch (Exception e) {
            }
        } else {
            try {
                View focusedView = getCurrentFocus();
                if (focusedView == null) {
                    focusedView = new View(KioskSettingsActivity.this);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Sends the new name together with the device id and the stored location id. It saves the name
     * locally only when the server answers HTTP 200 with service status "S". Every other outcome
     * leaves the stored name unchanged.
     */
    public void updateDeviceName(String device_name) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", MODE_PRIVATE);
        String restlocation_id = sharedPreferences.getString("restLocationId", "");
        String app_code = "YOUR_APP_CODE";
        // The dialog is indeterminate and not cancelable, so the back key cannot close it while
        // the request is running.
        progressDialog = ProgressDialog.show(context, "Loading....", "Please wait", true, false);
        // A dialog has its own window, so the system bars are hidden on its decor view as well as
        // on the activity.
        hideSystemUI(progressDialog.getWindow().getDecorView());
        // If the stored restLocationId is empty or not a number, parseInt throws
        // NumberFormatException here, before any request is built.
        int rest_location_id = Integer.parseInt(restlocation_id);

        UpdateDeviceNameReqModel loginRequestModel = new UpdateDeviceNameReqModel(app_code, new UpdateDeviceNameReqModel.Data(Helper.getDeviceId(context), rest_location_id, device_name));
        String json = gson.toJson(loginRequestModel);

        Call<DataModel> call = RetrofitClient
                .getInstance("https://kioskapi.example/")
                .create(LunchAPI.class).Update_KISOK_DeviceName(ConstantVariables.getBase64RequestJson(json));

        // The request runs asynchronously. On Android, Retrofit delivers these callbacks on the
        // main thread, which is why they can touch dialogs and show toasts.
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(@NonNull Call<DataModel> call, @NonNull Response<DataModel> response) {
                Log.d("Update_KISOK_DeviceName", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());

                try {
                    // Dismissing first means the dialog closes on every reply, including the
                    // non-2xx replies that return just below.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                // A reply outside the 2xx range ends here with no toast.
                if (!response.isSuccessful()) {
                    int responseCode = response.code();
                    return;
                }

                String responseMsg = "";
                boolean isSuccess = false;
                if (response.code() == 200) {
                    DataModel apiResponseDataModel = response.body();
                    if (apiResponseDataModel != null) {
                        if (apiResponseDataModel.getMessage() != null) {
                            responseMsg = apiResponseDataModel.getMessage();
                        }
                        // The name is stored only when all three conditions hold: status 200, a
                        // non-null body, and service status "S".
                        if (apiResponseDataModel.getServiceStatus() != null && apiResponseDataModel.getServiceStatus().equals("S")) {
                            Log.d("Update_KISOK_DeviceName", "#### ------->Success");
                            SharedPreferences sharedPreferences = getSharedPreferences("kiosk", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("kiosk_device_name", device_name);
                            editor.apply();
                            isSuccess = true;
                        }
                    }
                }
                // Used when the body is missing or carries no message, so a toast always has text.
                if (responseMsg.isEmpty()) {
                    responseMsg = "Something went wrong";
                }
                // A failure is shown with showToastKiosk and a success with showGreenToastKiosk.
                // Both show the server message, or the fallback text.
                if (!isSuccess) {
                    Helper.showToastKiosk(context, responseMsg);
                } else {
                    Helper.showGreenToastKiosk(context, responseMsg);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("Update_KISOK_DeviceName", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.toString());
                // A canceled call shows no network toast, but the dialog is still dismissed.
                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection.");
                }
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * The order of the adds is the display order. Screen Lock, Offline Siren, Printer Warnings and
     * Reverse Print pass true as the third argument, and only Screen Lock passes true as the
     * fourth. An icon id of 0 marks a card that has no drawable.
     */
    private List<SettingsCardItemData> generateCardList() {
        List<SettingsCardItemData> list = new ArrayList<>();
        list.add(new SettingsCardItemData(R.drawable.ic_update, SCREEN_PINNING, true, true));
        list.add(new SettingsCardItemData(0, OFFLINE_SIREN, true, false));
        list.add(new SettingsCardItemData(0, PRINTER_WARNINGS, true, false));
        list.add(new SettingsCardItemData(0, REVERSE_PRINT, true, false));
        list.add(new SettingsCardItemData(R.drawable.ic_update, SYNC_ALL, false, false));
        list.add(new SettingsCardItemData(R.drawable.ic_update, LOCATION_N_MENU, false, false));
        list.add(new SettingsCardItemData(R.drawable.ic_update, ITEM_IMAGES, false, false));
        list.add(new SettingsCardItemData(R.drawable.ic_update, BANNER_IMAGES, false, false));
        list.add(new SettingsCardItemData(R.drawable.ic_update, FONTS, false, false));
        list.add(new SettingsCardItemData(R.drawable.ic_update, VOICE_PROMPTS, false, false));
        list.add(new SettingsCardItemData(R.drawable.ic_eye_icon, KIOSK_STORAGE, false, false));
        return list;
    }

    /**
     * The fetch arguments after the message are, in order: login, menu, FCM update, item images,
     * banner images, fonts and voice prompts. Sync All sets every one of them to true.
     */
    public void syncAll() {
        fetch("Please wait", true, true, true, true, true, true, true);
    }

    /**
     * Refreshes the location with login and FCM update and reloads the menu, but passes no asset
     * flags. No syncing dialog or asset download follows.
     */
    public void syncLOCATION_N_MENU() {
        fetch("Please wait", true, true, true, false, false, false, false);
    }

    /**
     * The menu flag stays true in every asset-only sync, because the asset flags reach
     * ImagesHelper and KioskLoginSettings only through getMenuData. Login and FCM update are
     * skipped.
     */
    public void syncITEM_IMAGES() {
        fetch("Please wait", false, true, false, true, false, false, false);
    }

    public void syncBANNER_IMAGES() {
        fetch("Please wait", false, true, false, false, true, false, false);
    }

    public void syncFONTS() {
        fetch("Please wait", false, true, false, false, false, true, false);
    }

    public void syncVOICE_PROMPTS() {
        fetch("Please wait", false, true, false, false, false, false, true);
    }

    public void gotoKioskStorageActivity() {
        startActivity(new Intent(this, KioskStorageActivity.class));
    }

    /**
     * First step of the sync chain. It requests a new token, stores it, and then calls
     * getLocationData with all the flags unchanged. Any failure here, whether a network error, a
     * non-2xx reply, a status other than "S", empty data or unparsable JSON, ends the chain before
     * the location step.
     */
    private void fetch(String loadingMsg, boolean isForDoLogin, boolean isForMenu, boolean isForUpdateFcm, boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS) {
        SharedPreferences sharedPreferences = getSharedPreferences("kiosk", MODE_PRIVATE);
        String mobUrl = sharedPreferences.getString("mobUrl", "");
        String restlocation_id = sharedPreferences.getString("restLocationId", "");
        String app_code = sharedPreferences.getString("AppCode", "");
        String mobUrl_Id = sharedPreferences.getString("mobUrl_Id", "");
        String token = sharedPreferences.getString("token", "");
        String serial_key = Helper.getDeviceId(context);
        int rest_location_id = 0;
        try {
            rest_location_id = Integer.parseInt(restlocation_id);
        } catch (Exception e) {

        }

        // This dialog always says "Please wait". The caller's loadingMsg is first shown by
        // getLocationData.
        progressDialog = ProgressDialog.show(context, "Loading....", "Please wait", true, false);
        hideSystemUI(progressDialog.getWindow().getDecorView());

        // The token request carries the app code, mobUrl and mobUrl_Id from preferences plus the
        // fixed literal "imkiosk".
        TokenRequestModel loginLaunchRequestModel = new TokenRequestModel(app_code, mobUrl, new TokenRequestModel.Data(mobUrl_Id, "imkiosk"));
        String json = gson.toJson(loginLaunchRequestModel);

        Call<DataModel> call = RetrofitClient
                .getInstance("https://kioskapi.example/")
                .create(LunchAPI.class).GetNewToken(ConstantVariables.getBase64RequestJson(json));

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(@NonNull Call<DataModel> call, @NonNull Response<DataModel> response) {
                try {
                    // Dismissed before the reply is checked. On success getLocationData opens its
                    // own dialog.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                Log.d("GetNewToken", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());
                // A reply outside the 2xx range returns here with no toast, and the sync stops.
                if (!response.isSuccessful()) {
                    int responseCode = response.code();
                    return;
                }

                String responseMsg = "";
                if (response.code() == 200) {
                    DataModel apiResponseDataModel = response.body();
                    if (apiResponseDataModel != null) {
                        if (apiResponseDataModel.getMessage() != null) {
                            responseMsg = apiResponseDataModel.getMessage();
                        }
                        if (apiResponseDataModel.getServiceStatus() != null && apiResponseDataModel.getServiceStatus().equals("S")) {
                            String decodedData = ConstantVariables.getStringFromEncodedBase64String(apiResponseDataModel.getData());
                            // An empty decoded payload ends the chain silently.
                            if (!decodedData.isEmpty()) {

                                TokenResponseModel tokenResponseModel = null;
                                try {
                                    // A parse failure leaves tokenResponseModel null, so the check
                                    // below skips the location step.
                                    tokenResponseModel = gson.fromJson(decodedData, TokenResponseModel.class);

                                } catch (Exception e) {

                                }

                                if (tokenResponseModel != null) {
                                    Log.d("GetNewToken", "#### ------->Success");
                                    // A missing tId is stored as an empty string, which then
                                    // replaces any earlier token.
                                    String tId = tokenResponseModel.gettId() != null ? tokenResponseModel.gettId() : "";
                                    String locationCurrentDate = "";
                                    if (tokenResponseModel.getLocationCurrentDate() != null) {
                                        locationCurrentDate = tokenResponseModel.getLocationCurrentDate();
                                    }

                                    SharedPreferences sharedPreferences = getSharedPreferences("kiosk", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("token", tId);
                                    editor.putString("locationCurrentDate", locationCurrentDate);
                                    // The save time is stored next to the location date, so later
                                    // reads can tell when that date was captured.
                                    editor.putString("locationCurrentDateSAVETIME", ConstantVariables.getTimeToSaveLocationCurrentDate());
                                    // apply() updates the in-memory preferences at once, so
                                    // getLocationData reads the new token even though the disk
                                    // write is asynchronous.
                                    editor.apply();
                                    // All eight flags and the loading message pass through
                                    // unchanged. Only the parameter order differs from fetch.
                                    getLocationData(isForDoLogin, isForMenu, isForUpdateFcm, loadingMsg, isITEM_IMAGES, isBANNER_IMAGES, isFONTS, isVOICE_PROMPTS);
                                }
                            }
                        }
                    }
                }
                if (responseMsg.isEmpty()) {

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("GetNewToken", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.getLocalizedMessage());
                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection");
                }
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
                t.printStackTrace();
            }
        });

    }

    /**
     * Second step of the chain. It fetches location details, stores the raw decoded JSON and
     * broadcasts a location update. It then optionally runs DoLogin and the FCM update, and calls
     * getMenuData when the menu flag is set. Its dialog stays open only when the menu step has
     * started, because getMenuData dismisses it.
     */
    private void getLocationData(boolean isForDoLogin, boolean isForMenu, boolean isForUpdateFcm, String loadingMsg, boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS) {
        SharedPreferences sharedPreferences = getSharedPreferences("kiosk", MODE_PRIVATE);
        String mobUrl = sharedPreferences.getString("mobUrl", "");
        String restlocation_id = sharedPreferences.getString("restLocationId", "");
        String app_code = sharedPreferences.getString("AppCode", "");
        String mobUrl_Id = sharedPreferences.getString("mobUrl_Id", "");
        String token = sharedPreferences.getString("token", "");
        String serial_key = Helper.getDeviceId(context);
        int rest_location_id = 0;
        // An empty or non-numeric restLocationId falls back to 0, and that 0 is sent as the
        // location id.
        try {
            rest_location_id = Integer.parseInt(restlocation_id);
        } catch (Exception e) {

        }
        // Closes any dialog still held in the field before a new one replaces the reference.
        // Without this, the old dialog could no longer be dismissed.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
        }
        // This is the first dialog to show the caller's loading message.
        progressDialog = ProgressDialog.show(context, "Loading....", loadingMsg, true, false);
        hideSystemUI(progressDialog.getWindow().getDecorView());
        // The token is the one fetch has just stored in preferences.
        LocationRequestModel loginLaunchRequestModel = new LocationRequestModel(token, app_code, new LocationRequestModel.Data(rest_location_id, mobUrl_Id));
        String json = gson.toJson(loginLaunchRequestModel);

        Call<DataModel> call = RetrofitClient
                .getInstance("https://kioskapi.example/")
                .create(LunchAPI.class).GetLocationdetails(ConstantVariables.getBase64RequestJson(json));
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(@NonNull Call<DataModel> call, @NonNull Response<DataModel> response) {
                // The whole reply handler sits inside a try block, so any exception, including one
                // from the menus list below, ends at the catch that dismisses the dialog.
                try {
                    Log.d("GetLocationdetails", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());
                    if (!response.isSuccessful()) {
                        int responseCode = response.code();
                        progressDialog.dismiss();
                        return;
                    }

                    String responseMsg = "";
                    // Becomes true only when getMenuData is called. That method then owns
                    // dismissing the dialog, so the check near the end leaves it open.
                    boolean isMenuStarted = false;
                    if (response.code() == 200) {
                        DataModel apiResponseDataModel = response.body();
                        if (apiResponseDataModel != null) {
                            if (apiResponseDataModel.getMessage() != null) {
                                responseMsg = apiResponseDataModel.getMessage();
                            }
                            if (apiResponseDataModel.getServiceStatus() != null && apiResponseDataModel.getServiceStatus().equals("S")) {
                                String apiResponseDecodedData = ConstantVariables.getStringFromEncodedBase64String(apiResponseDataModel.getData());
                                if (!apiResponseDecodedData.isEmpty()) {

                                    LocationModel locationModel = null;
                                    try {
                                        locationModel = gson.fromJson(apiResponseDecodedData, LocationModel.class);

                                    } catch (Exception e) {

                                    }

                                    if (locationModel != null) {
                                        Log.d("GetLocationdetails", "#### ------->Success");
                                        SaveLocationModel saveLocationModel = new SaveLocationModel(context);
                                        // The decoded JSON text is saved as received, not the
                                        // parsed model.
                                        saveLocationModel.updateLocation(apiResponseDecodedData);
                                        ArrayList<LocationModel.Menus> menusArrayList = locationModel.getMenus();
                                        // Only the first menu's id is kept. An empty or null menus
                                        // list throws here, and the outer catch then dismisses the
                                        // dialog and skips the broadcast, login, FCM and menu
                                        // steps.
                                        menuId = menusArrayList.get(0).getId();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("action", ConstantVariables.MSG_ON_LOCATION_UPDATE);
                                        // Sent before the optional steps, so the location update
                                        // is announced even if login or the menu step fails later.
                                        ConstantVariables.broadcastMessage(bundle, context);
                                        if (isForDoLogin) {
                                            DoLogin doLogin = new DoLogin(context);
                                            // The login runs with argument 1. Both callback
                                            // methods are empty, so its outcome does not affect
                                            // the rest of this chain.
                                            doLogin.process(1, new DoLogin.LoginCallback() {
                                                @Override
                                                public void onSuccess(int statusCode) {

                                                }

                                                @Override
                                                public void onFailure(String errorMessage) {

                                                }
                                            });
                                        }
                                        if (isForUpdateFcm) {
                                            // The Firebase token arrives asynchronously. The FCM
                                            // update can therefore finish before or after the menu
                                            // request, in no fixed order.
                                            FirebaseMessaging.getInstance().getToken()
                                                    .addOnCompleteListener(new OnCompleteListener<String>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<String> task) {
                                                            // When no token can be fetched, the failure is
                                                            // logged and UpdateFcm is not run.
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
                                        if (isForMenu) {
                                            isMenuStarted = true;
                                            getMenuData(isITEM_IMAGES, isBANNER_IMAGES, isFONTS, isVOICE_PROMPTS);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (responseMsg.isEmpty()) {
                    }
                    // Covers every path that did not reach getMenuData, including a non-"S"
                    // status, empty data and a null model.
                    if (!isMenuStarted) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception de) {
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("GetLocationdetails", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.getLocalizedMessage());
                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection");
                }
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Third step of the chain. It requests the menu for menuId, drops items that are not open on
     * the location's current weekday, and saves and publishes the result. It then shows a timed
     * syncing dialog, starts the item image refresh if requested, and passes the asset flags to
     * KioskLoginSettings. It shows no dialog of its own; it dismisses the one getLocationData left
     * open.
     */
    private void getMenuData(boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", MODE_PRIVATE);
        String mobUrl = sharedPreferences.getString("mobUrl", "");
        String restlocation_id = sharedPreferences.getString("restLocationId", "");
        String app_code = sharedPreferences.getString("AppCode", "");
        String mobUrl_Id = sharedPreferences.getString("mobUrl_Id", "");
        String app_userid = sharedPreferences.getString("pOSUserName", "");
        String app_password = sharedPreferences.getString("pOSUserPassword", "");
        String token = sharedPreferences.getString("token", "");
        String serial_key = Helper.getDeviceId(context);
        int rest_location_id = 0;
        try {
            rest_location_id = Integer.parseInt(restlocation_id);
        } catch (Exception e) {

        }
        // Relies on menuId having been set by getLocationData. The other two literal values are
        // sent exactly as written.
        MenuRequestModel.MenuRequestData data = new MenuRequestModel.MenuRequestData(menuId, rest_location_id, mobUrl_Id, "1", 0);
        MenuRequestModel loginRequestModel = new MenuRequestModel(token, data);
        String json = gson.toJson(loginRequestModel);

        Call<DataModel> call = RetrofitClient
                .getInstance("https://kioskapi.example/")
                .create(LunchAPI.class).GetMenuDetail(ConstantVariables.getBase64RequestJson(json));

        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(@NonNull Call<DataModel> call, @NonNull Response<DataModel> response) {
                Log.d("GetMenuDetail", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());
                // On a reply outside the 2xx range the location-step dialog is dismissed here,
                // because the common dismiss at the end is skipped by the return.
                if (!response.isSuccessful()) {
                    int responseCode = response.code();
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    return;
                }

                String responseMsg = "";
                if (response.code() == 200) {
                    DataModel apiResponseDataModel = response.body();
                    if (apiResponseDataModel != null) {
                        if (apiResponseDataModel.getMessage() != null) {
                            responseMsg = apiResponseDataModel.getMessage();
                        }
                        if (apiResponseDataModel.getServiceStatus() != null && apiResponseDataModel.getServiceStatus().equals("S")) {
                            String apiResponseDecodedData = ConstantVariables.getStringFromEncodedBase64String(apiResponseDataModel.getData());
                            if (!apiResponseDecodedData.isEmpty()) {
                                MenuModel menuModel = null;
                                try {
                                    // A parse failure leaves menuModel null. The filtering block
                                    // then throws on getCatList and is skipped as a whole, and the
                                    // null check below stops the save.
                                    menuModel = gson.fromJson(apiResponseDecodedData, MenuModel.class);
                                } catch (Exception e) {
                                }
                                try {
                                    ArrayList<MenuModel.CatList> filteredCatList = new ArrayList<>();
                                    // Each category keeps only the items that ItemHelper.getOpenOn
                                    // accepts for today. A category whose list ends up empty is
                                    // dropped, and so is one whose item list is null, because it
                                    // is never added. For example, if one category has three items
                                    // with one open today and another has two items with none
                                    // open, the result holds one category with one item.
                                    for (int i = 0; i < menuModel.getCatList().size(); i++) {
                                        try {
                                            MenuModel.CatList catList = menuModel.getCatList().get(i);
                                            if (catList.getItemList() != null) {
                                                Calendar mCalendar = ConstantVariables.getLocationCalender(context);
                                                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7
                                                // for Saturday. The calendar comes from
                                                // ConstantVariables.getLocationCalender, not from
                                                // the device default.
                                                int currentDayInt = mCalendar.get(Calendar.DAY_OF_WEEK);
                                                ArrayList<MenuModel.CatList.ItemList> itemListArrayList = new ArrayList<>();
                                                for (int a = 0; a < catList.getItemList().size(); a++) {
                                                    // An exception on one item drops only that item. The
                                                    // per-category catch below drops only that category.
                                                    try {
                                                        MenuModel.CatList.ItemList mItemList = catList.getItemList().get(a);
                                                        if (ItemHelper.getOpenOn(mItemList.getOpenOn(), currentDayInt)) {
                                                            itemListArrayList.add(mItemList);
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                                catList.setItemList(itemListArrayList);

                                                if (!itemListArrayList.isEmpty()) {
                                                    filteredCatList.add(catList);
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Replaces the whole category list, so categories that were
                                    // filtered out are gone from the saved menu too.
                                    menuModel.setCatList(filteredCatList);
                                } catch (Exception e) {

                                }
                                if (menuModel != null) {
                                    Log.d("MenuRequestData", "#### ------->Success");
                                    try {
                                        // The filtered menu is published in the static
                                        // ConstantVariables.menuModelG before it is written to
                                        // storage.
                                        ConstantVariables.menuModelG = menuModel;
                                        Log.d("MenuUpdate", "---> !!!!!! MENU VERSION In, " + ConstantVariables.menuModelG.MenuVersion);
                                        boolean isMenuModelSaved = MenuStorageHelper.saveMenu(context, menuModel);
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        // Records whether MenuStorageHelper reported a successful
                                        // save, together with the app version that did the sync.
                                        editor.putBoolean("isMenuModelSaved", isMenuModelSaved);
                                        editor.putString("app_version", versionName);
                                        editor.apply();
                                        // The all-four case shows a combined message for 40 s.
                                        // Otherwise the first true flag, checked in the order
                                        // item, banner, fonts, voice, picks the message and time:
                                        // 20, 20, 15 or 30 s. For example, syncFONTS shows
                                        // "Syncing Fonts...." for 15 s, and a sync with no asset
                                        // flags shows nothing. The timer is fixed and does not
                                        // wait for the downloads.
                                        if (isITEM_IMAGES && isBANNER_IMAGES && isFONTS && isVOICE_PROMPTS) {
                                            progressDialog2 = ProgressDialog.show(context, "Syncing Item images, Banner images, Fonts & Voice prompts....", "Please wait", true, false);
                                            hideSystemUI(progressDialog2.getWindow().getDecorView());
                                            new Handler().postDelayed(() -> {
                                                try {
                                                    progressDialog2.dismiss();
                                                } catch (Exception ignored) {
                                                }
                                            }, 40000);
                                        } else if (isITEM_IMAGES) {
                                            progressDialog2 = ProgressDialog.show(context, "Syncing Item images....", "Please wait", true, false);
                                            hideSystemUI(progressDialog2.getWindow().getDecorView());
                                            new Handler().postDelayed(() -> {
                                                try {
                                                    progressDialog2.dismiss();
                                                } catch (Exception ignored) {
                                                }
                                            }, 20000);
                                        } else if (isBANNER_IMAGES) {
                                            progressDialog2 = ProgressDialog.show(context, "Syncing Banner images....", "Please wait", true, false);
                                            hideSystemUI(progressDialog2.getWindow().getDecorView());
                                            new Handler().postDelayed(() -> {
                                                try {
                                                    progressDialog2.dismiss();
                                                } catch (Exception ignored) {
                                                }
                                            }, 20000);
                                        } else if (isFONTS) {
                                            progressDialog2 = ProgressDialog.show(context, "Syncing Fonts....", "Please wait", true, false);
                                            hideSystemUI(progressDialog2.getWindow().getDecorView());
                                            new Handler().postDelayed(() -> {
                                                try {
                                                    progressDialog2.dismiss();
                                                } catch (Exception ignored) {
                                                }
                                            }, 15000);
                                        } else if (isVOICE_PROMPTS) {
                                            progressDialog2 = ProgressDialog.show(context, "Syncing Voice prompts....", "Please wait", true, false);
                                            hideSystemUI(progressDialog2.getWindow().getDecorView());
                                            new Handler().postDelayed(() -> {
                                                try {
                                                    progressDialog2.dismiss();
                                                } catch (Exception ignored) {
                                                }
                                            }, 30000);
                                        }
                                        // The delete runs synchronously in this callback, and
                                        // DownloadAllImages is posted one second later. The new
                                        // download therefore always starts after the delete call
                                        // has returned.
                                        if (isITEM_IMAGES) {
                                            try {
                                                ImagesHelper imageHelper = new ImagesHelper(context);
                                                imageHelper.deleteAll();
                                            } catch (Exception e) {
                                            }

                                            new Handler().postDelayed(() -> {
                                                try {
                                                    ImagesHelper imageHelper = new ImagesHelper(context);
                                                    imageHelper.DownloadAllImages();
                                                } catch (Exception ignored) {
                                                }
                                            }, 1000);
                                        }
                                        // The four flags passed here have the same names as the
                                        // extras the receiver below reads from
                                        // MSG_ON_LOGIN_SETTINGS_UPDATED_FROM_SETTINGS.
                                        KioskLoginSettings kioskLoginSettings = new KioskLoginSettings(context, true);
                                        kioskLoginSettings.process(isITEM_IMAGES, isBANNER_IMAGES, isFONTS, isVOICE_PROMPTS);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }
                if (responseMsg.isEmpty()) {

                }

                try {
                    // Runs after every path that got past the non-success return, so the
                    // location-step dialog closes even when parsing or saving failed.
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("GetMenuDetail", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.getLocalizedMessage());
                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection");
                }
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Called from the receiver after its fonts delay. It starts the delete-then-download pass for
     * fonts.
     */
    private void downloadFontsData() {
        checkFontFilesAndDownload();
    }

    /**
     * Acts only on the font permission code. An empty results array, which a permission request
     * returns when it is interrupted, is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_FOR_FONTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkFontFilesAndDownload();
            } else {
                Helper.showToastKiosk(this, "Permission denied");
            }
        }
    }

    /**
     * Deletes each file listed in MainActivity.fontFileNames from KIOSK_FONTS under the app's
     * external files folder and logs whether each delete worked. It then posts startDownloads one
     * second later, so the downloads begin only after every deletion has been tried.
     */
    private void checkFontFilesAndDownload() {
        for (String fontFileName : MainActivity.fontFileNames) {
            String filePath = this.context.getExternalFilesDir(null) + "/KIOSK_FONTS/" + fontFileName;
            File fontFile = new File(filePath);
            if (fontFile.exists()) {
                if (!fontFile.delete()) {
                    Log.d("msg", "####### !!!not able to DELETE " + fontFileName);
                } else {
                    Log.d("msg", "####### !!!DELETE " + fontFileName);
                }
            }
        }
        new Handler().postDelayed(this::startDownloads, 1000);
    }

    /**
     * Overwrites slots 0 to 6 of MainActivity.fontUrls with the configured URLs. A slot keeps its
     * existing URL when the configured one is null or empty. It then downloads every slot, pairing
     * fontUrls[i] with fontFileNames[i], so fontFileNames must be at least as long as fontUrls or
     * the loop throws.
     */
    private void startDownloads() {
        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        String regularFontUrl = deviceSettingsConfigurationModel.getFontRegularFileUrl(); //0
        String boldFontUrl = deviceSettingsConfigurationModel.getFontBoldFileUrl(); //1
        String lightFontUrl = deviceSettingsConfigurationModel.getFontLightFileUrl(); //2
        String regularReceiptFontUrl = deviceSettingsConfigurationModel.getFontRegularFileReceiptUrl(); //3
        String boldReceiptFontUrl = deviceSettingsConfigurationModel.getFontBoldFileReceiptUrl(); //4
        String regularMenuFontUrl = deviceSettingsConfigurationModel.getFontRegularFileUrl(); //5
        String boldMenuFontUrl = deviceSettingsConfigurationModel.getFontBoldFileUrl(); //6
        if (regularFontUrl != null && !regularFontUrl.isEmpty()) {
            MainActivity.fontUrls[0] = regularFontUrl;
        }
        if (boldFontUrl != null && !boldFontUrl.isEmpty()) {
            MainActivity.fontUrls[1] = boldFontUrl;
        }
        if (lightFontUrl != null && !lightFontUrl.isEmpty()) {
            MainActivity.fontUrls[2] = lightFontUrl;
        }
        if (regularReceiptFontUrl != null && !regularReceiptFontUrl.isEmpty()) {
            MainActivity.fontUrls[3] = regularReceiptFontUrl;
        }
        if (boldReceiptFontUrl != null && !boldReceiptFontUrl.isEmpty()) {
            MainActivity.fontUrls[4] = boldReceiptFontUrl;
        }
        if (regularMenuFontUrl != null && !regularMenuFontUrl.isEmpty()) {
            MainActivity.fontUrls[5] = regularMenuFontUrl;
        }
        if (boldMenuFontUrl != null && !boldMenuFontUrl.isEmpty()) {
            MainActivity.fontUrls[6] = boldMenuFontUrl;
        }
        // Runs over the whole array, not just the seven slots set above. Any further slots are
        // downloaded with whatever URLs they already hold.
        for (int i = 0; i < MainActivity.fontUrls.length; i++) {
            String fontUrl = MainActivity.fontUrls[i];
            String fileName = MainActivity.fontFileNames[i];
            downloadFont(fontUrl, fileName);
        }
    }

    /**
     * Enqueues one font download into KIOSK_FONTS under the app's external files folder, using the
     * file name as both the title and the destination name. A folder that cannot be created shows
     * a toast and skips only this file.
     */
    private void downloadFont(String fontUrl, String fileName) {

        File destinationDirectory = new File(getExternalFilesDir(null) + "/KIOSK_FONTS/");

        // File.delete removes a directory only when it is empty. A folder that still holds files
        // stays in place, and the check below then finds that it exists.
        if (destinationDirectory.exists()) {
            destinationDirectory.delete();
        }

        if (!destinationDirectory.exists() && !destinationDirectory.mkdirs()) {
            Helper.showToastKiosk(this, "Failed to create directory");
            Log.d("font directory", "failed to create font directory ");
            return;
        }
        File file = new File(getExternalFilesDir(null) + "/KIOSK_FONTS/", fileName);
        String filePath = file.getAbsolutePath();

        // The system notification stays visible during the download and after it completes. The
        // download may run without charging and over metered or roaming networks.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fontUrl))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(file))
                .setTitle(fileName)
                .setDescription("Downloading fonts")
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);
        // DownloadManager runs the transfer in the background. This method returns as soon as the
        // request is queued.
        long downloadId = downloadManager.enqueue(request);
        downloadIDs.put(fileName, downloadId);
        Log.d("DownloadFilePath", "File path: " + filePath);
        Log.d("Download", "Destination Directory: " + destinationDirectory.getAbsolutePath());
    }

    /**
     * Called from the receiver after its voice delay. It starts the delete-then-download pass for
     * voice prompts.
     */
    private void downloadVoiceData() {
        checkVoiceFilesAndDownload();
    }

    /**
     * A path that does not exist is skipped. Otherwise the result of the delete is logged.
     */
    void deleteFileWithPath(String filename) {
        File file = new File(filename);
        if (file.exists()) {
            if (!file.delete()) {
                Log.d("msg", "####### !!!not able to DELETE " + filename);
            } else {
                Log.d("msg", "####### !!!DELETE " + filename);
            }
        }
    }

    /**
     * Removes every entry listed in KIOSK_VOICE under the app's external files folder and ignores
     * each individual result. listFiles returns null on an I/O error, and that case leaves the
     * delete list empty. Any exception is swallowed.
     */
    private void deleteSoundFiles() {
        try {
            ArrayList<File> deleteList = new ArrayList<>();
            File dir = new File(context.getExternalFilesDir(null) + "/KIOSK_VOICE");

            if (dir.exists() && dir.isDirectory()) {
                // Accept every file in the directory.
                FilenameFilter filter = (dir1, name) -> true;

                // List the files using the provided FilenameFilter
                File[] files = dir.listFiles(filter);

                if (files != null) {
                    deleteList.addAll(Arrays.asList(files));
                }
            }
            for (File file : deleteList) {
                if (file.exists()) {
                    file.delete();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes each known voice file and its numbered variants one to four, then clears the rest of
     * the folder. It updates MainActivity.voiceUrls from configuration and posts the staggered
     * downloads two seconds later.
     */
    private void checkVoiceFilesAndDownload() {
        String filePath;
        String fn;
        for (String fileName : MainActivity.voiceFileNames) {
            filePath = this.context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fileName;
            deleteFileWithPath(filePath);
            try {
                // replaceAll treats voiceExtension as a regular expression and removes every match
                // anywhere in the name, not only at the end. For a name made of a stem plus
                // voiceExtension, fn is the stem, and the four deletes below target stem-1 to
                // stem-4 with the same extension.
                fn = fileName.replaceAll(VoicePromptHelper.voiceExtension, "");
                deleteFileWithPath(this.context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fn + "-1" + VoicePromptHelper.voiceExtension);
                deleteFileWithPath(this.context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fn + "-2" + VoicePromptHelper.voiceExtension);
                deleteFileWithPath(this.context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fn + "-3" + VoicePromptHelper.voiceExtension);
                deleteFileWithPath(this.context.getExternalFilesDir(null) + "/KIOSK_VOICE/" + fn + "-4" + VoicePromptHelper.voiceExtension);
            }catch (Exception e){

            }
        }

        // Runs after the named deletions, so files in the folder that match no known name are
        // removed as well.
        deleteSoundFiles();
        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        String welcomeUrl = deviceSettingsConfigurationModel.getWelcome_SoundFileUrlStr();
        String usePinPadUrl = deviceSettingsConfigurationModel.getUsePinPad_SoundFileUrlStr();
        String thankYouUrl = deviceSettingsConfigurationModel.getThankYouForYourOrder_SoundFileUrlStr();
        String loginNowUrl = deviceSettingsConfigurationModel.getLoginNow_SoundFileUrlStr();
        String internetDisconnectedUrl = deviceSettingsConfigurationModel.getInternetDisconnected_SoundFileUrlStr();
        String couponAddedUrl = deviceSettingsConfigurationModel.getCouponAdded_SoundFileUrlStr();
        String suggestiveSellUrl = deviceSettingsConfigurationModel.getSuggestiveSell_SoundFileUrlStr();
        if (welcomeUrl != null && !welcomeUrl.isEmpty()) {
            MainActivity.voiceUrls[0] = welcomeUrl;
        }
        if (usePinPadUrl != null && !usePinPadUrl.isEmpty()) {
            MainActivity.voiceUrls[1] = usePinPadUrl;
        }
        if (thankYouUrl != null && !thankYouUrl.isEmpty()) {
            MainActivity.voiceUrls[2] = thankYouUrl;
        }
        // Slot indices follow voiceFileNames, not the read order above. The suggestive-sell URL
        // goes to slot 3, and login, disconnect and coupon go to slots 4–6. A slot keeps its
        // existing URL when the configured one is null or empty.
        if (suggestiveSellUrl != null && !suggestiveSellUrl.isEmpty()) {
            MainActivity.voiceUrls[3] = suggestiveSellUrl;
        }
        if (loginNowUrl != null && !loginNowUrl.isEmpty()) {
            MainActivity.voiceUrls[4] = loginNowUrl;
        }
        if (internetDisconnectedUrl != null && !internetDisconnectedUrl.isEmpty()) {
            MainActivity.voiceUrls[5] = internetDisconnectedUrl;
        }
        if (couponAddedUrl != null && !couponAddedUrl.isEmpty()) {
            MainActivity.voiceUrls[6] = couponAddedUrl;
        }

        // The two-second delay counts from when the deletions and URL updates above have finished.
        new Handler().postDelayed(this::startVoiceDownloads, 2000);
    }

    /**
     * Posts one download per slot, each 4 s after the previous one. Slot 0 starts at once, slot 1
     * after 4 s and slot 6 after 24 s. Each runnable reads the arrays when it runs, so it uses the
     * URL held at that moment. The recheck is scheduled immediately afterwards, so its delay
     * counts from the same moment.
     */
    private void startVoiceDownloads() {
        for (int i = 0; i < MainActivity.voiceUrls.length; i++) {
            int delay = i * 4000;
            try {
                int finalI = i;
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    try {
                        String voiceUrl = MainActivity.voiceUrls[finalI];
                        String fileName = MainActivity.voiceFileNames[finalI];
                        downloadVoiceFont(voiceUrl, fileName);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }

                }, delay);
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
        startTimerToCheckVoiceNotSavedIfAny();
    }

    private void startTimerToCheckVoiceNotSavedIfAny() {
        // The check runs after 15 s per voice slot plus 2 ms. With seven slots that is 105,002 ms.
        // Each name missing from KIOSK_VOICE under the app's external files folder is enqueued
        // again, staggered by its own index times 4 s, so gaps appear where files are present.
        int delay = (MainActivity.voiceUrls.length * 15000) + 2;
        new Handler().postDelayed(() -> {
            for (int k = 0; k < MainActivity.voiceUrls.length; k++) {
                String fileName = MainActivity.voiceFileNames[k];
                String filePath = getExternalFilesDir(null) + "/KIOSK_VOICE";
                File file = new File(filePath, fileName);
                boolean isFile = file.exists();
                if (!isFile) {
                    // A copy of the loop index, because the lambda can only capture a variable
                    // that is effectively final.
                    int x = k;
                    new Handler().postDelayed(() -> {
                        String voiceUrl = MainActivity.voiceUrls[x];
                        String fileName2 = MainActivity.voiceFileNames[x];
                        downloadVoiceFont(voiceUrl, fileName2);
                    }, k * 4000);
                }
            }
        }, delay);
    }

    /**
     * Enqueues one voice download into KIOSK_VOICE. Unlike downloadFont, it keeps an existing
     * folder. Every error is caught and printed, including the exception the
     * DownloadManager.Request constructor throws for a URI that is not HTTP or HTTPS, or a null
     * URL.
     */
    private void downloadVoiceFont(String voiceUrl, String fileName) {
        try {
            File destinationDirectory = new File(getExternalFilesDir(null) + "/KIOSK_VOICE/");
            if (!destinationDirectory.exists() && !destinationDirectory.mkdirs()) {
                Helper.showToastKiosk(this, "Failed to create directory");
                Log.d("font directory", "failed to create font directory ");
                return;
            }
            File file = new File(getExternalFilesDir(null) + "/KIOSK_VOICE/", fileName);
            String filePath = file.getAbsolutePath();

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(voiceUrl))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationUri(Uri.fromFile(file))
                    .setTitle(fileName)
                    .setDescription("Downloading Voice")
                    .setRequiresCharging(false)
                    .setAllowedOverMetered(true)
                    .setAllowedOverRoaming(true);
            // The id is stored under the file name. A retry from the recheck timer replaces the
            // first attempt's id.
            long downloadId = downloadManager.enqueue(request);
            downloadIDs.put(fileName, downloadId);
            Log.d("DownloadFilePath", "File path: " + filePath);
            Log.d("Download", "Destination Directory: " + destinationDirectory.getAbsolutePath());
        } catch (Exception v) {
            v.printStackTrace();
        }
    }

    /**
     * Unregistering after super.onDestroy stops the receiver from starting new downloads once the
     * screen is gone. Downloads already in DownloadManager continue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterServiceBroadcast();
        } catch (Exception e) {
        }
    }

    /**
     * LocalBroadcastManager.getInstance resolves to the same singleton from either context, so
     * this removes the receiver that was registered with the application context.
     */
    private synchronized void unregisterServiceBroadcast() {
        try {
            if (!mServiceBroadcastReceiverRegistered) return;
            if (this.context != null)
                LocalBroadcastManager.getInstance(context).unregisterReceiver(serviceBroadcastReceiver);
            mServiceBroadcastReceiverRegistered = false;
        } catch (Exception e) {
        }
    }

    /**
     * Listens only for local in-app broadcasts whose action is ".kioskbroadcast". The flag makes
     * repeated calls harmless.
     */
    private synchronized void registerServiceBroadcast() {
        try {
            if (mServiceBroadcastReceiverRegistered) return;
            LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(serviceBroadcastReceiver, new IntentFilter(".kioskbroadcast"));
            mServiceBroadcastReceiverRegistered = true;
        } catch (Exception e) {
        }
    }

    /**
     * Handles only MSG_ON_LOGIN_SETTINGS_UPDATED_FROM_SETTINGS. It schedules banner images, fonts
     * and voice prompts, each only when its flag is set. The item image flag only affects the
     * delays, because item images are handled in getMenuData.
     */
    private BroadcastReceiver serviceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A bundle with no "action" key yields 0.
            int action = bundle.getInt("action");
            if (action == ConstantVariables.MSG_ON_LOGIN_SETTINGS_UPDATED_FROM_SETTINGS) {
                try {
                    boolean isITEM_IMAGES = bundle.getBoolean("isITEM_IMAGES");
                    boolean isBANNER_IMAGES = bundle.getBoolean("isBANNER_IMAGES");
                    boolean isFONTS = bundle.getBoolean("isFONTS");
                    boolean isVOICE_PROMPTS = bundle.getBoolean("isVOICE_PROMPTS");

                    // By default fonts start after 2 s and voice after 10 s. When not all four
                    // flags are set, only the first true flag among banner, fonts and voice
                    // matters. Banner keeps voice at 10 s, fonts alone drops the fonts delay to 1
                    // s, and voice with neither banner nor fonts drops the voice delay to 1 s. For
                    // example, all four give banner 1 s, fonts 2 s and voice 10 s, while fonts
                    // plus voice without banner give fonts 1 s and voice 10 s.
                    int delayForFonts = 2000;
                    int delayForVoice = 10000;

                    if (!(isITEM_IMAGES && isBANNER_IMAGES && isFONTS && isVOICE_PROMPTS)) {
                        if (isBANNER_IMAGES) {
                            delayForVoice = 10000;
                        } else if (isFONTS) {
                            delayForFonts = 1000;
                        } else if (isVOICE_PROMPTS) {
                            delayForVoice = 1000;
                        }
                    }

                    // Banner images always start after 1 s, whatever the other flags are.
                    if (isBANNER_IMAGES) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            downloadBannerImages();
                        }, 1000);
                    }
                    if (isFONTS) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            downloadFontsData();
                        }, delayForFonts);
                    }
                    if (isVOICE_PROMPTS) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            downloadVoiceData();
                        }, delayForVoice);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Deletes the six dashboard, banner, logo, eat-in and take-away image files from
     * KioskApp/KIOSK_IMAGES in internal storage. It then adds one entry per image, built from the
     * configured URL, to ImagesHelper's static queues, and starts no download itself. The
     * dashboard and take-away entries share downloadQueue, and the other four each go to their own
     * queue.
     */
    private void downloadBannerImages() {
        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        ArrayList<String> deleteList = new ArrayList<>();
        deleteList.add(ImagesHelper.DashboardImageFileName);
        deleteList.add(ImagesHelper.BannerImageFileName);
        deleteList.add(ImagesHelper.AppLogoMainImageFileName);
        deleteList.add(ImagesHelper.AppLogoReceiptImageFileName);
        deleteList.add(ImagesHelper.EatInImageFileName);
        deleteList.add(ImagesHelper.TakeAwayImageFileName);
        for (int i = 0; i < deleteList.size(); i++) {
            // Uses internal storage (getFilesDir) with ImagesHelper.imagesExtensions, unlike the
            // fonts and voice files, which live under the external files folder.
            String filePath = context.getApplicationContext().getFilesDir() + "/KioskApp/KIOSK_IMAGES/" + deleteList.get(i) + ImagesHelper.imagesExtensions;
            File file = new File(filePath);
            if (file.exists()) {
                if (!file.delete()) {
                    Log.d("msg", "####### !!!not able to DELETE " + filePath);
                } else {
                    Log.d("msg", "####### !!!DELETED " + filePath);
                }
            }
        }

        ImagesHelper.downloadQueue.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getDashboardImage(), ImagesHelper.DashboardImageFileName, true));
        ImagesHelper.downloadQueue2.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getBannerImage(), ImagesHelper.BannerImageFileName, true));
        ImagesHelper.downloadQueue3.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getAppLogoMain(), ImagesHelper.AppLogoMainImageFileName, true));
        ImagesHelper.downloadQueue4.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getAppLogoReceipt(), ImagesHelper.AppLogoReceiptImageFileName, true));
        ImagesHelper.downloadQueue5.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getEatInImage(), ImagesHelper.EatInImageFileName, true));
        ImagesHelper.downloadQueue.add(new DownloadQueueModel(deviceSettingsConfigurationModel.getTakeAwayImage(), ImagesHelper.TakeAwayImageFileName, true));

    }

    /**
     * Applies the hidden bars again whenever the activity regains focus, for example after one of
     * the progress dialogs closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI(getWindow().getDecorView());
        }
    }

    /**
     * The LAYOUT flags keep content laid out as if the bars were absent, so the layout does not
     * jump when the bars hide. With IMMERSIVE_STICKY, a swipe shows the bars only briefly before
     * they hide again. The same method is used for the activity and for each dialog window.
     */
    private void hideSystemUI(View decorView) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
