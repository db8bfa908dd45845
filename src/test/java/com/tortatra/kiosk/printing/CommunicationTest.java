/*
 * Checks the text Communication builds for each printer result: the failed step, then the numeric
 * code, with a short description where one is mapped.
 */
package com.tortatra.kiosk.printing;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunicationTest {

    @Test
    public void resultMessageNamesTheFailedStepAndItsCode() {
        // Success gives no code line, and an unknown error gives its code with no description, as
        // -7 shows.
        assertEquals("Success!", message(Communication.Result.Success, 0));
        assertEquals("Fail to openPort\n\nError code: -1 (Failed)", message(Communication.Result.ErrorOpenPort, -1));
        assertEquals("Printer is offline (beginCheckedBlock)\n\nError code: -100 (In use)", message(Communication.Result.ErrorBeginCheckedBlock, -100));
        assertEquals("Printer is offline (endCheckedBlock)\n\nError code: -3 (Paper present)", message(Communication.Result.ErrorEndCheckedBlock, -3));
        assertEquals("Read port error (readPort)\n\nError code: -1 (Failed)", message(Communication.Result.ErrorReadPort, -1));
        assertEquals("Write port error (writePort)\n\nError code: -1 (Failed)", message(Communication.Result.ErrorWritePort, -1));
        assertEquals("Unknown error\n\nError code: -7", message(Communication.Result.ErrorUnknown, -7));
    }

    /**
     * Wraps a result and its code in a CommunicationResult and returns the message built for it.
     */
    private static String message(Communication.Result result, int code) {
        return Communication.getCommunicationResultMessage(new Communication.CommunicationResult(result, code));
    }
}
