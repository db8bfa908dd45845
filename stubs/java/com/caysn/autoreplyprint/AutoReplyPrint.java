package com.caysn.autoreplyprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.sun.jna.Pointer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Caysn AutoReplyPrint SDK (com.caysn.autoreplyprint.AutoReplyPrint, a JNA binding
 * to a native library that no registry serves): a simulated generic ESC/POS printer on USB. Port
 * handles are real JNA Pointers that only carry a handle number.
 * <ul>
 * <li>Printers are the USB devices the host's UsbManager reports (getDeviceList); the USB path of a
 * device is "VID:0x....,PID:0x....," + its device name. Opening needs USB permission.</li>
 * <li>The printer state (online, cover open, paper empty) is set through the static hook
 * {@link #simulateState}. While the printer is not ready (offline, cover open or no paper) the
 * print calls return false and nothing is printed.</li>
 * <li>What is printed goes to the folder named by the Java system property kiosk.printer.out
 * (default: java.io.tmpdir/kiosk-printer): each raster image as caysn-*.png, the text of a job
 * (up to the cut or the close) as caysn-*.txt, laid out in 48 columns (12 dots each at 576 dots).</li>
 * </ul>
 * Status word of CP_Pos_QueryRTStatus (0 = no answer): bits 0-7 printer status (0x08 offline),
 * bits 8-15 offline cause (0x04 cover open), bits 16-23 error status, bits 24-31 paper sensor
 * (0x60 paper end); every byte carries the fixed bits 0x12.
 */
public class AutoReplyPrint {
    public static final AutoReplyPrint INSTANCE = new AutoReplyPrint();

    static final int COLUMNS = 48;
    static final int DOTS_PER_COLUMN = 12;

    private static volatile boolean online = true;
    private static volatile boolean coverOpen = false;
    private static volatile boolean paperEmpty = false;

    private static final Map<Long, OpenPort> openPorts = new HashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final AtomicInteger fileCount = new AtomicInteger();

    /** Stand-in hook: the state every attached generic printer reports from now on. */
    public static void simulateState(boolean online, boolean coverOpen, boolean paperEmpty) {
        AutoReplyPrint.online = online;
        AutoReplyPrint.coverOpen = coverOpen;
        AutoReplyPrint.paperEmpty = paperEmpty;
    }

    private static class OpenPort {
        final String path;
        final StringBuilder text = new StringBuilder();
        final StringBuilder line = new StringBuilder();
        int alignment = 0;

        OpenPort(String path) {
            this.path = path;
        }
    }

    public Pointer CP_Port_OpenUsb(String path, int autoReplyMode) {
        UsbManager manager = usbManager();
        if (manager == null || path == null) {
            return null;
        }
        UsbDevice device = findDevice(manager, path);
        if (device == null || !manager.hasPermission(device)) {
            return null;
        }
        long handle = nextHandle.getAndIncrement();
        synchronized (openPorts) {
            openPorts.put(handle, new OpenPort(path));
        }
        return new Pointer(handle);
    }

    /** Prints what is left of the job, then closes the port. */
    public boolean CP_Port_Close(Pointer handle) {
        OpenPort port;
        synchronized (openPorts) {
            port = openPorts.remove(Pointer.nativeValue(handle));
        }
        if (port == null) {
            return false;
        }
        if (isReady(port)) {
            flushText(port);
        }
        return true;
    }

    public int CP_Pos_QueryRTStatus(Pointer handle, int timeout) {
        OpenPort port = port(handle);
        if (port == null || findDevice(usbManager(), port.path) == null) {
            return 0;
        }
        int printer = 0x12 | (online ? 0 : 0x08);
        int offlineCause = 0x12 | (coverOpen ? 0x04 : 0);
        int error = 0x12;
        int paper = 0x12 | (paperEmpty ? 0x60 : 0);
        return printer | (offlineCause << 8) | (error << 16) | (paper << 24);
    }

    /** True when everything sent so far could be printed. */
    public boolean CP_Pos_QueryPrintResult(Pointer handle, int timeout) {
        return isReady(port(handle));
    }

    public boolean CP_Pos_ResetPrinter(Pointer handle) {
        OpenPort port = port(handle);
        if (!isReady(port)) {
            return false;
        }
        port.alignment = 0;
        return true;
    }

    public boolean CP_Pos_SetMultiByteMode(Pointer handle) {
        return isReady(port(handle));
    }

    public boolean CP_Pos_SetMultiByteEncoding(Pointer handle, int encoding) {
        return isReady(port(handle));
    }

    public boolean CP_Pos_SetTextBold(Pointer handle, int bold) {
        return isReady(port(handle));
    }

    public boolean CP_Pos_SetTextScale(Pointer handle, int widthScale, int heightScale) {
        return isReady(port(handle));
    }

    public boolean CP_Pos_SetTextUnderline(Pointer handle, int underline) {
        return isReady(port(handle));
    }

    /** 0 left, 1 centre, 2 right: applied to the line when it is fed. */
    public boolean CP_Pos_SetAlignment(Pointer handle, int alignment) {
        OpenPort port = port(handle);
        if (!isReady(port)) {
            return false;
        }
        port.alignment = alignment;
        return true;
    }

    /** Moves the rest of the line to the column of that dot position. */
    public boolean CP_Pos_SetHorizontalAbsolutePrintPosition(Pointer handle, int position) {
        OpenPort port = port(handle);
        if (!isReady(port)) {
            return false;
        }
        while (port.line.length() < position / DOTS_PER_COLUMN) {
            port.line.append(' ');
        }
        return true;
    }

    public boolean CP_Pos_PrintText(Pointer handle, String text) {
        OpenPort port = port(handle);
        if (!isReady(port)) {
            return false;
        }
        port.line.append(text);
        return true;
    }

    public boolean CP_Pos_FeedLine(Pointer handle, int lines) {
        OpenPort port = port(handle);
        if (!isReady(port)) {
            return false;
        }
        for (int i = 0; i < lines; i++) {
            endLine(port);
        }
        return true;
    }

    public boolean CP_Pos_FullCutPaper(Pointer handle) {
        OpenPort port = port(handle);
        if (!isReady(port)) {
            return false;
        }
        flushText(port);
        return true;
    }

    public static class CP_Port_EnumUsb_Helper {
        /** The USB paths of the attached devices, or null when there is no USB host. */
        public static String[] EnumUsb() {
            UsbManager manager = usbManager();
            if (manager == null) {
                return null;
            }
            List<String> paths = new ArrayList<>();
            for (UsbDevice device : manager.getDeviceList().values()) {
                paths.add(pathOf(device));
            }
            return paths.toArray(new String[0]);
        }
    }

    public static class CP_RTSTATUS_Helper {
        public static boolean CP_RTSTATUS_OFFLINE(long status) {
            return (status & 0x08L) != 0;
        }

        public static boolean CP_RTSTATUS_COVERUP(long status) {
            return (status & (0x04L << 8)) != 0;
        }

        public static boolean CP_RTSTATUS_NOPAPER(long status) {
            return (status & (0x60L << 24)) != 0;
        }
    }

    public static class CP_Pos_PrintRasterImageFromData_Helper {
        /**
         * Prints the bitmap scaled to dstw x dsth dots, black where a dot's luminance is below
         * half. The simulated printer has one binarization and sends no compressed data, so the
         * two methods do not change the result.
         */
        public static boolean PrintRasterImageFromBitmap(Pointer handle, int dstw, int dsth, Bitmap bitmap, int binaryzationMethod, int compressionMethod) {
            OpenPort port = port(handle);
            if (!isReady(port) || bitmap == null || dstw <= 0 || dsth <= 0) {
                return false;
            }
            if (port.line.length() > 0) {
                endLine(port);
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstw, dsth, true);
            int[] pixels = new int[dstw * dsth];
            scaled.getPixels(pixels, 0, dstw, 0, 0, dstw, dsth);
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                boolean black = Color.alpha(c) >= 128 && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
                pixels[i] = black ? Color.BLACK : Color.WHITE;
            }
            Bitmap printed = Bitmap.createBitmap(pixels, dstw, dsth, Bitmap.Config.ARGB_8888);
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            return printed.compress(Bitmap.CompressFormat.PNG, 100, png) && publish(png.toByteArray(), outFile("png"));
        }
    }

    private static OpenPort port(Pointer handle) {
        synchronized (openPorts) {
            return openPorts.get(Pointer.nativeValue(handle));
        }
    }

    /** The port is open, its device still attached, and the printer online with cover closed and paper in. */
    private static boolean isReady(OpenPort port) {
        return port != null && online && !coverOpen && !paperEmpty && findDevice(usbManager(), port.path) != null;
    }

    private static void endLine(OpenPort port) {
        String line = port.line.toString();
        int pad = 0;
        if (port.alignment == 1) {
            pad = (COLUMNS - line.length()) / 2;
        } else if (port.alignment == 2) {
            pad = COLUMNS - line.length();
        }
        for (int i = 0; i < pad; i++) {
            port.text.append(' ');
        }
        port.text.append(line).append('\n');
        port.line.setLength(0);
    }

    private static void flushText(OpenPort port) {
        if (port.line.length() > 0) {
            endLine(port);
        }
        if (port.text.length() == 0) {
            return;
        }
        if (!publish(port.text.toString().getBytes(StandardCharsets.UTF_8), outFile("txt"))) {
            return;
        }
        port.text.setLength(0);
    }

    /** Writes beside the target and renames, so that a reader never sees a half-written file. */
    private static boolean publish(byte[] bytes, File target) {
        File part = new File(target.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(bytes);
        } catch (IOException e) {
            return false;
        }
        return part.renameTo(target);
    }

    private static String pathOf(UsbDevice device) {
        return String.format(Locale.US, "VID:0x%04X,PID:0x%04X,", device.getVendorId(), device.getProductId()) + device.getDeviceName();
    }

    private static UsbDevice findDevice(UsbManager manager, String path) {
        if (manager == null) {
            return null;
        }
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (pathOf(device).equals(path)) {
                return device;
            }
        }
        return null;
    }

    /** The SDK is called without a Context, so the stand-in asks the running application for its UsbManager. */
    private static UsbManager usbManager() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : (UsbManager) app.getSystemService(Context.USB_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    private static File outFile(String extension) {
        File folder = new File(System.getProperty("kiosk.printer.out", new File(System.getProperty("java.io.tmpdir"), "kiosk-printer").getPath()));
        folder.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        return new File(folder, "caysn-" + stamp + "-" + fileCount.incrementAndGet() + "." + extension);
    }
}
