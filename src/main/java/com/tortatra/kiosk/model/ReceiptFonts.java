package com.tortatra.kiosk.model;

import android.graphics.Typeface;

/**
 * The typefaces a receipt is drawn with: the receipt pair and the app's regular/bold pair.
 */
public class ReceiptFonts {
    public Typeface typefaceRegular;
    public Typeface typefaceBold;
    public Typeface typefaceRegular2;
    public Typeface typefaceBold2;

    public ReceiptFonts(Typeface typefaceRegular, Typeface typefaceBold, Typeface typefaceRegular2, Typeface typefaceBold2) {
        this.typefaceRegular = typefaceRegular;
        this.typefaceBold = typefaceBold;
        this.typefaceRegular2 = typefaceRegular2;
        this.typefaceBold2 = typefaceBold2;
    }
}
