/*
 * Checks that opening the order-placed screen with an order number and sequence prints its receipt
 * on the Star printer saved in the database. Each test gets a fresh output folder handed to
 * PrinterTestSupport.reset. An order is placed in the shared constants before the test and cleared
 * after it. The single PNG written for the print is then read back and decoded, and its size and
 * ink are checked against the saved 576 width.
 */
package com.tortatra.kiosk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.PrinterTestSupport;
import com.tortatra.kiosk.db.AppDataBase;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderPlacedActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File out;

    @Before
    public void setUp() throws Exception {
        // A new folder per test, so the files counted below come only from this test's print.
        out = folder.newFolder("printer");
        PrinterTestSupport.reset(out);
        // The screen prints the order held in ConstantVariables, so that order must be filled in
        // before the activity is built.
        PrinterTestSupport.putOrderInConstantVariables();
    }

    @After
    public void tearDown() {
        // Clears the shared order so later tests in the same process do not start with it.
        PrinterTestSupport.clearOrder();
    }

    @Test
    public void placedOrderPrintsItsReceiptOnTheSavedStarPrinter() throws Exception {
        String device = PrinterTestSupport.attachUsbPrinter(PrinterTestSupport.STAR_VENDOR_ID, 0x0001, "/dev/bus/usb/001/002", "TSP100");
        // The saved port name is "USB:" plus the attached device name, the same form the printer
        // screen stores when a row is chosen. The last value, "576", is the width the decoded
        // receipt must have.
        AppDataBase.getInstance(RuntimeEnvironment.getApplication()).printerDBDao().insert(new PrinterDBModel("1", "USB:" + device, "", "TSP100", "576"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPlacedActivity.class)
                .putExtra("OrderNumber", "1042").putExtra("OrderSeq", "12-34");

        // setup() runs create, start and resume; the test makes no further call to start the
        // print.
        Robolectric.buildActivity(OrderPlacedActivity.class, intent).setup();

        // The print is only known to be done once the success toast appears, so files are counted
        // after it.
        KioskTestSupport.runUntil(() -> "Success!".equals(PrinterTestSupport.latestToast()), 10000);
        File[] printed = PrinterTestSupport.printed(out, "star-", ".png");
        // Exactly one "star-" PNG, so a second print of the same order would fail here.
        assertEquals(1, printed.length);
        byte[] png = Files.readAllBytes(printed[0].toPath());
        Bitmap receipt = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(576, receipt.getWidth());
        // A height above 576 shows that the order content made the image taller than it is wide.
        assertTrue(receipt.getHeight() > 576);
        // hasInk checks over 0 to 576 that the image is not blank.
        assertTrue(PrinterTestSupport.hasInk(receipt, 0, 576));
    }
}
