/*
 * Checks three Helper rules. getIsTempBlocked treats a closure as active only when its flag is "1"
 * and its date falls on the location's current day or cannot be read. isResulCodeSuccess accepts
 * only the exact code "00000". Amounts round half up to two decimals and keep a point whatever the
 * default locale.
 */
package com.tortatra.kiosk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void temporaryClosureHoldsOnlyOnItsOwnDayAndWhenItsDateCannotBeRead() {
        Calendar locationNow = Calendar.getInstance();
        // The location's current time, on the same day as the closure dates below.
        locationNow.set(2026, Calendar.MARCH, 5, 14, 30, 0);

        // A blank flag or "0" means no closure, even on the same day.
        assertFalse(Helper.getIsTempBlocked("03/05/2026 09:15:00 AM", "", locationNow));
        assertFalse(Helper.getIsTempBlocked("03/05/2026 09:15:00 AM", "0", locationNow));
        assertTrue(Helper.getIsTempBlocked("03/05/2026 09:15:00 AM", "1", locationNow));
        // A closure dated the day before no longer holds.
        assertFalse(Helper.getIsTempBlocked("03/04/2026 09:15:00 AM", "1", locationNow));
        // An unreadable date with the flag set counts as a closure.
        assertTrue(Helper.getIsTempBlocked("not a date", "1", locationNow));
    }

    @Test
    public void onlyResultCode00000IsApproved() {
        assertTrue(Helper.isResulCodeSuccess("00000"));
        assertFalse(Helper.isResulCodeSuccess("0"));
        assertFalse(Helper.isResulCodeSuccess("00001"));
        assertFalse(Helper.isResulCodeSuccess(""));
        assertFalse(Helper.isResulCodeSuccess(null));
    }

    @Test
    public void amountsRoundHalfUpToTwoDecimalsWithAPoint() {
        // The double nearest 2.675 lies just below it, yet the result is 2.68, so rounding works
        // from the decimal form rather than the exact binary value.
        assertEquals("2.68", Helper.getTwoDecimalDouble(2.675));
        assertEquals("2.50", Helper.getTwoDecimalDouble(2.5));
        // Gives the same rounding as a double; 1.005 goes up to 1.01.
        assertEquals(1.01, Helper.getFormattedDouble(1.005), 0);
        assertEquals(2.68, Helper.getFormattedDouble(2.675), 0);
        Locale locale = Locale.getDefault();
        try {
            // German formatting uses a decimal comma, and the result must still use a point;
            // finally restores the default so other tests are not affected.
            Locale.setDefault(Locale.GERMANY);
            assertEquals("2.68", Helper.getTwoDecimalDouble(2.675));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
