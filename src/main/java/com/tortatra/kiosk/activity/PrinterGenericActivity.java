/*
 * Lets an operator find USB receipt printers attached to the kiosk, list them and send a test
 * receipt to one of them. On creation it counts attached USB devices that lack permission, leaves
 * lock-task mode if there are any, and requests permission. It also starts a polling loop that
 * re-requests permission every 2 seconds. A worker thread then enumerates USB paths through
 * AutoReplyPrint and keeps only those that open within three attempts. Permission answers come in
 * as broadcasts and are counted in onActivityResult, which re-enters lock-task mode once the count
 * matches the number of requests. Each test print runs on its own thread and tries the port up to
 * six times before printing an image or a text receipt.
 */
package com.tortatra.kiosk.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caysn.autoreplyprint.AutoReplyPrint;
import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.adapter.PortListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.printing.UsbModel;
import com.starmicronics.stario.PortInfo;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Two pairs of fields are shared across callbacks. mPortList is written by the scan and read by
 * setAdapter. noOfReq and noOfReqAccepted are written by the permission counter and by the
 * broadcast path into onActivityResult. All of these reads and writes happen on the main thread.
 */
public  class PrinterGenericActivity extends BaseAppCompatTimerActivity {
    /**
     * The activity itself, kept as a field so that inner runnables and worker threads can build
     * pending intents, adapters and toasts from it.
     */
    Context context = this;

    TextView printerTitle;
    MaterialButton printerBackButton;
    RecyclerView recyclerViewPortList;
    MaterialButton findDeviceBtn;
    RelativeLayout genericPrinterLayout;

    /**
     * Reassigned rather than edited here. It is emptied at the start of each scan and replaced by
     * the worker's result when the worker reports back.
     */
    List<PortInfo> mPortList = new ArrayList<PortInfo>();
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    FontsHelper fontsHelper;
    /**
     * Holds only the dialog from the latest scan. A second scan overwrites it, so every pending
     * dismiss call acts on whichever dialog is current when it runs.
     */
    ProgressDialog progressDialog;
    /**
     * Used as the request code of the pending intent in checkAndRequestUsbPermission() and as the
     * marker that the receiver passes to onActivityResult.
     */
    public static int PERMISSION_REQUEST_CODE_USB = 789;
    /**
     * Number of permission answers expected. isAnyDeviceToCheckAndRequestUsbPermission resets it
     * and then sets it: one for each enumerated device without permission, or one when the launch
     * intent names a device.
     */
    int noOfReq =0;
    /**
     * Counts answers since the last reset. Example: two devices lack permission, so noOfReq = 2;
     * the second broadcast raises this to 2 and startLockTask runs.
     */
    int noOfReqAccepted = 0;
    // The permission answers arrive as broadcasts; they are counted in onActivityResult.
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The receiver does not read the intent's contents. Every broadcast with the filtered
            // action therefore counts as one answer with RESULT_OK, whatever the user chose.
            onActivityResult(PERMISSION_REQUEST_CODE_USB, RESULT_OK, intent);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_generic);
        resetTimer();
        // ACTION_USB_PERMISSION is an instance field declared further down, but field initializers
        // run before onCreate, so it is already set here. Registering as not exported limits
        // delivery to broadcasts sent from within the app, which includes its own pending intents.
        ContextCompat.registerReceiver(this, usbPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION), ContextCompat.RECEIVER_NOT_EXPORTED);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        fontsHelper = new FontsHelper(context);
        Helper.FullScreenCall(PrinterGenericActivity.this);

        printerTitle = findViewById(R.id.printerTitle);
        printerBackButton = findViewById(R.id.printerBackButton);
        recyclerViewPortList = findViewById(R.id.recyclerViewPortList);
        findDeviceBtn = findViewById(R.id.findDeviceBtn);
        genericPrinterLayout = findViewById(R.id.genericPrinterLayout);

        fontsHelper.applyFontsToTextView(printerTitle, FontsHelper.fontBold);
        fontsHelper.applyFontsToTextView(printerBackButton, FontsHelper.fontRegular);
        // Color.parseColor throws IllegalArgumentException for a malformed string, so each
        // configured color must be a valid value such as "#RRGGBB"; otherwise onCreate fails.
        genericPrinterLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
        printerTitle.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        printerBackButton.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        findDeviceBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        printerBackButton.setIconTint(ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor())));

        findDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual rescan also re-runs the permission count and request. The port probes
                // in the scan and the delayed permission request then proceed at the same time.
                getUspPortDeices();
                unpinAndAskPermission();
            }
        });

        printerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The count and the possible exit from lock-task mode happen first, so the first requests
        // go out before the polling loop adds its own. The scan starts last and may probe ports
        // before permission answers arrive.
        unpinAndAskPermission();
        start();
        getUspPortDeices();
    }

    @Override
    protected void onDestroy() {
        // Stopping the loop before unregistering keeps a queued poll from issuing new requests
        // after the receiver is gone.
        stop();
        unregisterReceiver(usbPermissionReceiver);
        super.onDestroy();
    }

    /**
     * When some device needs permission, this leaves lock-task mode and posts the request after
     * 600 ms instead of 100 ms. The call to isAnyDeviceToCheckAndRequestUsbPermission also resets
     * both answer counters before the request goes out.
     */
    private void unpinAndAskPermission(){
        int delay = 100;
        if (isAnyDeviceToCheckAndRequestUsbPermission()){
            stopLockTask();
            delay = 600;
        }
        // The no-argument Handler binds to the calling thread's looper. Called from onCreate or a
        // click, that is the main thread, so the request runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkAndRequestUsbPermission();
            }
        }, delay);
    }

    /**
     * The worker keeps each enumerated path that contains "pid" (case-insensitive) and opens
     * within three tries. Each kept path is wrapped as a PortInfo. The result replaces mPortList
     * 1200 ms after the worker finishes. A separate fallback posted here dismisses the dialog
     * after 5000 ms and rebinds whatever mPortList holds at that moment.
     */
    private void getUspPortDeices() {
        // The dialog is indeterminate and cancelable. Cancelling it does not stop the worker,
        // which still delivers its list.
        progressDialog = ProgressDialog.show(PrinterGenericActivity.this, "Loading....", "Please wait", true, true);
        // A new list replaces the old one before the worker starts. The worker fills its own list
        // and hands it over on the UI thread.
        mPortList = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("msg","#####searching usb devices");
                ArrayList<UsbModel.Data> usbPrinters = new ArrayList<>();
                ArrayList<String> devicePathList = new ArrayList<String>();
                ArrayList<String> mylistTwo = new ArrayList<String>();
                usbPrinters.clear();

                // The result may be null. In that case no path is probed and foundPorts stays
                // empty, and the empty list is still posted back, so the screen shows no ports.
                String[] devicePaths= AutoReplyPrint.CP_Port_EnumUsb_Helper.EnumUsb();
                Log.d("msg","#####devicePaths"+Arrays.toString(devicePaths));
                ArrayList<String> onlyPrinter = new ArrayList<>();
                final ArrayList<PortInfo> foundPorts = new ArrayList<>();
                UsbModel mUsbModel = new UsbModel();
                if (devicePaths!=null) {
                    devicePathList.addAll(Arrays.asList(devicePaths));
                    for (int i=0; i<devicePathList.size(); i++){

                        // Only matching paths are opened. A path that never opens costs three open
                        // attempts and two 200 ms sleeps before it is dropped, so a long list
                        // lengthens the scan.
                        if (devicePathList.get(i).toLowerCase().contains("pid")){
                            if (checkConnectionUSB(1, devicePathList.get(i))){
                                onlyPrinter.add(devicePathList.get(i));
                            }
                        }
                    }
                    mylistTwo = new ArrayList<>();
                    for (int i=0; i<onlyPrinter.size(); i++){
                        if (onlyPrinter.get(i).toLowerCase().contains("pid")){
                            usbPrinters.add(new UsbModel.Data(onlyPrinter.get(i)));
                        }
                    }
                    for (int i=0; i<usbPrinters.size(); i++){
                        // The device path is passed as both of the first two arguments.
                        // printMethod later reads it back through getMacAddress and opens it as a
                        // USB path.
                        foundPorts.add(new PortInfo(usbPrinters.get(i).getName(), usbPrinters.get(i).getName(), "", ""));
                    }
                    mUsbModel = new UsbModel(usbPrinters);
                }
                // Hops to the main thread so that the dialog and the RecyclerView are touched
                // there. The extra 1200 ms delay runs on that thread's handler.
                PrinterGenericActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // If the worker took longer than 5000 ms, the fallback below has
                                // already shown the empty list, and this replaces it with the real
                                // result.
                                mPortList = foundPorts;
                                setAdapter();
                            }
                        }, 1200);
                    }
                });
            }
        }).start();

        // Runs 5000 ms after the scan starts, whether or not the worker has finished. If the
        // worker has reported, this rebuilds the adapter with the same list; if not, it shows the
        // empty list set above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                setAdapter();
            }
        }, 5000);
    }

    /**
     * Builds a new adapter and a one-column vertical layout manager on every call, so each call
     * fully replaces what the list shows with the current mPortList.
     */
    private void setAdapter(){
        PortListRecyclerAdapter adapter = new PortListRecyclerAdapter(mPortList, context,PrinterGenericActivity.this, "0");
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false);
        recyclerViewPortList.setLayoutManager(mGridLayoutManager);
        recyclerViewPortList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewPortList.setAdapter(adapter);
    }

    /**
     * Returns an empty string when the status query returns 0 or no checked flag is set. When
     * several flags are set, the last matching check decides the message. A null pointer returns
     * the connection-error text before the close step. Any other pointer is closed before
     * returning, so the caller must not use it afterwards.
     */
    public static String Test_Pos_QueryRTStatus(Activity act, Pointer p)
    {
        String msg = "";
        try {
            do {
                if (p == null) {
                    return "Printer connection error";
                }
                // Waits up to 4000 ms for the status reply. An exception from the native call
                // leaves msg at its current value, and the port is still closed below.
                int r = AutoReplyPrint.INSTANCE.CP_Pos_QueryRTStatus(p, 4000);
                if (r != 0) {
                    // later checks take priority over earlier ones
                    if (AutoReplyPrint.CP_RTSTATUS_Helper.CP_RTSTATUS_OFFLINE(r)) {
                        msg = "Printer is offline";
                    }
                    if (AutoReplyPrint.CP_RTSTATUS_Helper.CP_RTSTATUS_COVERUP(r)) {
                        msg = "Printer cover is open";
                    }
                    // Keeps two bits of the top byte. Example: r = 0x60000000 gives (r >> 24) =
                    // 0x60 and 0x60 & 0x60 = 0x60, which selects this message. r = 0x20000000
                    // gives 0x20, which does not.
                    int status = (int) ((r >> 24) & 0x60L);
                    if (status == 0x60) {
                        msg = "Receipt printer needs attention. Please ask staff for help.";
                    }
                    if (AutoReplyPrint.CP_RTSTATUS_Helper.CP_RTSTATUS_NOPAPER(r)) {
                        msg = "Receipt printer is out of paper. Please report to the staff";
                    }
                }
            } while (false);
        } catch (Exception e) { }
        // Runs after both normal completion and a caught exception, so the port is released either
        // way, except after the early return for a null pointer.
        try {
            AutoReplyPrint.INSTANCE.CP_Port_Close(p);
        } catch (Exception e) { }
        return msg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code go only to the superclass and do not change the
        // counters.
        if (requestCode == PERMISSION_REQUEST_CODE_USB) {
            noOfReqAccepted = noOfReqAccepted+1;
            // Uses an exact match, so answers beyond noOfReq never call startLockTask again. When
            // noOfReq is 0, the first answer makes the count 1 and this path never resumes
            // lock-task mode. Answers to the polling loop's requests use the same action and are
            // counted too.
            if (noOfReqAccepted == noOfReq){
                startLockTask();
            }
        }
    }

    /**
     * With count starting at 1, this allows at most three open attempts and two 200 ms sleeps
     * between them.
     */
    int checkConnectionTryCount = 3;
    /**
     * Probes a port by opening and then closing it, retrying by recursion. It is called from the
     * scan's worker thread, so the sleeps do not block the UI. An interrupt during a sleep becomes
     * a RuntimeException that escapes the worker.
     */
    private boolean checkConnectionUSB(int count, String mPortName){
        Log.d("msg","#######:-check connection 6");
        Log.d("msg","#######:-check connection printer_type usb");
        Pointer pr = Pointer.NULL;

        pr = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(mPortName, 0);
        if (pr == null){
            Log.d("msg","##########:- Exception pointer"+pr);
            Log.d("msg","##########:- Exception Usb");
            Log.d("msg","##########:- Exception count"+count);

            if (count < checkConnectionTryCount) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                return checkConnectionUSB(count+1, mPortName);
            } else {
                return false;
            }
        } else {
            Log.d("msg","##########:- USB Connected "+pr);
            try {
                // Closing the probe's handle frees the port for the later test-print open. A
                // failure to close is ignored and still counts as connected.
                AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
            } catch ( Exception e) { }
            return true;
        }
    }

    /**
     * Sends permission requests that are answered by broadcast. Any exception, including from the
     * system service, is swallowed and no request is made.
     */
    private void checkAndRequestUsbPermission(){
        try {
            Intent intent = this.getIntent();
            if (intent == null) {
                Log.e("UsbPermissions", "INTENT IS NULL");
                return;
            }
            UsbManager manager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                Log.e("UsbPermissions", "No device manager found!");
                return;
            }
            // The action literal equals ACTION_USB_PERMISSION, which is what the receiver filters
            // on. Changing one without the other would stop these answers from being counted.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, PERMISSION_REQUEST_CODE_USB, new Intent("com.tortatra.starprinter.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
            // A "device" extra in the launch intent limits the request to that one device. Without
            // it, every attached device that lacks permission is asked.
            UsbDevice device = ((UsbDevice) intent.getParcelableExtra("device"));
            if (device == null)
            {
                Log.e("UsbPermissions", "DEVICE IS NULL, enumerate");
                HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
                // Asks only for devices without permission. This matches the enumerate branch of
                // the counter, so the number of requests here equals noOfReq, provided the device
                // set has not changed in between.
                for (UsbDevice dev : deviceList.values()) {
                    int vendorId = dev.getVendorId();
                    int productId = dev.getProductId();
                    String name = dev.getDeviceName();
                    Log.e("UsbPermissions", "vendorId: " + vendorId);
                    Log.e("UsbPermissions", "productId: " + productId);
                    Log.e("UsbPermissions", "name: " + name);
                    Log.e("UsbPermissions", "Request permission");
                    if (!manager.hasPermission(dev)) {
                        manager.requestPermission(dev, permissionIntent);
                    }
                }
            }
            else
            {
                Log.e("UsbPermissions", "DEVICE IS NOT NULL");
                int deviceId = device.getDeviceId();
                int vendorId = device.getVendorId();
                String name = device.getDeviceName();
                int protocol = device.getDeviceProtocol();
                Log.e("UsbPermissions", "deviceId: " + deviceId);
                Log.e("UsbPermissions", "deviceId: " + vendorId);
                Log.e("UsbPermissions", "name: " + name);
                Log.e("UsbPermissions", "protocol: " + protocol);
                Log.e("UsbPermissions", "Request permission");
                // Asks even when permission is already held. This matches the counter's device
                // branch, which always adds one.
                manager.requestPermission(device, permissionIntent);
            }

        }catch (Exception e){}
    }

    /**
     * Resets both counters and then counts devices that need permission. It returns true only from
     * the enumerate branch when at least one device lacks permission. When the launch intent names
     * a device, noOfReq becomes 1 but false is returned, so lock-task mode is kept and the short
     * delay is used. An exception leaves the partial count and returns the flag reached so far.
     */
    public boolean isAnyDeviceToCheckAndRequestUsbPermission(){
        boolean needsPermission = false;
        noOfReq = 0;
        noOfReqAccepted = 0;
        try {
            Intent intent = this.getIntent();
            if (intent == null) {
                Log.e("UsbPermissions", "INTENT IS NULL");
                return false;
            }
            UsbManager manager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                Log.e("UsbPermissions", "No device manager found!");
                return false;
            }
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.tortatra.starprinter.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
            UsbDevice device = ((UsbDevice) intent.getParcelableExtra("device"));
            if (device == null)
            {
                Log.e("UsbPermissions", "DEVICE IS NULL, enumerate");
                HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
                for (UsbDevice dev : deviceList.values()) {
                    int vendorId = dev.getVendorId();
                    int productId = dev.getProductId();
                    String name = dev.getDeviceName();
                    // Example: three devices, one already permitted. noOfReq ends at 2 and the
                    // method returns true.
                    if (!manager.hasPermission(dev)) {
                        needsPermission = true;
                        noOfReq++;
                        needsPermission = true;
                    }
                }
            }
            else
            {
                Log.e("UsbPermissions", "DEVICE IS NOT NULL");
                int deviceId = device.getDeviceId();
                int vendorId = device.getVendorId();
                String name = device.getDeviceName();
                int protocol = device.getDeviceProtocol();
                Log.e("UsbPermissions", "deviceId: " + deviceId);
                Log.e("UsbPermissions", "deviceId: " + vendorId);
                Log.e("UsbPermissions", "name: " + name);
                Log.e("UsbPermissions", "protocol: " + protocol);
                Log.e("UsbPermissions", "Request permission");
                noOfReq++;
            }
        }catch (Exception e){}
        return needsPermission;
    }

    /**
     * Created when the activity is constructed, on the main thread, so the polling runnable runs
     * on the main looper.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private boolean isRunning = false;
    /**
     * Delay between polling passes while any device still lacks permission.
     */
    private int interval = 2000; // Milliseconds
    /**
     * The action shared by the receiver's filter and the polling loop's pending intents.
     */
    String ACTION_USB_PERMISSION = "com.tortatra.starprinter.USB_PERMISSION";

    /**
     * Starts the permission polling loop; the isRunning guard means repeated calls never start a
     * second loop. The first pass is posted right away, and later passes repost themselves while
     * any attached device lacks permission.
     */
    public void start() {
        if (isRunning) return;

        isRunning = true;
        runnable = new Runnable() {
            @Override
            public void run() {
                // A pass already dequeued after stop() sees the cleared flag and does nothing.
                if (isRunning) {
                    final UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    PendingIntent usbPermissionIntent;

                    // On Android 12 and later, only FLAG_IMMUTABLE is used. Earlier versions also
                    // set FLAG_ONE_SHOT. Request code 0 makes this a separate pending intent from
                    // the one in checkAndRequestUsbPermission(), but it carries the same action,
                    // so both reach the receiver.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        usbPermissionIntent =
                                PendingIntent.getBroadcast(
                                        context,
                                        0,
                                        new Intent(ACTION_USB_PERMISSION),
                                        PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        usbPermissionIntent =
                                PendingIntent.getBroadcast(
                                        context,
                                        0,
                                        new Intent(ACTION_USB_PERMISSION),
                                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    }
                    HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
                    // Example: three devices with one permitted gives available 3 and granted 1,
                    // so two requests go out and the pass repeats in 2000 ms. With no devices
                    // attached, 0 > 0 is false and the loop stops at once.
                    int available = usbDeviceList.size();
                    int granted = 0;
                    for (UsbDevice usbDevice : usbDeviceList.values()) {
                        // granted counts devices that already hold permission. Every device still
                        // lacking it gets another request on each pass.
                        if (!usbManager.hasPermission(usbDevice)) {
                            usbManager.requestPermission(usbDevice, usbPermissionIntent);
                            continue;
                        }
                        ++granted;
                    }
                    // keep polling until every attached device has permission
                    if (available > granted) {
                        handler.postDelayed(this, interval);
                    } else {
                        stop();
                    }
                }
            }
        };
        handler.post(runnable);
    }

    /**
     * Clears the flag and removes any queued pass. A pass that is already running checks the flag
     * and stops.
     */
    public void stop() {
        isRunning = false;
        handler.removeCallbacks(runnable);
    }

    /**
     * Reads the device path that the scan stored in the PortInfo's MAC-address slot and starts a
     * USB test print on a background thread.
     */
    public void printMethod(PortInfo pinfo, boolean usePrintImageMethod) {
        // ConstantVariables.PAPER_SIZE becomes paperWidth. It sets the raster width for the image
        // print and drives the column math in the text print.
        testPrintWithMacAdd(pinfo.getMacAddress(), "USB", ConstantVariables.PAPER_SIZE, usePrintImageMethod);
    }

    /**
     * Starts one new thread per call. Nothing here makes a second call wait for an earlier print
     * to finish.
     */
    private void testPrintWithMacAdd(String mac_address, String printer_type, int widthSize, boolean usePrintImageMethod) {
        Thread thread1 = new Thread(new TestPrintTask(mac_address, printer_type, widthSize, usePrintImageMethod));
        thread1.start();
    }

    /**
     * With count starting at 1, a port that never opens is tried six times with five 600 ms
     * sleeps, about 3 seconds, before "Not printed" is shown.
     */
    int totalTryCount=6;
    void runTestPrint(int count, String mac_address, String printer_type, int widthSize, boolean usePrintImageMethod) {
        try {
            Pointer pr = Pointer.NULL;

            pr = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(mac_address, 0);
            // Runs after every open attempt, including successful ones. This overload uses a
            // different action string from the receiver's filter, so its answers are not counted
            // in onActivityResult.
            checkAndRequestUsbPermission(mac_address);
            // Trace: a null result at counts 1 through 5 sleeps and recurses. A null result at
            // count 6 falls to the next branch and shows the failure toast.
            if (pr == null && count < totalTryCount) {
                writeToLog("########## Exception count " + count);
                try {
                    Thread.sleep(600);
                } catch (Exception e) {
                }
                runTestPrint(count + 1, mac_address, printer_type, widthSize, usePrintImageMethod);
            } else if (pr == null) {
                writeToLog("########## Printer not connected " + printer_type);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Helper.showToastKiosk(context, "Not printed");
                    }
                });
            } else {
                writeToLog("########## Printer Connected Test Print " + printer_type + " : " + pr);

                // The print methods close the port on their normal paths. This catch closes it
                // when printing throws and rethrows to the outer handler, which only records the
                // exception.
                try {
                    if (usePrintImageMethod) {
                        testReceiptPrintImage(pr, widthSize);
                    } else {
                        testReceiptPrint(pr, widthSize);
                    }
                } catch (Exception e) {
                    AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
                    throw e;
                }
            }

        } catch (Exception e) {
            System.out.println("######" + " Exception is caught test print :  " + e.toString());
            writeToLog("###### Exception is caught test print :  " + e.toString());
        }
    }

    /**
     * Carries the print parameters onto the worker thread and starts the retry count at 1.
     */
    class TestPrintTask implements Runnable {
        private String mac_address;
        private String printer_type;
        int paperWidth;
        boolean usePrintImageMethod = false;

        public TestPrintTask(String mac_address, String printer_type, int widthSize, boolean usePrintImageMethod) {
            this.mac_address = mac_address;
            this.printer_type = printer_type;
            this.paperWidth = widthSize;
            this.usePrintImageMethod = usePrintImageMethod;
        }

        @Override
        public void run() {
            runTestPrint(1, mac_address, printer_type, paperWidth, usePrintImageMethod);
        }
    }

    /**
     * Prints the bundled coupon image scaled to the paper width, then feeds, cuts and reports by
     * toast. It takes ownership of the port and closes it on every path that completes.
     */
    private void testReceiptPrintImage(Pointer pr, int paperWidth) {
        AutoReplyPrint.INSTANCE.CP_Pos_ResetPrinter(pr);
        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteMode(pr);
        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteEncoding(pr, 1);

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.coupon_image);
        int bitmapH = 0;
        int bitmapW = 0;
        // A missing or empty bitmap closes the port with no toast. The zero checks also keep the
        // division below from dividing by zero.
        if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
            bitmapH = bitmap.getHeight();
            bitmapW = bitmap.getWidth();

            // Keeps the aspect ratio at the paper width. Example: a 600 x 300 bitmap with
            // paperWidth 576 gives ratio 0.5 and newHeight 288.
            double ratio = (double) bitmapH / bitmapW;
            int newHeight = (int) (paperWidth * ratio);
            AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(pr, paperWidth, newHeight, bitmap, 2, 0);

            AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 5);
            AutoReplyPrint.INSTANCE.CP_Pos_FullCutPaper(pr);

            // Whether the toast reports success depends on this call's return value, taken after
            // the cut.
            boolean result = AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 0);

            // Waits up to 10000 ms for the printer to report the job before the port is closed.
            AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(pr, 10000);
            if (result){
                AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Helper.showGreenToastKiosk(context, "Printed");
                    }
                });
            } else {
                AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Helper.showToastKiosk(context, "Not printed");
                    }
                });
            }


        } else {
            AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
        }
    }

    /**
     * Prints a fixed sample receipt using text commands, then feeds, cuts and reports by toast. It
     * closes the port on both toast paths. Widths come from paperWidth: dashes and blank rules are
     * paperWidth / 12 characters long, and each amount starts at paperWidth - 100.
     */
    void testReceiptPrint(Pointer pr, int paperWidth) {
        String horizontalLine = "";
        // Integer division: paperWidth 576 gives 48 dashes, 384 gives 32, and any value under 12
        // gives an empty line.
        for (int i = 0; i < (paperWidth / 12); i++) {
            horizontalLine += "-";
        }

        AutoReplyPrint.INSTANCE.CP_Pos_ResetPrinter(pr);
        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteMode(pr);
        AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteEncoding(pr, 1);

        AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 3);
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "(#1) QCK_002");

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 2);

        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 1, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "8/04/2022-5:60 AM");

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 2);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "Pickup");

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "8/04/2022");
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 1);

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "ASAP");

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "*** Later Today ***");

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 1);

        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "Test Customer");


        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 5);
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "111-222-3344");
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        // The same count of spaces, printed with underline on, draws a rule as wide as the dash
        // line.
        String temp = "";
        for (int i = 0; i < paperWidth / 12; i++) {
            temp = temp + " ";
        }

        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, temp);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 3);

        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "1x Berry Blue Salad");


        // Each amount line sets alignment 2 and an absolute position, prints the value, then sets
        // alignment 0 again so the next label starts from the left. Example: paperWidth 576 places
        // amounts at 476.
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 2);
        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(pr, paperWidth - 100);

        // String.format uses the default locale, so the decimal separator follows the device
        // setting. For example, some locales print 8,99.
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, ConstantVariables.LOCATION_CURRENCY + String.format("%.2f", 8.99));
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 0);

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "      Ranch");

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, temp);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "      Subtotal");
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 2);
        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(pr, paperWidth - 100);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, ConstantVariables.LOCATION_CURRENCY + String.format("%.2f", 8.99));
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "      Tax");
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 2);
        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(pr, paperWidth - 100);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, ConstantVariables.LOCATION_CURRENCY + String.format("%.2f", 0.97));
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "      Service Charges");
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 2);
        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(pr, paperWidth - 100);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, ConstantVariables.LOCATION_CURRENCY + String.format("%.2f", 0.00));
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "      Tip");
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 2);
        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(pr, paperWidth - 100);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, ConstantVariables.LOCATION_CURRENCY + String.format("%.2f", 0.00));
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, horizontalLine);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 0);

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 3);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, "      (Cash) Total");
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 2);
        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(pr, paperWidth - 100);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, ConstantVariables.LOCATION_CURRENCY + String.format("%.2f", 9.96));
        AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(pr, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(pr, 0, 0);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 1);
        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(pr, horizontalLine);
        AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(pr, 0);

        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 5);
        AutoReplyPrint.INSTANCE.CP_Pos_FullCutPaper(pr);

        // As in the image path, success is judged by this call's return value after the cut. The
        // 10000 ms result query below comes before the port is closed.
        boolean result = AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 0);

        AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(pr, 10000);

        if (result){
            AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Helper.showGreenToastKiosk(context, "Printed");
                }
            });
        } else {
            AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Helper.showToastKiosk(context, "Not printed");
                }
            });
        }
    }

    public void writeToLog(String message) {
    }

    /**
     * Requests permission only for the enumerated device whose system device name equals the given
     * path, even if permission is already held. When the launch intent names a device, that device
     * is asked instead, whatever the path. This is called from the print worker thread, and
     * failures are swallowed.
     */
    private void checkAndRequestUsbPermission(String mac_address){
        try {
            Intent intent = this.getIntent();
            if (intent == null) {
                Log.e("UsbPermissions", "INTENT IS NULL");
                return;
            }
            UsbManager manager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                Log.e("UsbPermissions", "No device manager found!");
                return;
            }
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.pmis.pos.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
            UsbDevice device = ((UsbDevice) intent.getParcelableExtra("device"));
            if (device == null)
            {
                Log.e("UsbPermissions", "DEVICE IS NULL, enumerate");
                HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
                for (UsbDevice dev : deviceList.values()) {
                    int vendorId = dev.getVendorId();
                    int productId = dev.getProductId();
                    String name = dev.getDeviceName();
                    // A request is made only when the strings are identical, so a path from
                    // EnumUsb in any other form matches no device and nothing is requested.
                    if (name.equals(mac_address)){
                        manager.requestPermission(dev, permissionIntent);
                    }
                    Log.e("UsbPermissions", "vendorId: " + vendorId);
                    Log.e("UsbPermissions", "productId: " + productId);
                    Log.e("UsbPermissions", "name: " + name);
                    Log.e("UsbPermissions", "Request permission");
                }
            }
            else
            {
                Log.e("UsbPermissions", "DEVICE IS NOT NULL");
                int deviceId = device.getDeviceId();
                int vendorId = device.getVendorId();
                String name = device.getDeviceName();
                int protocol = device.getDeviceProtocol();
                Log.e("UsbPermissions", "deviceId: " + deviceId);
                Log.e("UsbPermissions", "deviceId: " + vendorId);
                Log.e("UsbPermissions", "name: " + name);
                Log.e("UsbPermissions", "protocol: " + protocol);
                Log.e("UsbPermissions", "Request permission");
                manager.requestPermission(device, permissionIntent);
            }

        }catch (Exception e){}
    }
}
