/*
 * Checks the printer warning the menu screen shows in two cases: with no saved printer, and with a
 * saved USB printer whose simulated port reports an open cover. Before each test, printer warnings
 * are switched on in the device settings and the global menu and location are cleared. Each check
 * builds a fresh menu screen, waits up to fifteen seconds for the second row of the error dialog,
 * reads its message and tears the screen down. The simulated port state is set back after each
 * test, so the next test starts from the same state.
 */
package com.tortatra.kiosk.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.starmicronics.stario.StarIOPort;
import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.PrinterTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.DeviceSettings;
import com.tortatra.kiosk.db.PrinterDBModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuActivityPrinterCheckTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AppDataBase db;

    @Before
    public void setUp() throws Exception {
        // Each run gets its own temporary folder for the printer test support.
        PrinterTestSupport.reset(folder.newFolder("printer"));
        ConstantVariables.menuModelG = null;
        ConstantVariables.locationModelG = null;
        // The same database instance holds both the warnings setting and, later, the saved printer
        // that the menu reads.
        db = AppDataBase.getInstance(RuntimeEnvironment.getApplication());
        db.deviceSettingsDao().insert(new DeviceSettings("Is_PRINTER_WARNINGS_On", "1"));
    }

    @After
    public void tearDown() {
        StarIOPort.simulateState(true, false, false);
    }

    @Test
    public void menuWarnsWhenNoPrinterIsSavedAndWhenTheStarPrintersCoverIsOpen() {
        assertEquals("No printer connected. Please report to the counter.", menuPrinterWarning());

        // A printer with the test vendor id, product 0x0001 and model TSP100 is attached. The
        // returned device name, prefixed with USB:, is saved as the printer's entry in the printer
        // table.
        String device = PrinterTestSupport.attachUsbPrinter(PrinterTestSupport.STAR_VENDOR_ID, 0x0001, "/dev/bus/usb/001/002", "TSP100");
        db.printerDBDao().insert(new PrinterDBModel("1", "USB:" + device, "", "TSP100", "576"));
        StarIOPort.simulateState(true, true, false);
        assertEquals("Printer cover is open", menuPrinterWarning());
    }

    /** Opens the menu and returns the warning its printer check shows, the row after "Please report to the counter.". */
    private static String menuPrinterWarning() {
        // Clearing the recorded dialogs keeps the warning of an earlier menu screen from being
        // read.
        ShadowDialog.reset();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        KioskTestSupport.runUntil(() -> warningRow() != null, 15000);
        String warning = ((TextView) warningRow().findViewById(R.id.msg)).getText().toString();
        // The screen is taken down before returning, so the second check builds a new menu that
        // runs its printer check again.
        menu.pause().stop().destroy();
        return warning;
    }

    private static View warningRow() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            RecyclerView errors = dialog.findViewById(R.id.recyclerViewErrors);
            // A dialog counts only once its second row has a view holder, that is, once the
            // warning row has been laid out.
            if (errors != null && errors.findViewHolderForAdapterPosition(1) != null) {
                return errors.findViewHolderForAdapterPosition(1).itemView;
            }
        }
        return null;
    }
}
