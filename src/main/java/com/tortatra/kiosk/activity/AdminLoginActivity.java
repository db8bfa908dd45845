/*
 * Password gate in front of the admin screen. The typed text is compared with the "password" value
 * in the "kiosk" shared preferences. On a match it starts AdminActivity and finishes itself, so
 * going back from the admin screen does not return to this one. Colours come from
 * DeviceSettingsConfigurationModel, and an eye icon switches the password field between masked and
 * plain text.
 */
package com.tortatra.kiosk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;

public class AdminLoginActivity extends BaseAppCompatTimerActivity {

    Context context = this;
    EditText enteredAdminPassword;
    LinearLayout adminLoginButton;
    TextView labelEnterPassword,titleAdminLoginTV, adminLoginButtonTV;
    MaterialButton backButtonFromAdminLogin;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    RelativeLayout adminLoginRelativelayout;
    ImageView eyeIcon;
    boolean isPasswordVisible = false;
    /**
     * This initial value is used only if reading the preferences below throws. Otherwise it is
     * replaced by the stored value, or by an empty string when none is stored.
     */
    String adminPassword = "1234";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);

        adminLoginRelativelayout = findViewById(R.id.adminLoginRelativelayout);
        Helper.FullScreenCall(this);
        resetTimer();

        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        fontsHelper = new FontsHelper(context);

        enteredAdminPassword = findViewById(R.id.enteredAdminPassword);
        adminLoginButton = findViewById(R.id.adminLoginButton);
        labelEnterPassword = findViewById(R.id.labelEnterPassword);
        titleAdminLoginTV = findViewById(R.id.titleAdminLoginTV);
        adminLoginButtonTV = findViewById(R.id.adminLoginButtonTV);
        backButtonFromAdminLogin = findViewById(R.id.backButtonFromAdminLogin);
        eyeIcon = findViewById(R.id.eyeIcon);

        // All the styling shares one try. If one colour string fails to parse, the remaining steps
        // are skipped without notice and those views keep their layout defaults.
        try{
            fontsHelper.applyFontsToTextView(titleAdminLoginTV, fontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(labelEnterPassword, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(adminLoginButtonTV, fontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(backButtonFromAdminLogin, fontsHelper.fontLight);
            adminLoginRelativelayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
            titleAdminLoginTV.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            labelEnterPassword.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            backButtonFromAdminLogin.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            adminLoginButton.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            adminLoginButtonTV.setTextColor(Color.WHITE);

            eyeIcon.setColorFilter(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            backButtonFromAdminLogin.setIconTint(ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor())));
        }catch (Exception ee){

        }


        enteredAdminPassword.requestFocus();

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle password visibility
                isPasswordVisible = !isPasswordVisible;

                // A null transformation method shows the text as typed. Both branches set the same
                // icon, so only the masking changes.
                if (isPasswordVisible) {
                    // Show the password
                    enteredAdminPassword.setTransformationMethod(null);
                    eyeIcon.setImageResource(R.drawable.ic_eye_icon);
                } else {
                    // Hide the password
                    enteredAdminPassword.setTransformationMethod(new PasswordTransformationMethod());
                    eyeIcon.setImageResource(R.drawable.ic_eye_icon);
                }

                // Move the cursor to the end of the text
                enteredAdminPassword.setSelection(enteredAdminPassword.getText().length());
            }
        });

        try{
            // Read once in onCreate. A password saved later is seen only when this activity is
            // created again.
            adminPassword = getSharedPreferences("kiosk",Context.MODE_PRIVATE).getString("password","");
        }catch (Exception ex){

        }



        adminLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String enteredPassword = enteredAdminPassword.getText().toString();
                // Empty input is rejected before any comparison, so an empty stored password never
                // lets anyone in.
                if (!enteredPassword.isEmpty()) {
                    // The comparison is exact and case-sensitive, and spaces are not trimmed.
                    if (enteredPassword.equals(adminPassword)) {
                        Intent settingsIntent = new Intent(context, AdminActivity.class);
                        startActivity(settingsIntent);
                        // Finishing removes the login screen from the back stack. The toast after
                        // it still works because the context is valid until the activity is
                        // destroyed.
                        finish();
                        Helper.showGreenToastKiosk(context, "Admin login successful.");

                    } else {
                        Helper.showToastKiosk(context, "Incorrect password. Please try again.");

                    }
                } else {
                    Log.d("empty admin password", "admin password is empty");
                    Helper.showToastKiosk(context, "Enter your password.");
                }
            }
        });
        backButtonFromAdminLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Closes the login screen and returns to the screen that opened it, without opening
               // the admin menu.
               finish();

            }
        });


    }
}
