/*
 * Keeps two values in the "AppPrefs" preferences: a one-time marker that reads false only before
 * its first check, and a stored last-sync day that allows at most one sync per calendar day. Each
 * check writes its new state right away, so calling it also records the sync.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SyncUtils {

    private static final String PREFS_NAME = "AppPrefs";
    private static final String LAST_SYNC_DATE_KEY = "LastSyncDateWhenAppOpenFirstTime";
    /**
     * Days are stored as year-month-day text only, so parsing one back gives midnight of that day
     * and the time of day never affects the comparison.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static boolean isFontSyncOneTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Reads the old value before writing true, so the first call on a fresh install returns
        // false and every later call returns true.
        boolean isFontSyncOneTime = preferences.getBoolean("isFontSync_OneTime", false);
        editor.putBoolean("isFontSync_OneTime",  true).apply();
        return isFontSyncOneTime;
    }
    public static boolean isLastSyncYesterday(Context context) {

        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        String lastSavedDateStr = prefs.getString(LAST_SYNC_DATE_KEY, null);

        // With no stored day, as on a first run, today is saved and a sync is allowed.
        if (lastSavedDateStr == null) {
            // First sync
            updateLastSyncDate(context, new Date());
            return true;
        }

        try {
            Date lastSavedDate = dateFormat.parse(lastSavedDateStr);

            Calendar lastSyncCal = Calendar.getInstance();
            lastSyncCal.setTime(lastSavedDate);

            Calendar todayCal = Calendar.getInstance();
            Date today = new Date();
            todayCal.setTime(today);

            // Same year and day-of-year means a sync already ran today. Any other day, earlier or
            // later, saves today and allows a sync.
            if (isSameDay(lastSyncCal, todayCal)) {
                return false; // already synced today
            } else {
                updateLastSyncDate(context, today);
                return true; // different day → sync again
            }

        } catch (Exception e) {
            // An unparsable stored value is overwritten with today and treated as a new day, so
            // bad data cannot block syncing.
            e.printStackTrace();
            updateLastSyncDate(context, new Date());
            return true;
        }
    }

    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Day-of-year alone would match the same day in different years, so the year is compared
        // too.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    private static void updateLastSyncDate(Context context, Date date) {

        SharedPreferences prefs =
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_SYNC_DATE_KEY, dateFormat.format(date));
        editor.apply();
    }
}
