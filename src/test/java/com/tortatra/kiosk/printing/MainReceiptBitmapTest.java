/*
 * Renders the receipt for the order that PrinterTestSupport puts into ConstantVariables and checks
 * two things. The printed bitmap is the preview turned 180 degrees only while ReversePrintOn is
 * "1". The bracketed discount and coupon rows split into lines without losing characters. Each
 * test gets a new temporary printer folder and clears the order afterwards.
 */
package com.tortatra.kiosk.printing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;

import com.tortatra.kiosk.PrinterTestSupport;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.DeviceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainReceiptBitmapTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        PrinterTestSupport.reset(folder.newFolder("printer"));
        PrinterTestSupport.putOrderInConstantVariables();
    }

    @After
    public void tearDown() {
        PrinterTestSupport.clearOrder();
    }

    /** OrderPlacedActivity prints with isForceDoNotReverse false and previews with true. */
    @Test
    public void printedReceiptIsThePreviewTurnedHalfRoundOnlyWhenReversePrintIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        // The same object is updated later, so the second printed render reads "0" for this
        // setting.
        DeviceSettings reversePrint = new DeviceSettings("ReversePrintOn", "1");
        AppDataBase.getInstance(context).deviceSettingsDao().insert(reversePrint);
        Bitmap preview = MainReceiptBitmap.createMainReceipt(context, ConstantVariables.cartModelG, null, true);
        Bitmap turned = MainReceiptBitmap.createMainReceipt(context, ConstantVariables.cartModelG, null, false);
        assertEquals(576, turned.getWidth());
        int[] previewPixels = pixels(preview);
        int[] upsideDown = new int[previewPixels.length];
        // Reversing the row-major pixel array turns the image 180 degrees: pixel (x, y) at index i
        // = y*576 + x moves to index n-1-i, which is (575-x, h-1-y).
        for (int i = 0; i < previewPixels.length; i++) {
            upsideDown[i] = previewPixels[previewPixels.length - 1 - i];
        }
        assertArrayEquals(upsideDown, pixels(turned));

        reversePrint.setNodeValue("0");
        AppDataBase.getInstance(context).deviceSettingsDao().update(reversePrint);
        assertArrayEquals(previewPixels, pixels(MainReceiptBitmap.createMainReceipt(context, ConstantVariables.cartModelG, null, false)));
    }

    /** The discount and coupon rows of the receipt: the label, its amount in brackets, the wrapped rest. */
    @Test
    public void bracketedPriceRowsCarryTheLabelAndAmountAndWrapWithoutLosingText() {
        // The bracketed amounts carry this currency symbol, so it is set before the rows are
        // built.
        ConstantVariables.LOCATION_CURRENCY = "$";
        // With 19 as the limit, the 17-character "Post Tax Discount" stays on one line. The
        // 23-character coupon label breaks at a space, with its rest placed after the amount. A
        // 21-character word with no space is cut after 19 characters, leaving "nt".
        assertEquals(List.of("Post Tax Discount", "($1.50)"), lines(MainReceiptBitmap.getWithBreakCharactersLinePriceBrackets("Post Tax Discount", 19, 1.5, 576)));
        assertEquals(List.of("Post Tax", "($2.00)", "Coupon(SUMMER)"), lines(MainReceiptBitmap.getWithBreakCharactersLinePriceBrackets("Post Tax Coupon(SUMMER)", 19, 2, 576)));
        assertEquals(List.of("LoyaltyRewardDiscou", "($0.25)", "nt"), lines(MainReceiptBitmap.getWithBreakCharactersLinePriceBrackets("LoyaltyRewardDiscount", 19, 0.25, 576)));
    }

    private static List<String> lines(List<StarPrintingDataModel> rows) {
        List<String> lines = new ArrayList<>();
        for (StarPrintingDataModel row : rows) {
            lines.add(row.getLine());
        }
        return lines;
    }

    /**
     * Reads the whole bitmap row by row into one array, so two bitmaps can be compared pixel for
     * pixel.
     */
    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }
}
