package com.tortatra.kiosk.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.tortatra.kiosk.api.RetrofitClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the kiosk tablet's system side, the part of a device that Robolectric leaves out. Set
 * up as the kiosk is: the manifest's permissions granted (the normal ones at install, the rest by the
 * staff, installing updates included), ANDROID_ID set to the id the XMPP stand-in registers
 * (stubs/xmpp/start.sh) and a connected network with validated internet. Each step() then does what
 * Android does between the app's calls: it creates, starts and stops the app's services as the app
 * asks (a later start goes to the running one). Call step() on the main thread. DownloadService below
 * plays Android's download service for it.
 */
public final class KioskDevice {
    /** The device id that stubs/xmpp/start.sh registers by default. */
    public static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /** The app of the latest device: the download service serves it alone. */
    private static volatile Application deviceApp;

    private final Application app;
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;

    public KioskDevice(Application app) throws PackageManager.NameNotFoundException {
        this.app = app;
        deviceApp = app;
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(Arrays.asList(permissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        network(true);
    }

    /** The default network with or without validated internet access, told to the registered callbacks. */
    public void network(boolean validated) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        if (validated) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        }
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(manager.getActiveNetwork(), capabilities);
        }
    }

    /**
     * Delivers the app's service calls since the last step (stops first: Robolectric keeps starts and
     * stops in separate lists, and every screen starts its timer again when it resumes).
     */
    public void step() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> running = services.remove(intent.getComponent().getClassName());
            if (running != null) {
                running.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("the app starts a service it does not have: " + name, e);
                }
            }
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The running instance of the app's service, or null. */
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> running = services.get(type.getName());
        return running == null ? null : type.cast(running.get());
    }

    /** Stops the running services, as at power-off. */
    public void shutdown() {
        for (ServiceController<? extends Service> running : services.values()) {
            running.destroy();
        }
        services.clear();
    }

    /**
     * Android's download service on the device (robolectric.properties names this shadow; for an app
     * without a KioskDevice it is Robolectric's own): an enqueued request is pending with unknown size
     * at once; its URI is fetched on the service's own thread (through kiosk.server, as the device
     * reaches the backend stand-in) into its destination; then, on the main thread, it is successful
     * with its sizes (failed on an HTTP or network error) and ACTION_DOWNLOAD_COMPLETE goes out with
     * its id.
     */
    @Implements(DownloadManager.class)
    public static class DownloadService extends ShadowDownloadManager {
        private static final ExecutorService FETCH = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "download-service");
            t.setDaemon(true);
            return t;
        });

        @Implementation
        @Override
        protected long enqueue(DownloadManager.Request request) {
            long id = super.enqueue(request);
            if (deviceApp != RuntimeEnvironment.getApplication()) {
                return id;
            }
            ShadowRequest shadow = shadowOf(request);
            shadow.setStatus(DownloadManager.STATUS_PENDING);
            shadow.setTotalSize(-1);
            Application app = RuntimeEnvironment.getApplication();
            FETCH.execute(() -> fetch(app, id, shadow));
            return id;
        }

        /** Android's cursor reads a size column with getInt too (Robolectric's answers 0 for it). */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            if (deviceApp != RuntimeEnvironment.getApplication()) {
                return super.query(query);
            }
            String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
            MatrixCursor rows = new MatrixCursor(columns);
            try (Cursor cursor = super.query(query)) {
                while (cursor.moveToNext()) {
                    rows.addRow(new Object[] {cursor.getLong(cursor.getColumnIndex(columns[0])), cursor.getInt(cursor.getColumnIndex(columns[1])),
                            cursor.getLong(cursor.getColumnIndex(columns[2])), cursor.getLong(cursor.getColumnIndex(columns[3]))});
                }
            }
            return rows;
        }

        private static void fetch(Application app, long id, ShadowRequest request) {
            long size = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(RetrofitClient.redirectUrl(request.getUri().toString())).openConnection();
                if (connection.getResponseCode() < 400) {
                    File file = new File(request.getDestination().getPath());
                    file.getParentFile().mkdirs();
                    try (InputStream in = connection.getInputStream()) {
                        size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                System.out.println("  (download " + id + " failed: " + e + ")");
            }
            long bytes = size;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (bytes >= 0) {
                    request.setBytesSoFar(bytes);
                    request.setTotalSize(bytes);
                }
                request.setStatus(bytes >= 0 ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED);
                app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .setPackage(app.getPackageName()).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            });
        }
    }
}
