/*
 * Pins the small rules that card orders rely on. isSale trims and ignores case, hasText treats
 * blank text as none, and reference shortens long references to "..." plus their last four
 * characters. retryAuthHttp and retryAuth decide which HTTP codes and attempt counts allow another
 * login try, and authDelayMs gives the wait before it.
 */
package com.tortatra.kiosk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardOrderReliabilityTest {

    @Test
    public void onlyASaleReplyCountsAsASaleAndBlankTextIsNoText() {
        assertTrue(CardOrderReliability.isSale("SALE"));
        // Surrounding spaces and lower case still count as a sale.
        assertTrue(CardOrderReliability.isSale(" sale "));
        assertFalse(CardOrderReliability.isSale("FIND_TRANSACTION"));
        assertFalse(CardOrderReliability.isSale(""));
        assertFalse(CardOrderReliability.isSale(null));

        assertTrue(CardOrderReliability.hasText("Declined"));
        assertFalse(CardOrderReliability.hasText("  "));
        assertFalse(CardOrderReliability.hasText(null));

        // An 11-character reference keeps its last four characters, a short one is only trimmed,
        // and null becomes "-".
        assertEquals("...0001", CardOrderReliability.reference("26000000001"));
        assertEquals("A1", CardOrderReliability.reference(" A1 "));
        assertEquals("-", CardOrderReliability.reference(null));
    }

    @Test
    public void aPaidLoginIsTriedAgainOnlyAfterAPassingFaultAndWithinItsAttempts() {
        // Timeouts, too-many-requests and server errors allow a retry; the other client errors
        // shown do not.
        assertTrue(CardOrderReliability.retryAuthHttp(408));
        assertTrue(CardOrderReliability.retryAuthHttp(429));
        assertTrue(CardOrderReliability.retryAuthHttp(500));
        assertTrue(CardOrderReliability.retryAuthHttp(503));
        assertFalse(CardOrderReliability.retryAuthHttp(400));
        assertFalse(CardOrderReliability.retryAuthHttp(401));
        assertFalse(CardOrderReliability.retryAuthHttp(404));

        // The first argument is the attempt just made and the second the limit: attempts 1 and 2
        // of 3 may retry, attempt 3 may not, and true as the third argument stops any retry.
        assertTrue(CardOrderReliability.retryAuth(1, 3, false));
        assertTrue(CardOrderReliability.retryAuth(2, 3, false));
        assertFalse(CardOrderReliability.retryAuth(3, 3, false));
        assertFalse(CardOrderReliability.retryAuth(1, 3, true));

        // 1000 ms for attempt 1 and 2000 for attempt 2; attempt 0 gets 1000 as well, not zero.
        assertEquals(1000, CardOrderReliability.authDelayMs(1));
        assertEquals(2000, CardOrderReliability.authDelayMs(2));
        assertEquals(1000, CardOrderReliability.authDelayMs(0));
    }
}
