package com.tortatra.kiosk.helper;

/**
 * Small rules shared by the card payment screen and the paid-checkout login.
 */
public class CardOrderReliability {
    /**
     * Base wait before the next login attempt; attempt n waits n times this.
     */
    static final long AUTH_DELAY_MS = 1000;

    /**
     * True when the transaction type is a sale ("SALE", any case); a reply to another request
     * (a lookup, a void) is not a sale.
     */
    public static boolean isSale(String transType) {
        return transType != null && transType.trim().equalsIgnoreCase("SALE");
    }

    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * A short form of a reference for the logs: its last 4 characters ("...1234"), the whole of a
     * shorter one, or "-" when there is none.
     */
    public static String reference(String value) {
        if (!hasText(value)) {
            return "-";
        }
        String text = value.trim();
        return text.length() <= 4 ? text : "..." + text.substring(text.length() - 4);
    }

    /**
     * Whether a login answered with this HTTP error status is worth trying again: a timeout (408),
     * too many requests (429) or a server error (5xx). Other statuses will not change on retry.
     */
    public static boolean retryAuthHttp(int httpCode) {
        return httpCode == 408 || httpCode == 429 || httpCode >= 500;
    }

    /**
     * Whether another attempt may follow attempt (counted from 1) when at most max attempts are
     * allowed; never after a cancelled call.
     */
    public static boolean retryAuth(int attempt, int max, boolean cancelled) {
        return !cancelled && attempt < max;
    }

    /**
     * The wait before the attempt that follows attempt: 1 s, then 2 s, ...
     */
    public static long authDelayMs(int attempt) {
        return AUTH_DELAY_MS * Math.max(1, attempt);
    }
}
