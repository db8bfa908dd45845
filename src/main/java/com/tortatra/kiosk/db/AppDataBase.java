/*
 * A single shared SQLiteOpenHelper that creates the device_settings and printer tables and hands
 * out one DAO for each table. Both DAOs keep this helper and ask it for a readable or writable
 * database on every call, so they always share one connection.
 */
package com.tortatra.kiosk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortatra.kiosk.constant.ConstantVariables;

/**
 * The app's local database: the device_settings and printer tables. Queries run on the calling
 * thread, the main thread included.
 */
public class AppDataBase extends SQLiteOpenHelper {
    /**
     * Package-private so the DAOs build their queries from the same table names that onCreate
     * uses.
     */
    static final String TABLE_DEVICE_SETTINGS = "device_settings";
    static final String TABLE_PRINTER = "printer";

    private static AppDataBase instance;

    /**
     * Built once for the single helper, so every caller of getInstance gets the same two DAO
     * objects.
     */
    private final DeviceSettingsDao deviceSettingsDao = new DeviceSettingsDao(this);
    private final PrinterDBDao printerDBDao = new PrinterDBDao(this);

    private AppDataBase(Context context) {
        super(context, ConstantVariables.SET_DATABASE_NAME, null, ConstantVariables.SET_DATABASE_VERSION);
    }

    /**
     * Null when the database cannot be made.
     */
    public static synchronized AppDataBase getInstance(Context context) {
        // Only the application context is kept, so the singleton holds no activity. After a failed
        // attempt the instance stays null and the next call tries again.
        if (instance == null) {
            try {
                instance = new AppDataBase(context.getApplicationContext());
            } catch (Exception e) {
                return null;
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. Each table's AUTOINCREMENT id is
        // what the DAOs sort by to find the newest row.
        db.execSQL("CREATE TABLE " + TABLE_DEVICE_SETTINGS + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "nodeName TEXT NOT NULL, "
                + "nodeValue TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PRINTER + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "isStarPrinter TEXT, "
                + "portName TEXT, "
                + "macAddress TEXT, "
                + "modelName TEXT, "
                + "paperSize TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public DeviceSettingsDao deviceSettingsDao() {
        return deviceSettingsDao;
    }

    public PrinterDBDao printerDBDao() {
        return printerDBDao;
    }
}
