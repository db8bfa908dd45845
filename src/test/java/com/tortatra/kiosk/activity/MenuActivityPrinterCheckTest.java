package com.tortatra.kiosk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.starmicronics.stario.StarIOPort;
import com.tortatra.kiosk.PrinterTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.DeviceSettings;
import com.tortatra.kiosk.db.PrinterDBModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        PrinterTestSupport.reset(folder.newFolder("printer"));
        db = AppDataBase.getInstance(RuntimeEnvironment.getApplication());
        db.deviceSettingsDao().insert(new DeviceSettings("Is_PRINTER_WARNINGS_On", "1"));
    }

    @Test
    public void menuWarnsWhenNoPrinterIsSavedAndWhenTheStarPrintersCoverIsOpen() throws Exception {
        assertEquals("No printer connected. Please report to the counter.", menuPrinterWarning());

        String device = PrinterTestSupport.attachUsbPrinter(PrinterTestSupport.STAR_VENDOR_ID, 0x0001, "/dev/bus/usb/001/002", "TSP100");
        db.printerDBDao().insert(new PrinterDBModel("1", "USB:" + device, "", "TSP100", "576"));
        StarIOPort.simulateState(true, true, false);
        assertEquals("Printer cover is open", menuPrinterWarning());
    }

    /** Opens the menu and returns the printer warning its check shows (the row after "Please report to the counter."). */
    private static String menuPrinterWarning() throws InterruptedException {
        ShadowDialog.reset();
        Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(PrinterTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewErrors)).findViewHolderForAdapterPosition(1) != null));
        RecyclerView errors = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewErrors);
        return ((TextView) errors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.msg)).getText().toString();
    }
}
