/*
 * A kiosk screen that finds USB printer ports, gets USB permission for attached devices and holds
 * the code that prints a bitmap receipt. On start it counts the devices that lack permission,
 * leaves lock task mode if there are any, and asks for permission for each one. A broadcast
 * receiver counts the answers and pins the screen again once noOfReq answers have come in.
 * Meanwhile a Handler loop asks again every interval ms until every attached device is granted.
 * SearchTask looks for "USB:" ports in the background and fills the RecyclerView. printMethod
 * turns a bitmap into raster commands and sends them, with mCallback showing the result as a
 * toast.
 */
package com.tortatra.kiosk.activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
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
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.printing.Communication;
import com.tortatra.kiosk.printing.ModelCapability;
import com.tortatra.kiosk.printing.PrinterFunctions;
import com.tortatra.kiosk.printing.PrinterSettingManager;
import com.tortatra.kiosk.printing.PrinterSettings;
import com.starmicronics.stario.PortInfo;
import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.starioextension.StarIoExt;
import com.sun.jna.Pointer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Screen colours come from the location settings, and the search and permission flow starts in
 * onCreate.
 */
public class PrinterActivity extends BaseAppCompatTimerActivity {
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    MaterialButton findDeviceBtn;
    FontsHelper fontsHelper;
    MaterialButton printerBackButton;
    TextView printerTitle;
    ProgressDialog progressDialog;
    RecyclerView recyclerViewPortList;
    private Runnable runnable;
    RelativeLayout starPrinterLayout;
    /**
     * Used as the Context for toasts, dialogs, pending intents and the search task; it is this
     * activity.
     */
    Context context = this;
    /**
     * These counters are reset on every isAnyDeviceToCheckAndRequestUsbPermission call.
     */
    int noOfReq = 0;
    /**
     * Compared with noOfReq in the receiver; it counts every broadcast with the permission action,
     * whether the user granted or denied.
     */
    int noOfReqAccepted = 0;
    /**
     * The same action string is written out in checkAndRequestUsbPermission, so the broadcasts
     * from both request paths reach usbPermissionReceiver.
     */
    String ACTION_USB_PERMISSION = "com.tortatra.starprinter.USB_PERMISSION";
    // Counts the answers to the permission requests; when all are in, the screen is pinned again.
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // The increment comes before the comparison. With noOfReq = 2, the second answer makes
            // the values equal and pins the screen. Later answers, such as those from the start()
            // loop, only push the count past 2 and do nothing. With noOfReq = 0 the first answer
            // gives 1, which never equals 0.
            if (++noOfReqAccepted == noOfReq) {
                startLockTask();
            }
        }
    };
    /**
     * Built with the no-argument constructor while the activity is constructed, so the retry
     * runnable runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Guards start() so that only one retry loop is ever queued; stop() clears it.
     */
    private boolean isRunning = false;
    private int interval = 2000;
    /**
     * Receives the result of Communication.sendCommands from printMethod. Any exception while
     * building or showing the toast is swallowed.
     */
    private final Communication.SendCallback mCallback = new Communication.SendCallback() {
        @Override // com.tortatra.kiosk.printing.Communication.SendCallback
        public void onStatus(Communication.CommunicationResult result) {
            try {
                String message = Communication.getCommunicationResultMessage(result);
                if (result.getResult() == Communication.Result.Success) {
                    Helper.showGreenToastKiosk(PrinterActivity.this.context, message);
                } else {
                    Helper.showToastKiosk(PrinterActivity.this.context, message);
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        resetTimer();
        // Registered before the first permission request at the end of onCreate, so no answer is
        // missed, and unregistered in onDestroy.
        ContextCompat.registerReceiver(this, usbPermissionReceiver, new IntentFilter(ACTION_USB_PERMISSION), ContextCompat.RECEIVER_NOT_EXPORTED);
        this.deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(this.context);
        this.fontsHelper = new FontsHelper(this.context);
        Helper.FullScreenCall(this);
        this.recyclerViewPortList = (RecyclerView) findViewById(R.id.recyclerViewPortList);
        this.printerTitle = (TextView) findViewById(R.id.printerTitle);
        this.findDeviceBtn = (MaterialButton) findViewById(R.id.findDeviceBtn);
        this.printerBackButton = (MaterialButton) findViewById(R.id.printerBackButton);
        this.starPrinterLayout = (RelativeLayout) findViewById(R.id.starPrinterLayout);
        try {
            // Color.parseColor throws on a malformed string. The catch then skips every colour
            // line after the failing one, leaving the layout defaults.
            this.starPrinterLayout.setBackgroundColor(Color.parseColor(this.deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
            this.printerTitle.setTextColor(Color.parseColor(this.deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            this.findDeviceBtn.setBackgroundColor(Color.parseColor(this.deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            this.printerBackButton.setTextColor(Color.parseColor(this.deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            this.printerBackButton.setIconTint(ColorStateList.valueOf(Color.parseColor(this.deviceSettingsConfigurationModel.getLocationPrimaryColor())));
        } catch (Exception e) {
        }
        // This is set outside the try, so the button text is always white, whatever happens to the
        // theme colours.
        this.findDeviceBtn.setTextColor(Color.WHITE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // Eight values, an x and y radius for each of the four corners, give every corner a 10px
        // rounding.
        drawable.setCornerRadii(new float[]{10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f});
        this.printerTitle.setBackground(drawable);
        this.fontsHelper.applyFontsToTextView(this.printerTitle, FontsHelper.fontBold);
        this.fontsHelper.applyFontsToTextView(this.printerBackButton, FontsHelper.fontRegular);
        this.findDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Repeats the search and the permission step, for example after a printer has been
                // plugged in.
                PrinterActivity.this.getUspPortDeices();
                PrinterActivity.this.unpinAndAskPermission();
            }
        });
        this.printerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                PrinterActivity.this.finish();
            }
        });
        // Counting and unpinning happen first, then the port search, then the retry loop that
        // keeps asking for any device still without permission.
        unpinAndAskPermission();
        getUspPortDeices();
        start();
    }

    @Override
    protected void onDestroy() {
        // stop() removes any queued retry runnable, so it cannot run after the activity is gone.
        unregisterReceiver(usbPermissionReceiver);
        stop();
        super.onDestroy();
    }

    /**
     * Leaves lock task mode only when isAnyDeviceToCheckAndRequestUsbPermission finds devices
     * lacking permission. In that case it waits 600 ms instead of 100 before requesting. The
     * receiver calls startLockTask again once all counted answers arrive.
     */
    private void unpinAndAskPermission() {
        int delay = 100;
        if (isAnyDeviceToCheckAndRequestUsbPermission()) {
            stopLockTask();
            delay = 600;
        }
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PrinterActivity.this.checkAndRequestUsbPermission();
            }
        }, delay);
    }

    /**
     * Resets both counters, then sets noOfReq to the number of requests about to be made. With no
     * device in the launch intent, it counts the enumerated devices without permission. For
     * example, three devices with one already granted gives noOfReq = 2 and returns true. A device
     * in the intent counts as one request but leaves the result false, so the screen is not
     * unpinned. An exception returns whatever has been counted so far.
     */
    public boolean isAnyDeviceToCheckAndRequestUsbPermission() {
        boolean needsPermission = false;
        this.noOfReq = 0;
        this.noOfReqAccepted = 0;
        try {
            Intent intent = getIntent();
            if (intent == null) {
                Log.e("UsbPermissions", "INTENT IS NULL");
                return false;
            }
            UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                Log.e("UsbPermissions", "No device manager found!");
                return false;
            }
            UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                Log.e("UsbPermissions", "DEVICE IS NULL, enumerate");
                HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
                Iterator<UsbDevice> it = deviceList.values().iterator();
                while (it.hasNext()) {
                    UsbDevice usbDevice = it.next();
                    int vendorId = usbDevice.getVendorId();
                    int productId = usbDevice.getProductId();
                    String deviceName = usbDevice.getDeviceName();
                    if (!manager.hasPermission(usbDevice)) {
                        needsPermission = true;
                        this.noOfReq++;
                        needsPermission = true;
                    }
                }
            } else {
                Log.e("UsbPermissions", "DEVICE IS NOT NULL");
                int deviceId = device.getDeviceId();
                int vendorId2 = device.getVendorId();
                String deviceName2 = device.getDeviceName();
                int protocol = device.getDeviceProtocol();
                Log.e("UsbPermissions", "deviceId: " + deviceId);
                Log.e("UsbPermissions", "deviceId: " + vendorId2);
                Log.e("UsbPermissions", "name: " + deviceName2);
                Log.e("UsbPermissions", "protocol: " + protocol);
                Log.e("UsbPermissions", "Request permission");
                // Counted unconditionally because checkAndRequestUsbPermission requests this
                // device without a hasPermission check.
                this.noOfReq++;
            }
        } catch (Exception e) {
        }
        return needsPermission;
    }

    /**
     * A device from the launch intent gets the only request. Without one, every enumerated device
     * that still lacks permission is requested.
     */
    public void checkAndRequestUsbPermission() {
        try {
            Intent intent = getIntent();
            if (intent == null) {
                Log.e("UsbPermissions", "INTENT IS NULL");
                return;
            }
            UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
            if (manager == null) {
                Log.e("UsbPermissions", "No device manager found!");
                return;
            }
            // Android 12 and later require the mutability to be set explicitly, as immutable or
            // mutable.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(getApplicationContext(), PrinterGenericActivity.PERMISSION_REQUEST_CODE_USB, new Intent("com.tortatra.starprinter.USB_PERMISSION"), PendingIntent.FLAG_IMMUTABLE);
            // Taken from the launch intent; when present it is the only device asked for.
            UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (device == null) {
                Log.e("UsbPermissions", "DEVICE IS NULL, enumerate");
                HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
                Iterator<UsbDevice> it = deviceList.values().iterator();
                while (it.hasNext()) {
                    UsbDevice usbDevice = it.next();
                    int vendorId = usbDevice.getVendorId();
                    int productId = usbDevice.getProductId();
                    String deviceName = usbDevice.getDeviceName();
                    Log.e("UsbPermissions", "vendorId: " + vendorId);
                    Log.e("UsbPermissions", "productId: " + productId);
                    Log.e("UsbPermissions", "name: " + deviceName);
                    Log.e("UsbPermissions", "Request permission");
                    // Uses the same hasPermission test as the counting step, so the requests match
                    // noOfReq as long as the device list has not changed during the delay.
                    if (!manager.hasPermission(usbDevice)) {
                        manager.requestPermission(usbDevice, permissionIntent);
                    }
                }
                return;
            }
            Log.e("UsbPermissions", "DEVICE IS NOT NULL");
            int deviceId = device.getDeviceId();
            int vendorId2 = device.getVendorId();
            String deviceName2 = device.getDeviceName();
            int protocol = device.getDeviceProtocol();
            Log.e("UsbPermissions", "deviceId: " + deviceId);
            Log.e("UsbPermissions", "deviceId: " + vendorId2);
            Log.e("UsbPermissions", "name: " + deviceName2);
            Log.e("UsbPermissions", "protocol: " + protocol);
            Log.e("UsbPermissions", "Request permission");
            // Requested even if permission is already held; the answer still counts towards
            // noOfReq.
            manager.requestPermission(device, permissionIntent);
        } catch (Exception e) {
        }
    }

    /**
     * Starts a self-reposting loop on handler. Each round requests permission for every attached
     * device that lacks it and counts those already granted. It returns at once if a loop is
     * already running.
     */
    public void start() {
        if (this.isRunning) {
            return;
        }
        this.isRunning = true;
        // Keeps requesting USB permissions until every attached device has been granted one
        this.runnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (PrinterActivity.this.isRunning) {
                    UsbManager usbManager = (UsbManager) PrinterActivity.this.getSystemService(Context.USB_SERVICE);
                    // Number of devices in this round that already have permission.
                    int count = 0;
                    // Both flag values include FLAG_IMMUTABLE. Below Android 12 (S), FLAG_ONE_SHOT
                    // is added too.
                    PendingIntent permissionIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getBroadcast(PrinterActivity.this.context, 0, new Intent(PrinterActivity.this.ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getBroadcast(PrinterActivity.this.context, 0, new Intent(PrinterActivity.this.ACTION_USB_PERMISSION), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                    HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                    int size = deviceList.size();
                    for (UsbDevice device : deviceList.values()) {
                        if (!usbManager.hasPermission(device)) {
                            usbManager.requestPermission(device, permissionIntent);
                        } else {
                            count++;
                        }
                    }
                    // For example, with size 3 and count 2, the round is repeated after 2000 ms.
                    // With every device granted, or no devices at all (0 > 0 is false), the loop
                    // ends.
                    if (size > count) {
                        // Reposts this same runnable object, which is the one stop() removes.
                        PrinterActivity.this.handler.postDelayed(this, PrinterActivity.this.interval);
                    } else {
                        PrinterActivity.this.stop();
                    }
                }
            }
        };
        this.handler.post(this.runnable);
    }

    /**
     * Called from onDestroy and from the loop itself when every device is granted. Clearing
     * isRunning also makes an already dequeued run exit.
     */
    public void stop() {
        this.isRunning = false;
        this.handler.removeCallbacks(this.runnable);
    }

    /**
     * Maps the result enum to a message and, for anything but Success, adds the numeric code plus
     * a label for -1, -100 and -3. For example, ErrorOpenPort with code -100 gives "Fail to
     * openPort", a blank line, then "Error code: -100 (In use)". Codes with no label are shown as
     * the bare number.
     */
    public static String getCommunicationResultMessage(Communication.CommunicationResult communicationResult) {
        StringBuilder stringBuilder = new StringBuilder();
        switch (communicationResult.getResult()) {
            case Success:
                stringBuilder.append("Success!");
                break;
            case ErrorOpenPort:
                stringBuilder.append("Fail to openPort");
                break;
            case ErrorBeginCheckedBlock:
                stringBuilder.append("Printer is offline (beginCheckedBlock)");
                break;
            case ErrorEndCheckedBlock:
                stringBuilder.append("Printer is offline (endCheckedBlock)");
                break;
            case ErrorReadPort:
                stringBuilder.append("Read port error (readPort)");
                break;
            case ErrorWritePort:
                stringBuilder.append("Write port error (writePort)");
                break;
            default:
                stringBuilder.append("Unknown error");
                break;
        }
        if (communicationResult.getResult() != Communication.Result.Success) {
            stringBuilder.append("\n\nError code: ");
            stringBuilder.append(communicationResult.getCode());
            if (communicationResult.getCode() == -1) {
                stringBuilder.append(" (Failed)");
            } else if (communicationResult.getCode() == -100) {
                stringBuilder.append(" (In use)");
            } else if (communicationResult.getCode() == -3) {
                stringBuilder.append(" (Paper present)");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * The model index is fixed at ConstantVariables.MODEL_INDEX, so the emulation never comes from
     * printerAddonSetting. Any failure is shown as a toast instead of being thrown.
     */
    public void printMethod(Bitmap mBitmap, PrinterDBModel printerAddonSetting, String mPortSettings, Context context) {
        int mPaperSize;
        try {
            // Stays empty when mBitmap is null, and sendCommands is still called with zero bytes.
            byte[] commands = new byte[0];
            try {
                // A missing or non-numeric paper size falls back to ConstantVariables.PAPER_SIZE.
                mPaperSize = Integer.parseInt(printerAddonSetting.getmPaperSize());
            } catch (Exception e) {
                mPaperSize = ConstantVariables.PAPER_SIZE;
            }
            new PrinterSettingManager(context);
            // The setters below fill in the port name, settings, address, model index, paper size,
            // drawer polarity and model name from the stored printer row and the arguments.
            PrinterSettings printerSettings = new PrinterSettings(0, "", "", "", "", false, ConstantVariables.PAPER_SIZE);
            printerSettings.setmPortName(printerAddonSetting.getmPortName());
            printerSettings.setmPortSettings(mPortSettings);
            printerSettings.setmMacAddress(printerAddonSetting.getmMacAddress());
            printerSettings.setmModelIndex(ConstantVariables.MODEL_INDEX);
            printerSettings.setmPaperSize(mPaperSize);
            printerSettings.setmCashDrawerOpenActiveHigh(false);
            printerSettings.setmModelName(printerAddonSetting.getmModelName());
            // Taken from the fixed model index, so every printer gets the same emulation whatever
            // model name it has stored.
            StarIoExt.Emulation emulation = ModelCapability.getEmulation(printerSettings.getModelIndex());
            if (mBitmap != null) {
                // The raster width follows mPaperSize, so a stored size that failed to parse
                // prints at the default width.
                commands = PrinterFunctions.createRasterData(emulation, mBitmap, mPaperSize, true);
            }
            // The result is reported through mCallback rather than returned. Exceptions thrown
            // here are caught below and shown as a toast.
            Communication.sendCommands(context, commands, printerSettings.getPortName(), printerSettings.getPortSettings(), 10000, 30000, context, this.mCallback);
        } catch (Exception e2) {
            Helper.showToastKiosk(context, "Error " + e2);
        }
    }

    /**
     * Shows a cancellable, indeterminate dialog, starts the USB search after 1 s and dismisses the
     * dialog after 5 s. SearchTask also dismisses it when it finishes, so whichever comes first
     * closes it. Each call replaces progressDialog, so only the newest dialog is reached by these
     * dismiss calls.
     */
    private void getUspPortDeices() {
        this.progressDialog = ProgressDialog.show(this.context, "Loading....", "Please wait", true, true);
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // The "USB:" target makes StarIOPort.searchPrinter look only at USB-attached
                // printers.
                new SearchTask(PrinterActivity.this).execute("USB:");
            }
        }, 1000L);
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PrinterActivity.this.progressDialog.dismiss();
            }
        }, 5000L);
    }

    /**
     * Runs the port search off the main thread; onPostExecute then builds the list on the main
     * thread from mPortList.
     */
    public class SearchTask extends AsyncTask<String, Void, Void> {
        Context context;
        private List<PortInfo> mPortList;

        SearchTask(Context ctx) {
            this.context = ctx;
        }

        @Override // android.os.AsyncTask
        protected Void doInBackground(String... params) {
            try {
                String searchString = params[0];
                this.mPortList = StarIOPort.searchPrinter(searchString, PrinterActivity.this);
                return null;
            } catch (StarIOPortException | SecurityException e) {
                this.mPortList = new ArrayList<>();
                return null;
            }
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Void res) {
            // The dialog may already have been dismissed by the 5 s timer or cancelled by the
            // user, so any failure here is ignored.
            try {
                PrinterActivity.this.progressDialog.dismiss();
            } catch (Exception e) {
            }
            PortListRecyclerAdapter mPortListRecyclerAdapter = new PortListRecyclerAdapter(this.mPortList, this.context, PrinterActivity.this, "1");
            // One column, vertical, not reversed: a plain single-column list.
            GridLayoutManager mRecyclerViewLayoutManager = new GridLayoutManager(this.context, 1, RecyclerView.VERTICAL, false);
            PrinterActivity.this.recyclerViewPortList.setLayoutManager(mRecyclerViewLayoutManager);
            PrinterActivity.this.recyclerViewPortList.setItemAnimator(new DefaultItemAnimator());
            PrinterActivity.this.recyclerViewPortList.setAdapter(mPortListRecyclerAdapter);
        }
    }
    /**
     * Upper bound for the count argument of checkConnectionUSB.
     */
    int checkConnectionTryCount = 3;

    /**
     * Tries to open the USB port through AutoReplyPrint, calling itself with count + 1 after each
     * failure until count reaches checkConnectionTryCount. Starting at 1 gives at most three
     * attempts; starting at 0 gives four. On success the port is closed at once, so it is only a
     * reachability test, and failures to close are ignored.
     */
    private boolean checkConnectionUSB(int count, String settings) {
        Log.d("msg", "#######:-check connection 6");
        Log.d("msg", "#######:-check connection printer_type usb");
        Pointer port = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(settings, 0);
        if (port == null) {
            Log.d("msg", "##########:- Exception pointer" + port);
            Log.d("msg", "##########:- Exception Usb");
            Log.d("msg", "##########:- Exception count" + count);
            if (count < this.checkConnectionTryCount) {
                return checkConnectionUSB(count + 1, settings);
            }
            return false;
        }
        Log.d("msg", "##########:- USB Connected " + port);
        try {
            AutoReplyPrint.INSTANCE.CP_Port_Close(port);
        } catch (Exception e) {
        }
        return true;
    }
}
