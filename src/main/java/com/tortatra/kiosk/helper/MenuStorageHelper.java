package com.tortatra.kiosk.helper;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.tortatra.kiosk.model.MenuModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Keeps one MenuModel as JSON under a fixed name in the app's private files directory, so each
 * save replaces the last one.
 */
public class MenuStorageHelper {

    private static final String TAG = "MenuStorageHelper";
    private static final String FILE_NAME = "menu_model.json";

    private static final Gson gson = new Gson();

    /**
     * Save MenuModel to internal storage
     * @return true if saved successfully, false otherwise
     */
    public static boolean saveMenu(Context context, MenuModel menuModel) {

        if (menuModel == null) return false;

        FileWriter writer = null;
        try {
            File file = new File(context.getFilesDir(), FILE_NAME);
            // Opened without append, so the earlier menu is overwritten rather than extended.
            writer = new FileWriter(file);
            gson.toJson(menuModel, writer);
            writer.flush();
            Log.d(TAG, "Menu saved successfully. Path: " + file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Error saving menu", e);
            return false;
        } finally {
            if (writer != null) {
                try { writer.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Fetch saved MenuModel from internal storage
     * @return the saved model, or null if the file is missing or cannot be read
     */
    public static MenuModel getMenu(Context context) {

        File file = new File(context.getFilesDir(), FILE_NAME);

        if (!file.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            // Gson returns null for an empty file, so callers get null both for a missing menu and
            // for an unreadable one.
            return gson.fromJson(reader, MenuModel.class);
        } catch (Exception e) {
            Log.e(TAG, "Error reading menu", e);
            return null; // null on error
        } finally {
            if (reader != null) {
                try { reader.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Optional: Check if file exists
     */
    public static boolean menuExists(Context context) {
        return new File(context.getFilesDir(), FILE_NAME).exists();
    }

    /**
     * Optional: Delete saved menu
     */
    public static boolean deleteMenu(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // Returns false when there was no file to delete.
        return file.delete();
    }

    /**
     * Optional: Get file size in MB
     */
    public static double getMenuSizeMB(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.exists()) return 0.0;
        // Converts bytes to megabytes by dividing by 1024 × 1024. For example, 524288 bytes gives
        // 0.5.
        return file.length() / (1024.0 * 1024.0);
    }
}
