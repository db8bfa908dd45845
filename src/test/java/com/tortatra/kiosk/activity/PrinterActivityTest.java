/*
 * Tests the printer-setup screen with a Star USB printer attached under Robolectric. The attached
 * device must show up in the port list, and a tap on its row must save it as the latest printer
 * and print a test page. Once answered, the USB permission request the screen polls for must
 * return the screen to lock-task mode. Printed pages go to a temporary folder set up per test so
 * they can be counted.
 */
package com.tortatra.kiosk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.KioskTestSupport;
import com.tortatra.kiosk.PrinterTestSupport;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.helper.Helper;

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

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File out;

    @Before
    public void setUp() throws Exception {
        out = folder.newFolder("printer");
        // Points printed output at this test's folder, so the count at the end sees only this
        // test's page.
        PrinterTestSupport.reset(out);
    }

    @Test
    public void attachedStarPrinterIsListedAndChoosingItSavesItAndPrintsATestPage() {
        // attachUsbPrinter returns the device name that is used below to build the expected "USB:"
        // port name.
        String device = PrinterTestSupport.attachUsbPrinter(PrinterTestSupport.STAR_VENDOR_ID, 0x0001, "/dev/bus/usb/001/002", "TSP100");
        PrinterActivity activity = Robolectric.buildActivity(PrinterActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewPortList);

        // The list fills after the screen searches for ports, so the test waits until row 0 is
        // bound instead of checking right after setup.
        KioskTestSupport.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10000);
        // One attached printer gives exactly one row.
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("USB:" + device, ((TextView) row.itemView.findViewById(R.id.portName)).getText().toString());

        // The click both saves the port and starts the test print; the two are checked in that
        // order below.
        row.itemView.performClick();
        // The saved port name has the same "USB:" form that OrderPlacedActivityTest inserts
        // directly.
        assertEquals("USB:" + device, AppDataBase.getInstance(RuntimeEnvironment.getApplication()).printerDBDao().getLastItem().getmPortName());
        // Waits for the success toast, after which exactly one "star-" PNG must exist.
        KioskTestSupport.runUntil(() -> "Success!".equals(PrinterTestSupport.latestToast()), 10000);
        assertEquals(1, PrinterTestSupport.printed(out, "star-", ".png").length);
    }

    @Test
    public void theAnswerToThePollingPermissionRequestReachesTheScreenAndPinsItAgain() throws Exception {
        String device = PrinterTestSupport.attachUsbPrinter(PrinterTestSupport.STAR_VENDOR_ID, 0x0001, "/dev/bus/usb/001/002", "TSP100");
        ActivityController<PrinterActivity> controller = Robolectric.buildActivity(PrinterActivity.class);
        // Recording is hooked onto the activity from get() before setup(), so a request made while
        // the screen starts is caught too.
        List<PendingIntent> requests = PrinterTestSupport.recordPermissionRequests(controller.get(), device);
        PrinterActivity activity = controller.setup().get();
        // Lets the screen's polling run. Exactly one request must be outstanding, and lock task
        // must stay off while it is unanswered.
        KioskTestSupport.idle(100);
        assertEquals(1, requests.size());
        assertFalse(Helper.isLockTaskActive(activity));

        // Sending the recorded PendingIntent delivers the answer to the screen, which must then
        // turn lock task back on.
        requests.get(0).send();
        KioskTestSupport.idle(100);
        assertTrue(Helper.isLockTaskActive(activity));
    }
}
