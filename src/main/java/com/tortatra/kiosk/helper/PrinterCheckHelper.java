package com.tortatra.kiosk.helper;

/**
 * Throttles the printer health check MenuActivity runs 5 s after it opens. Until a check has
 * succeeded, every menu start checks again; after a success the next check waits
 * CHECK_INTERVAL_MS. The time lives in memory only, so a restarted app checks at once.
 */
public class PrinterCheckHelper {

    private static final long CHECK_INTERVAL_MS = 30 * 60 * 1000L;

    /**
     * 0 means no check has succeeded yet in this process.
     */
    private static long lastSuccessfulCheckTime = 0;

    public static synchronized boolean shouldPerformCheck() {
        return lastSuccessfulCheckTime == 0
                || System.currentTimeMillis() - lastSuccessfulCheckTime >= CHECK_INTERVAL_MS;
    }

    public static synchronized void markCheckSuccessful() {
        lastSuccessfulCheckTime = System.currentTimeMillis();
    }
}
