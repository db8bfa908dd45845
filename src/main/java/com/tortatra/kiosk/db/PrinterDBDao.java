/*
 * Stores printer settings as rows of the printer table through the shared AppDataBase. toValues
 * maps a PrinterDBModel to columns for insert and update, and getLastItem reads the newest row
 * back by the positions in COLUMNS.
 */
package com.tortatra.kiosk.db;

import android.content.ContentValues;
import android.database.Cursor;

public class PrinterDBDao {
    /**
     * getLastItem reads by index, so this order must match: index 1 feeds isStarPrinter, through
     * index 5 for paperSize.
     */
    private static final String[] COLUMNS = {"id", "isStarPrinter", "portName", "macAddress", "modelName", "paperSize"};
    private final AppDataBase dataBase;

    PrinterDBDao(AppDataBase dataBase) {
        this.dataBase = dataBase;
    }

    public long insert(PrinterDBModel printer) {
        // Each call adds a new row rather than replacing one. The id is written back, -1 on
        // failure, so update can target this row later.
        long id = dataBase.getWritableDatabase().insert(AppDataBase.TABLE_PRINTER, null, toValues(printer));
        printer.setId(id);
        return id;
    }

    public int update(PrinterDBModel printer) {
        return dataBase.getWritableDatabase().update(AppDataBase.TABLE_PRINTER, toValues(printer),
                "id = ?", new String[]{String.valueOf(printer.getId())});
    }

    /**
     * The most recently added printer, or null when none is stored.
     */
    public PrinterDBModel getLastItem() {
        // Highest id first, one row: with rows 1, 2 and 3 stored, row 3 comes back.
        try (Cursor cursor = dataBase.getReadableDatabase().query(AppDataBase.TABLE_PRINTER, COLUMNS,
                null, null, null, null, "id DESC", "1")) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PrinterDBModel printer = new PrinterDBModel(cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5));
            printer.setId(cursor.getLong(0));
            return printer;
        }
    }

    private static ContentValues toValues(PrinterDBModel printer) {
        ContentValues values = new ContentValues();
        values.put("isStarPrinter", printer.getIsStarPrinter());
        values.put("portName", printer.getmPortName());
        values.put("macAddress", printer.getmMacAddress());
        values.put("modelName", printer.getmModelName());
        values.put("paperSize", printer.getmPaperSize());
        return values;
    }
}
