/*
 * Tests the generic (non-Star) printer screen against AutoReplyPrint. A POS-80 USB printer
 * attached in setUp must be listed by its VID/PID/path string, then chosen, saved and sent a test
 * page. The polled permission request must restore lock task once it is answered. The static
 * status query must map each simulated printer state to its message. The same PATH string ties
 * together the attached device, the listed row, the saved port and the port opened for status
 * checks.
 */
package com.tortatra.kiosk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caysn.autoreplyprint.AutoReplyPrint;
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
public class PrinterGenericActivityTest {
    /**
     * Built from the vendor id, product id and device path passed to attachUsbPrinter in setUp;
     * the list shows and saves ports in exactly this form.
     */
    private static final String PATH = "VID:0x0FE6,PID:0x811E,/dev/bus/usb/001/003";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File out;

    @Before
    public void setUp() throws Exception {
        out = folder.newFolder("printer");
        PrinterTestSupport.reset(out);
        // Attached in setUp so that both screen tests and the port opened by statusWith find the
        // same device.
        PrinterTestSupport.attachUsbPrinter(0x0FE6, 0x811E, "/dev/bus/usb/001/003", "POS-80");
    }

    @Test
    public void attachedGenericPrinterIsListedAndChoosingItSavesItAndPrintsATestPage() {
        PrinterGenericActivity activity = Robolectric.buildActivity(PrinterGenericActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerViewPortList);

        KioskTestSupport.runUntil(() -> list.findViewHolderForAdapterPosition(0) != null, 10000);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Unlike the Star screen's "USB:" names, rows here show the full VID/PID/path string.
        assertEquals(PATH, ((TextView) row.itemView.findViewById(R.id.portName)).getText().toString());

        row.itemView.performClick();
        assertEquals(PATH, AppDataBase.getInstance(RuntimeEnvironment.getApplication()).printerDBDao().getLastItem().getmPortName());
        // This screen reports a finished print with "Printed", not "Success!".
        KioskTestSupport.runUntil(() -> "Printed".equals(PrinterTestSupport.latestToast()), 10000);
        // The generic print is written as a "caysn-" .txt file, and exactly one must exist.
        assertEquals(1, PrinterTestSupport.printed(out, "caysn-", ".txt").length);
    }

    @Test
    public void theAnswerToThePollingPermissionRequestReachesTheScreenAndPinsItAgain() throws Exception {
        ActivityController<PrinterGenericActivity> controller = Robolectric.buildActivity(PrinterGenericActivity.class);
        // Permission requests are matched here by the bare device path, not by a "USB:" name.
        List<PendingIntent> requests = PrinterTestSupport.recordPermissionRequests(controller.get(), "/dev/bus/usb/001/003");
        PrinterGenericActivity activity = controller.setup().get();
        KioskTestSupport.idle(100);
        // As on the Star screen, there is one request, and lock task stays off until it is
        // answered.
        assertEquals(1, requests.size());
        assertFalse(Helper.isLockTaskActive(activity));

        // Answering puts the screen back into lock task.
        requests.get(0).send();
        KioskTestSupport.idle(100);
        assertTrue(Helper.isLockTaskActive(activity));
    }

    @Test
    public void statusQueryNamesTheFaultOrNothingWhenReady() {
        // With no port at all, the query returns the connection error without looking at any
        // state.
        assertEquals("Printer connection error", PrinterGenericActivity.Test_Pos_QueryRTStatus(null, null));
        // A ready printer (online, cover closed, paper present) yields an empty string.
        assertEquals("", statusWith(true, false, false));
        // Each following case turns on exactly one fault, so the test does not fix which fault
        // wins when several are set.
        assertEquals("Printer is offline", statusWith(false, false, false));
        assertEquals("Printer cover is open", statusWith(true, true, false));
        assertEquals("Receipt printer is out of paper. Please report to the staff", statusWith(true, false, true));
    }

    /**
     * Sets the simulated online, cover and paper flags, then opens a USB port on PATH and runs the
     * status query on it; the first argument is null in every case here.
     */
    private static String statusWith(boolean online, boolean coverOpen, boolean paperEmpty) {
        AutoReplyPrint.simulateState(online, coverOpen, paperEmpty);
        return PrinterGenericActivity.Test_Pos_QueryRTStatus(null, AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(PATH, 0));
    }
}
