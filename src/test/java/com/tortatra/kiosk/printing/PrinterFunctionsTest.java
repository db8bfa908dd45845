/*
 * Checks how PrinterFunctions lays rows onto one 576-pixel-wide bitmap. A row whose last flag is
 * false shares its line with the next row, and each line is as tall as its tallest row.
 */
package com.tortatra.kiosk.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.text.Layout;

import com.tortatra.kiosk.PrinterTestSupport;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterFunctionsTest {

    @Test
    public void rowsShareALineUpToTheOneThatEndsItAndTheLineIsAsTallAsItsTallestRow() {
        StarPrintingDataModel label = new StarPrintingDataModel("Tax", Layout.Alignment.ALIGN_NORMAL, 24, false, false, false, false);
        StarPrintingDataModel labelOwnLine = new StarPrintingDataModel("Tax", Layout.Alignment.ALIGN_NORMAL, 24, false, false, false, true);
        // The size-48 amount is taller than the size-24 label, so the shared line should be
        // exactly as tall as the amount alone.
        StarPrintingDataModel amount = new StarPrintingDataModel("$0.95", Layout.Alignment.ALIGN_OPPOSITE, 48, false, false, false, true);

        Bitmap shared = render(label, amount);
        assertEquals(576, shared.getWidth());
        assertEquals(render(amount).getHeight(), shared.getHeight());
        // The label is aligned normal and the amount opposite, so ink shows in both the first and
        // the last 100 pixels.
        assertTrue(PrinterTestSupport.hasInk(shared, 0, 100));
        assertTrue(PrinterTestSupport.hasInk(shared, 476, 576));
        assertTrue(render(labelOwnLine, amount).getHeight() > shared.getHeight());
    }

    private static Bitmap render(StarPrintingDataModel... rows) {
        return PrinterFunctions.createBitmapFromText(new ArrayList<>(Arrays.asList(rows)), 576,
                new DeviceSettingsConfigurationModel(RuntimeEnvironment.getApplication()), false);
    }
}
