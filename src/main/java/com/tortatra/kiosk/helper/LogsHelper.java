package com.tortatra.kiosk.helper;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.tortatra.kiosk.constant.ConstantVariables;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogsHelper {

    // Single background thread for all log file I/O, so callers are not blocked.
    private static final ExecutorService LOG_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Returns at once. Entries are written one at a time, in the order they were submitted, on the
     * single log thread, so lines never interleave.
     */
    public static void writeStringToFileInDocumentsFolder(final String stringData) {
        LOG_EXECUTOR.execute(() -> writeStringToFileInternal(stringData));
    }

    private static void writeStringToFileInternal(final String stringData) {
        try {
            String fileName;
            if(ConstantVariables.is_AAFES){
                  fileName = "aafes_Kiosk_LOGS_.txt"; //A file to be saved in Documents folder of device
            }else {
                  fileName = "iMenu_Kiosk_LOGS_.txt"; //A file to be saved in Documents folder of device
            }


            try {
                // The day's date from getCurrentDateForLogs() is added to the name, so each day
                // writes to its own file.
                fileName = fileName + getCurrentDateForLogs() + ".txt";
            } catch (Exception e) {
                //Nothing
            }

            File path;
            // Get the directory for the Documents folder
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                File file = new File(path, fileName); // Creating a file
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // Opens a file for writing
                    // Closing the writer happens automatically, also when a write fails
                    try (FileWriter fileWriter = new FileWriter(file, true)) {
                        // Each entry is prefixed with a "yyyy-MM-dd HH:mm:ss : " timestamp, one entry
                        // per line.
                        fileWriter.append(getCurrentDateTime() + " : " + stringData);
                        fileWriter.append("\n");
                    }
                } catch (IOException e) {
                }
            }

        } catch (Exception e) {
        }//end try-catch
    }
    public static String getCurrentDateTime() {
        String timestamp = "";
        try {
            // A new formatter is made on every call because SimpleDateFormat is not thread-safe.
            @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Timestamp ts = new Timestamp(System.currentTimeMillis());

            timestamp = df.format(new Date(ts.getTime()));
        } catch (Exception e) {
        }//end try-catch
        // Returns "" if formatting fails.
        return timestamp;
    }
    public static String getCurrentDateForLogs() {
        String timestamp = "";
        try {
            @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("dd_MM_yyyy");
            Timestamp ts = new Timestamp(System.currentTimeMillis());

            timestamp = df.format(new Date(ts.getTime()));
        } catch (Exception e) {
        }//end try-catch
        return timestamp;
    }
}
