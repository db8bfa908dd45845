package com.tortatra.kiosk.activity;

import static com.tortatra.kiosk.KioskTestSupport.runUntil;
import static com.tortatra.kiosk.KioskTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartRegistersSyncsAndWelcomes() throws Exception {
        KioskTestSupport.backend();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        JsonObject values = KioskTestSupport.registration();
        ((EditText) register.findViewById(R.id.mobUrlET)).setText(values.get("mobUrl").getAsString());
        ((EditText) register.findViewById(R.id.appCodeET)).setText(values.get("AppCode").getAsString());
        ((EditText) register.findViewById(R.id.mobUrlIdET)).setText(values.get("mobUrl_Id").getAsString());
        ((EditText) register.findViewById(R.id.restLocationIdET)).setText(values.get("restLocationId").getAsString());
        ((EditText) register.findViewById(R.id.posUserNameET)).setText(values.get("pOSUserName").getAsString());
        ((EditText) register.findViewById(R.id.posUserPasswordET)).setText(values.get("pOSUserPassword").getAsString());
        register.findViewById(R.id.registerBtn).performClick();

        next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.REGISTERACTIVTITY, next.getStringExtra("from"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        runUntil(() -> texts(main).contains("Tortatra Cafe"), 20000);
        assertTrue(texts(main), texts(main).contains("Welcome to"));
    }
}
