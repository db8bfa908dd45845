package com.tortatra.kiosk.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tortatra.kiosk.constant.SharedPrefConstants;

/**
 * The launcher: an unregistered kiosk goes to RegisterActivity, a registered one to MainActivity with a
 * "from" extra, so that MainActivity loads its saved data.
 */
public class SplashScreenActivity extends AppCompatActivity {
    public static final String SPLASHSCREENACTIVITY = "SplashScreenActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("kiosk", MODE_PRIVATE);
        Intent intent;
        if (preferences.getBoolean(SharedPrefConstants.isRegistered_SHPREF, false)) {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", SPLASHSCREENACTIVITY);
        } else {
            intent = new Intent(this, RegisterActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
