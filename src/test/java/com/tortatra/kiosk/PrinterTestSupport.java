package com.tortatra.kiosk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;
import android.widget.Toast;

import com.caysn.autoreplyprint.AutoReplyPrint;
import com.google.gson.Gson;
import com.starmicronics.stario.StarIOPort;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.LocationModel;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared set-up of the printer tests: USB printers in the host, a fresh database, the output folder. */
public final class PrinterTestSupport {
    public static final int STAR_VENDOR_ID = 0x0519;

    private PrinterTestSupport() {
    }

    /**
     * Per test: printers ready, receipts go to outDir, and the database singleton (kept by the
     * sandbox between tests) starts empty.
     */
    public static void reset(File outDir) throws Exception {
        System.setProperty("kiosk.printer.out", outDir.getPath());
        StarIOPort.simulateState(true, false, false);
        AutoReplyPrint.simulateState(true, false, false);
        Field instance = AppDataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            ((AppDataBase) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /** The order OrderPlacedActivity prints: a guest's burger with an add-on at a location, as checkout leaves it. */
    public static void putOrderInConstantVariables() {
        Gson gson = new Gson();
        ConstantVariables.locationModelG = gson.fromJson("{\"Name\":\"Tortatra Downtown\",\"Address\":{\"AddressLine1\":\"1 Main St\",\"City\":\"Springfield\"}}", LocationModel.class);
        ConstantVariables.cartModelG = gson.fromJson("{\"orderfrom\":\"Kiosk\",\"paymentMethodType\":\"Cash\",\"fName\":\"Ana\","
                + "\"createAtTemp\":\"2024-05-01T12:30:00\",\"subtotal\":9.5,\"taxammount\":0.95,\"totalAmount\":10.45,"
                + "\"orderNumber\":\"1042\",\"orderSequence\":\"12-34\","
                + "\"itemList\":[{\"name\":\"Burger\",\"portionName\":\"Large\",\"qty\":1,\"price\":9.5,"
                + "\"cartAddonList\":[{\"Name\":\"Extras\",\"AddOnOptions\":[{\"Name\":\"Cheese\",\"Amt\":1.0,\"isSelected\":true}]}]}]}", CartModel.class);
    }

    public static void clearOrder() {
        ConstantVariables.cartModelG = null;
        ConstantVariables.locationModelG = null;
    }

    /** Attaches a USB device with permission granted; returns its device name. */
    public static String attachUsbPrinter(int vendorId, int productId, String deviceName, String productName) {
        UsbDevice device = new UsbDevice.Builder(deviceName, vendorId, productId, 7, 1, 2, "Maker", productName, "1.0",
                new UsbConfiguration[0], "SN1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        Shadows.shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return deviceName;
    }

    /**
     * Takes back the app's permission for an attached device, then records each permission
     * request that the screen sends through its UsbManager; sending one back is the system's
     * answer. Call it after Robolectric.buildActivity and before setup.
     */
    public static List<PendingIntent> recordPermissionRequests(Activity screen, String deviceName) throws Exception {
        UsbManager manager = (UsbManager) screen.getSystemService(Context.USB_SERVICE);
        Shadows.shadowOf(manager).revokePermission(manager.getDeviceList().get(deviceName), screen.getPackageName());
        List<PendingIntent> requests = new ArrayList<>();
        Class<?> service = Class.forName("android.hardware.usb.IUsbManager");
        ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service},
                (proxy, method, args) -> {
                    if (method.getName().equals("requestDevicePermission")) {
                        requests.add((PendingIntent) args[2]);
                    }
                    return null;
                }));
        return requests;
    }

    /** The files in the output folder whose names start with prefix and end with suffix. */
    public static File[] printed(File outDir, String prefix, String suffix) {
        File[] files = outDir.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(suffix));
        return files == null ? new File[0] : files;
    }

    /** The text of the latest toast, the green kind (a TextView) included; null before any. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() instanceof TextView ? ((TextView) toast.getView()).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** True when some dot in the columns fromX (inclusive) to toX (exclusive) is darker than half. */
    public static boolean hasInk(Bitmap bitmap, int fromX, int toX) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = fromX; x < toX; x++) {
                if (Color.red(bitmap.getPixel(x, y)) < 128) {
                    return true;
                }
            }
        }
        return false;
    }
}
