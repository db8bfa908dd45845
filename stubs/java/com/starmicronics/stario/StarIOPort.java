package com.starmicronics.stario;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Star Micronics StarIO SDK class com.starmicronics.stario.StarIOPort (not served by
 * any registry): a simulated Star printer on USB.
 * <ul>
 * <li>Printers are the USB devices with Star's vendor id (0x0519) that the host's UsbManager reports
 * (getDeviceList); the port name is "USB:" + the device name. Opening needs USB permission.</li>
 * <li>The printer state (online, cover open, paper empty) is set through the static hook
 * {@link #simulateState}; every status read and every checked block answers it. A job is printed
 * only when the printer is online with the cover closed and paper in.</li>
 * <li>What is printed goes to the folder named by the Java system property kiosk.printer.out
 * (default: java.io.tmpdir/kiosk-printer): each raster image (GS v 0, as the StarIoExt stand-in's
 * command builder writes it) as star-*.png, other bytes as text in star-*.txt.</li>
 * </ul>
 */
public class StarIOPort {
    static final int STAR_VENDOR_ID = 0x0519;
    /** Number of status bytes the simulated printer answers. */
    static final int STATUS_LENGTH = 9;

    private static volatile boolean online = true;
    private static volatile boolean coverOpen = false;
    private static volatile boolean paperEmpty = false;

    private static final Set<String> openPorts = new HashSet<>();
    private static final AtomicInteger fileCount = new AtomicInteger();

    private final String portName;
    private final UsbManager manager;
    private final ByteArrayOutputStream job = new ByteArrayOutputStream();
    private int endCheckedBlockTimeoutMillis;

    /** Stand-in hook: the state every attached Star printer reports from now on. */
    public static void simulateState(boolean online, boolean coverOpen, boolean paperEmpty) {
        StarIOPort.online = online;
        StarIOPort.coverOpen = coverOpen;
        StarIOPort.paperEmpty = paperEmpty;
    }

    private StarIOPort(String portName, UsbManager manager) {
        this.portName = portName;
        this.manager = manager;
    }

    /** Only a "USB:" search finds anything here. */
    public static List<PortInfo> searchPrinter(String target, Context context) throws StarIOPortException {
        List<PortInfo> ports = new ArrayList<>();
        if (!target.startsWith("USB:")) {
            return ports;
        }
        for (UsbDevice device : usbManager(context).getDeviceList().values()) {
            if (device.getVendorId() == STAR_VENDOR_ID) {
                String model = device.getProductName() == null ? "" : device.getProductName();
                ports.add(new PortInfo("USB:" + device.getDeviceName(), "", model, ""));
            }
        }
        return ports;
    }

    public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis, Context context) throws StarIOPortException {
        UsbManager manager = usbManager(context);
        UsbDevice device = findDevice(manager, portName);
        if (device == null) {
            throw new StarIOPortException("Cannot find printer " + portName);
        }
        if (!manager.hasPermission(device)) {
            throw new StarIOPortException("No USB permission for " + portName);
        }
        synchronized (openPorts) {
            if (!openPorts.add(portName)) {
                throw new StarIOPortException("Port in use: " + portName);
            }
        }
        return new StarIOPort(portName, manager);
    }

    public static void releasePort(StarIOPort port) throws StarIOPortException {
        if (port != null) {
            synchronized (openPorts) {
                openPorts.remove(port.portName);
            }
        }
    }

    public StarPrinterStatus retreiveStatus() throws StarIOPortException {
        if (findDevice(manager, portName) == null) {
            throw new StarIOPortException("Printer removed: " + portName);
        }
        StarPrinterStatus status = new StarPrinterStatus();
        status.rawLength = STATUS_LENGTH;
        status.offline = !online;
        status.coverOpen = coverOpen;
        status.receiptPaperEmpty = paperEmpty;
        return status;
    }

    public StarPrinterStatus beginCheckedBlock() throws StarIOPortException {
        job.reset();
        return retreiveStatus();
    }

    public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
        if (findDevice(manager, portName) == null) {
            throw new StarIOPortException("Printer removed: " + portName);
        }
        job.write(data, offset, size);
    }

    /** The simulated printer prints at once, so the time-out is never reached. */
    public void setEndCheckedBlockTimeoutMillis(int millis) {
        endCheckedBlockTimeoutMillis = millis;
    }

    /** Prints the job written since beginCheckedBlock when the printer is ready, then reports its state. */
    public StarPrinterStatus endCheckedBlock() throws StarIOPortException {
        StarPrinterStatus status = retreiveStatus();
        if (!status.offline && !status.coverOpen && !status.receiptPaperEmpty) {
            try {
                print(job.toByteArray());
            } catch (IOException e) {
                throw new StarIOPortException("Cannot write output: " + e);
            }
        }
        job.reset();
        return status;
    }

    private static UsbManager usbManager(Context context) throws StarIOPortException {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            throw new StarIOPortException("No USB host");
        }
        return manager;
    }

    private static UsbDevice findDevice(UsbManager manager, String portName) {
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == STAR_VENDOR_ID && portName.equals("USB:" + device.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    /** ESC @ is skipped, GS v 0 becomes a PNG, GS V (cut) ends a text block, any other byte is text. */
    private static void print(byte[] data) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        int i = 0;
        while (i < data.length) {
            int b = data[i] & 0xFF;
            int next = i + 1 < data.length ? data[i + 1] & 0xFF : -1;
            if (b == 0x1B && next == '@') {
                i += 2;
            } else if (b == 0x1D && next == 'v' && i + 8 <= data.length) {
                int widthBytes = (data[i + 4] & 0xFF) + (data[i + 5] & 0xFF) * 256;
                int height = (data[i + 6] & 0xFF) + (data[i + 7] & 0xFF) * 256;
                writeRaster(data, i + 8, widthBytes, height);
                i += 8 + widthBytes * height;
            } else if (b == 0x1D && next == 'V') {
                writeText(text);
                int mode = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
                i += (mode == 65 || mode == 66) ? 4 : 3;
            } else {
                text.write(b);
                i++;
            }
        }
        writeText(text);
    }

    private static void writeRaster(byte[] data, int start, int widthBytes, int height) throws IOException {
        int width = widthBytes * 8;
        if (width == 0 || height == 0) {
            return;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = start + y * widthBytes + x / 8;
                boolean black = index < data.length && (data[index] & (0x80 >> (x % 8))) != 0;
                pixels[y * width + x] = black ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        publish(png, outFile("png"));
    }

    private static void writeText(ByteArrayOutputStream text) throws IOException {
        if (text.size() == 0) {
            return;
        }
        publish(text, outFile("txt"));
        text.reset();
    }

    /** Writes beside the target and renames, so that a reader never sees a half-written file. */
    private static void publish(ByteArrayOutputStream bytes, File target) throws IOException {
        File part = new File(target.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            bytes.writeTo(out);
        }
        if (!part.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
    }

    private static File outFile(String extension) {
        File folder = new File(System.getProperty("kiosk.printer.out", new File(System.getProperty("java.io.tmpdir"), "kiosk-printer").getPath()));
        folder.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(new Date());
        return new File(folder, "star-" + stamp + "-" + fileCount.incrementAndGet() + "." + extension);
    }
}
