/*
 * Collects six text fields into the "kiosk" preferences, sets the registered flag and hands off to
 * MainActivity tagged with this activity's name. SplashScreenActivity checks that flag, so once
 * registered, launches go straight to MainActivity.
 */
package com.tortatra.kiosk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.SharedPrefConstants;

/**
 * Registers the kiosk: saves the values that MainActivity.fetch() reads in the "kiosk" preferences, then
 * starts MainActivity for its first full sync.
 */
public class RegisterActivity extends AppCompatActivity {
    /**
     * Sent as the "from" extra; SplashScreenActivity sends its own name there instead.
     */
    public static final String REGISTERACTIVTITY = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.registerBtn).setOnClickListener(v -> {
            // apply() writes to disk in the background, but the in-memory preferences hold the
            // values at once, so MainActivity can read them right away; empty fields are saved as
            // empty strings.
            getSharedPreferences("kiosk", MODE_PRIVATE).edit()
                    .putString(SharedPrefConstants.mobUrl_SHPREF, text(R.id.mobUrlET))
                    .putString(SharedPrefConstants.AppCode_SHPREF, text(R.id.appCodeET))
                    .putString(SharedPrefConstants.mobUrl_Id_SHPREF, text(R.id.mobUrlIdET))
                    .putString(SharedPrefConstants.restLocationId_SHPREF, text(R.id.restLocationIdET))
                    .putString(SharedPrefConstants.pOSUserName_SHPREF, text(R.id.posUserNameET))
                    .putString(SharedPrefConstants.pOSUserPassword_SHPREF, text(R.id.posUserPasswordET))
                    .putBoolean(SharedPrefConstants.isRegistered_SHPREF, true)
                    .apply();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("from", REGISTERACTIVTITY);
            startActivity(intent);
            // finish() removes this screen, so back from MainActivity does not return here.
            finish();
        });
    }

    private String text(int id) {
        // Every id passed must be an EditText in activity_register; trim() drops outer spaces, so
        // "  abc " is stored as "abc".
        return ((EditText) findViewById(id)).getText().toString().trim();
    }
}
