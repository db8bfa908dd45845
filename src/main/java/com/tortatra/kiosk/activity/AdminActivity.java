/*
 * Shows the admin menu as a three-column grid of action cards, built by generateCardList, passed
 * to AdminCardItemAdapter and coloured from DeviceSettingsConfigurationModel. onCreate first reads
 * the installed version, then asks for file-management and install-unknown-apps access, then
 * starts an asynchronous update check. When the server reports a higher version, the callback sets
 * the public fields isNewVersionAvailable, newAppVersionUrl and newAppVersion and refreshes the
 * adapter, which was built with this activity. onActivityResult handles the return from the
 * file-access screen and from device settings. Immersive mode is applied again to the window and
 * to the permission dialog whenever they could bring the system bars back.
 */
package com.tortatra.kiosk.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.AdminCardItemAdapter;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.AdminCardItemData;
import com.tortatra.kiosk.model.CheckUpdateModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminActivity extends BaseAppCompatTimerActivity {

    /**
     * Request code shared by the all-files settings screen and the older runtime permission
     * request. onActivityResult checks the outcome again only on API 30 and later.
     */
    private static final int PERMISSION_REQUEST_CODE = 123;
    Context context = this;
    RelativeLayout adminLayout;
    CardView setupPrinterBtn;

    TextView adminTitle,versionTV;
    MaterialButton adminBackButton;
    FontsHelper fontsHelper;
    LinearLayout admin_Screen_linear_layout;

    /**
     * Written only by the update callback and reset at the start of each check, so they describe
     * the latest successful check or nothing.
     */
    public boolean isNewVersionAvailable = false;
    public String newAppVersionUrl = "";
    public String newAppVersion = "";
    static final int REQUEST_WRITE_EXTERNAL_STORAGE = 100;

    private RecyclerView recyclerView;
    private List<AdminCardItemData> cardList;
    private AdminCardItemAdapter adapter;
    /**
     * Card titles used by generateCardList. They are public static, so other classes can refer to
     * the same text.
     */
    public static String APP_SETTING = "Settings";
    public static String APP_KIOSK_SETTING = "Kiosk Settings";
    public static String APP_RESTART = "Restart App";
    public static String APP_SETUP_PRINTER = "Setup Star Printer";
    public static String APP_GENERIC_SETUP_PRINTER = "Setup Generic Printer";
    public static String APP_UPDATE = "Update App";
    public static String APP_ORDERS = "Orders";
    private ProgressDialog progressDialog;
    private int counter = 0;
    /**
     * Request code that onActivityResult treats as a return from device settings, after which it
     * may start lock task mode again.
     */
    public int OPEN_DEVICE_SETTINGS = 200;
    /**
     * Overwritten in getCurrentVersionOfApp. It is split on dots during the update check and each
     * part parsed as a number, so it must look like "2.5" or "2.5.1"; a non-numeric part fails to
     * parse and the check quietly reports nothing.
     */
    String CurrentVersion = "1.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin);

        Helper.FullScreenCall(this);
        resetTimer();

        adminBackButton = findViewById(R.id.adminBackButton);
        adminLayout = findViewById(R.id.adminLayout);
        versionTV = findViewById(R.id.versionTV);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        cardList = generateCardList();
        adapter = new AdminCardItemAdapter(context,cardList,this);

        // A vertical grid of three columns, so the six cards from generateCardList fill two rows.
        GridLayoutManager gsm = new GridLayoutManager(context, 3, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gsm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // With true the set shares one interpolator, so every card slides in and fades in at the
        // same pace. The layout animation plays once, when scheduleLayoutAnimation runs below.
        AnimationSet set = new AnimationSet(true);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_right_fast);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

        set.addAnimation(animation);
        set.addAnimation(fadeInAnimation);


        LayoutAnimationController controller = new LayoutAnimationController(set);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();

        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(AdminActivity.this);
        adminTitle = findViewById(R.id.adminTitle);
        admin_Screen_linear_layout = findViewById(R.id.admin_Screen_linear_layout);

        // Color.parseColor throws IllegalArgumentException on a string it cannot read. Unlike in
        // the login screen, these calls are not inside a try.
        admin_Screen_linear_layout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        adminTitle.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        adminBackButton.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        versionTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        adminLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        adminBackButton.setIconTint(ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor())));

        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(adminTitle, fontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(adminBackButton, fontsHelper.fontRegular);
        fontsHelper.applyFontsToTextView(versionTV, fontsHelper.fontRegular);
        adminBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs before the update check because compareVersions uses CurrentVersion. The check runs
        // asynchronously, so the field must already be set when the response arrives.
        getCurrentVersionOfApp();
        // May show a dialog and also open the unknown-sources settings screen. The update check
        // below still starts at once, without waiting for either.
        askWritePermission();


        checkUpdateAvailable();
    }

    private void getCurrentVersionOfApp() {
        CurrentVersion = Helper.getCurrentVersion(context);
        versionTV.setText("v"+CurrentVersion);
    }

    /**
     * Returns the sign of the first part that differs after splitting on dots, with a missing part
     * counted as 0. For example "2.1" against "2.1.0" gives 0, and "2.10" against "2.9" compares
     * 10 with 9 and is positive. A part that is not a number throws NumberFormatException to the
     * caller.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
            int vb = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void checkUpdateAvailable() {
        // Cleared before the request, so a failed or rejected check leaves no earlier result
        // behind.
        isNewVersionAvailable = false;
        newAppVersionUrl = "";
        Call<CheckUpdateModel> compareCall = RetrofitClient.getInstance("https://api.kiosk-service.example/")
                .create(LunchAPI.class)
                .checkKioskUpdate();

        // Retrofit delivers these callbacks on the Android main thread, so they can show toasts
        // and touch the adapter directly.
        compareCall.enqueue(new Callback<CheckUpdateModel>() {
            @Override
            public void onResponse(Call<CheckUpdateModel> call, Response<CheckUpdateModel> response) {
                Log.d("checkKioskUpdate", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());
                try {
                    // Kept inside a try, so a failure in dismiss cannot stop the response from
                    // being handled.
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
                // isSuccessful accepts any 2xx status, but only 200 goes on to read the body.
                if (response.isSuccessful()) {

                    int responseCode = response.code();
                    if (responseCode == 200) {
                        CheckUpdateModel checkUpdateModel = response.body();

                        if (checkUpdateModel != null) {
                            // Both URLs and both versions must be present even though only one
                            // pair is used. If any one is null, nothing happens.
                            if (checkUpdateModel.getUrlKioskAafes() != null && checkUpdateModel.getUrlKioskiMenu() != null) {
                                if (checkUpdateModel.getVersionKioskAafes() != null && checkUpdateModel.getVersionKioskiMenu() != null) {
                                    String newVersion = "";
                                    String newVersionURL = "";
                                    // A flag in ConstantVariables chooses which of the two version
                                    // and URL pairs applies to this build.
                                    if (ConstantVariables.is_AAFES) {
                                        //AAFES
                                        newVersion = checkUpdateModel.getVersionKioskAafes();
                                        newVersionURL = checkUpdateModel.getUrlKioskAafes();
                                    } else {
                                        //IMENU
                                        newVersion = checkUpdateModel.getVersionKioskiMenu();
                                        newVersionURL = checkUpdateModel.getUrlKioskiMenu();
                                    }
                                    newVersion = newVersion.replaceAll("", "");
                                    // Removes every letter v or V anywhere in the string, so
                                    // "v2.5" becomes "2.5".
                                    newVersion = newVersion.replaceAll("v", "");
                                    newVersion = newVersion.replaceAll("V", "");


                                    if (!newVersion.isEmpty()) {
                                        try {
                                            // Compared part by part, so "2.10" is newer than "2.1".
                                            // Only a higher version counts as a new version. A
                                            // parse failure lands in the catch and leaves
                                            // isNewVersionAvailable false.
                                            if (compareVersions(newVersion, CurrentVersion) > 0) {

                                                Helper.showGreenToastKiosk(context, "New version is available");
                                                isNewVersionAvailable = true;
                                                newAppVersionUrl = newVersionURL;
                                                newAppVersion = newVersion;
                                                // Dots become underscores, so "2.5.1" is stored as
                                                // "2_5_1". The URL is kept exactly as the server
                                                // sent it.
                                                newAppVersion = newAppVersion.replaceAll("\\.", "_");
                                                // Redraws every card so the adapter can show the
                                                // new-version state.
                                                adapter.notifyDataSetChanged();
                                            }
                                        } catch (Exception ee) {

                                        }
                                    }

                                }
                            }
                        }
                    }

                } else {
                    response.code();
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // On a network failure only a log is written. The fields keep the values they were
                // reset to.
                Log.d("checkKioskUpdate", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.toString());
                boolean cancel = call.isCanceled();
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }



    /**
     * On API 30 and later it checks all-files access, and on older versions the
     * WRITE_EXTERNAL_STORAGE grant. If either is missing, the dialog is shown. The unknown-sources
     * check is separate and runs on API 26 and later, so the settings screen can open while the
     * dialog is still up.
     */
    private void askWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPermissionDialog();
            }
        }else if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
            showPermissionDialog();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                // Nothing in onActivityResult handles request code 152, so the user's choice here
                // is not checked again.
                startActivityForResult(intent,152);
            }
        }
    }


    /**
     * The order in the list is the order of the grid cells, read left to right and then top to
     * bottom.
     */
    private List<AdminCardItemData> generateCardList() {
        List<AdminCardItemData> cardList = new ArrayList<>();
        cardList.add(new AdminCardItemData(R.drawable.star_printer_icon,APP_SETUP_PRINTER));
        cardList.add(new AdminCardItemData(R.drawable.ic_generic_printer,APP_GENERIC_SETUP_PRINTER));
        cardList.add(new AdminCardItemData(R.drawable.ic_app_update,APP_UPDATE));
        cardList.add(new AdminCardItemData(R.drawable.restart_app_ic,APP_RESTART));
        cardList.add(new AdminCardItemData(R.drawable.ic_settings_logo,APP_KIOSK_SETTING));
        cardList.add(new AdminCardItemData(R.drawable.ic_settings_logo,APP_SETTING));

        return cardList;
    }


    private void showPermissionDialog() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("Permission Required")
                .setMessage("This app needs permission to manage files. Please grant the permission.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // First tries the settings page for this package alone. If that intent
                            // fails, it falls back to the general all-files access list, where the
                            // user must find the app.
                            try {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                            } catch (Exception e) {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                startActivityForResult(intent, PERMISSION_REQUEST_CODE);
                            }
                        } else {
                            // Request permission for older versions
                            ActivityCompat.requestPermissions(
                                    AdminActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    PERMISSION_REQUEST_CODE
                            );
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Handle the case where the user cancels the permission request
                        Helper.showToastKiosk(AdminActivity.this, "Permission denied");
                    }
                })
                .create();
        // Applied to the dialog's own window before show, because a dialog window would otherwise
        // show the system bars again.
        hideSystemUI(alert.getWindow().getDecorView());
        alert.show();

        DialogTouchListener.attach(alert, this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the API 30+ case is checked here. On older versions the answer to
        // requestPermissions arrives through the permission-result callback, not through this
        // method.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    Helper.showToastKiosk(context,  "permission denied");
                }
            }
        } else if (requestCode == OPEN_DEVICE_SETTINGS) {
            try {
                // Returning from device settings pins the screen again when screen pinning is
                // configured. A failure from startLockTask is ignored.
                if (ConstantVariables.isScreenPinning) {
                    startLockTask();
                }
            } catch (Exception ee) {
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus comes back after dialogs, settings screens and toasts, and the bars may have
        // appeared, so they are hidden again each time.
        if (hasFocus) {
            hideSystemUI(getWindow().getDecorView());
        }
    }
    private void hideSystemUI(View decorView) {
        // Sticky immersive mode: a swipe shows the bars for a short time, then they hide again
        // without any code here.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

}
