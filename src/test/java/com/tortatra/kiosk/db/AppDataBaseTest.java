/*
 * Checks two behaviours of the app's singleton database under Robolectric. Writing the same
 * setting name twice through Helper.AddUpdateDeviceSettings updates one row instead of adding a
 * second, and DeviceSettingsConfigurationModel then reads the newer value. getLastItem on the
 * printer table returns the row inserted most recently.
 */
package com.tortatra.kiosk.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDataBaseTest {

    @Test
    public void settingUpsertKeepsOneRowAndTheLastPrinterIsTheNewest() {
        Context context = RuntimeEnvironment.getApplication();
        AppDataBase db = AppDataBase.getInstance(context);

        Helper.AddUpdateDeviceSettings("LocationPrimaryColor", "#111111", db);
        Helper.AddUpdateDeviceSettings("LocationPrimaryColor", "#222222", db);
        // Counts only rows with this name, since the shared database may already hold other
        // settings.
        assertEquals(1, db.deviceSettingsDao().getAllDeviceSettings().stream()
                .filter(row -> row.getNodeName().equals("LocationPrimaryColor")).count());
        // Read through the settings model, not the DAO, which shows the model sees the updated
        // row.
        assertEquals("#222222", new DeviceSettingsConfigurationModel(context).getLocationPrimaryColor());

        db.printerDBDao().insert(new PrinterDBModel("0", "BT:00:11:22:33:44:55", "00:11:22:33:44:55", "TM-m30", "576"));
        db.printerDBDao().insert(new PrinterDBModel("1", "USB:/dev/bus/usb/001/002", "", "TSP100", "832"));
        // The two rows differ in every field, so each assertion below tells which row came back.
        PrinterDBModel last = db.printerDBDao().getLastItem();
        assertEquals("1", last.getIsStarPrinter());
        assertEquals("USB:/dev/bus/usb/001/002", last.getmPortName());
        assertEquals("TSP100", last.getmModelName());
        assertEquals("832", last.getmPaperSize());
    }
}
