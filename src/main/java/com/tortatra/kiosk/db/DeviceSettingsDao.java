/*
 * Reads and writes device_settings rows through the shared AppDataBase, opening the database on
 * each call. Rows map to DeviceSettings by column position, so each query's column array must keep
 * the order id, nodeName, nodeValue that fromCursor reads.
 */
package com.tortatra.kiosk.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsDao {
    private final AppDataBase dataBase;

    DeviceSettingsDao(AppDataBase dataBase) {
        this.dataBase = dataBase;
    }

    /**
     * Every row, oldest first.
     */
    public List<DeviceSettings> getAllDeviceSettings() {
        List<DeviceSettings> list = new ArrayList<>();
        // Try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = dataBase.getReadableDatabase().query(AppDataBase.TABLE_DEVICE_SETTINGS,
                new String[]{"id", "nodeName", "nodeValue"}, null, null, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        return list;
    }

    /**
     * The row with this name, or null.
     */
    public DeviceSettings getByNodeName(String nodeName) {
        // Nothing here stops two rows from sharing a name. Ordering by id DESC with limit "1"
        // returns the newest of them.
        try (Cursor cursor = dataBase.getReadableDatabase().query(AppDataBase.TABLE_DEVICE_SETTINGS,
                new String[]{"id", "nodeName", "nodeValue"}, "nodeName = ?", new String[]{nodeName},
                null, null, "id DESC", "1")) {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        }
    }

    public long insert(DeviceSettings deviceSettings) {
        ContentValues values = new ContentValues();
        values.put("nodeName", deviceSettings.getNodeName());
        values.put("nodeValue", deviceSettings.getNodeValue());
        // SQLiteDatabase.insert returns -1 on failure, and that -1 is also stored as the object's
        // id.
        long id = dataBase.getWritableDatabase().insert(AppDataBase.TABLE_DEVICE_SETTINGS, null, values);
        deviceSettings.setId(id);
        return id;
    }

    public int update(DeviceSettings deviceSettings) {
        ContentValues values = new ContentValues();
        values.put("nodeName", deviceSettings.getNodeName());
        values.put("nodeValue", deviceSettings.getNodeValue());
        // Matches by id alone and returns the number of rows changed, 0 when no row has that id.
        return dataBase.getWritableDatabase().update(AppDataBase.TABLE_DEVICE_SETTINGS, values,
                "id = ?", new String[]{String.valueOf(deviceSettings.getId())});
    }

    /**
     * Indexes 0, 1 and 2 follow the column array of the queries above.
     */
    private static DeviceSettings fromCursor(Cursor cursor) {
        DeviceSettings deviceSettings = new DeviceSettings(cursor.getString(1), cursor.getString(2));
        deviceSettings.setId(cursor.getLong(0));
        return deviceSettings;
    }
}
