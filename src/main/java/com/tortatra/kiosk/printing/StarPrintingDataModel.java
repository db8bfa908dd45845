/*
 * Holds one row of printer output: either a text line with its alignment, size, bold, underline
 * and dot-line flags and a typeface, or a byte array of image data, plus an isGotoNextLine flag
 * that both kinds carry. It is a plain mutable holder with one getter and one setter per field and
 * no validation.
 */
package com.tortatra.kiosk.printing;

import android.graphics.Typeface;
import android.text.Layout;

public class StarPrintingDataModel {

    String line;
    Layout.Alignment alignment;
    /**
     * textSizes is stored as given; no range is enforced here.
     */
    int textSizes;
    boolean bold,underline,dotLine,isGotoNextLine;
    /**
     * Defaults to a normal monospace typeface; only the eight-argument constructor or setTypeface
     * replaces it, and either can set it to null.
     */
    Typeface typeface = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
    byte[] imageData;

    public StarPrintingDataModel(String line, Layout.Alignment alignment, int textSizes, boolean bold, boolean underline, boolean dotLine,boolean isGotoNextLine) {
        this.line = line;
        this.alignment = alignment;
        this.textSizes = textSizes;
        this.bold = bold;
        this.underline = underline;
        this.dotLine = dotLine;
        this.isGotoNextLine = isGotoNextLine;
    }

    public StarPrintingDataModel(String line, Layout.Alignment alignment, int textSizes, boolean bold, boolean underline, boolean dotLine,boolean isGotoNextLine,Typeface typeface) {
        this.line = line;
        this.alignment = alignment;
        this.textSizes = textSizes;
        this.bold = bold;
        this.underline = underline;
        this.dotLine = dotLine;
        this.isGotoNextLine = isGotoNextLine;
        this.typeface = typeface;
    }

    /**
     * Image rows leave line and alignment null, textSizes at zero and the style flags false, so a
     * consumer can tell the two row kinds apart by whether imageData is set.
     */
    public StarPrintingDataModel(byte[] imageData,boolean isGotoNextLine) {
        this.imageData = imageData;
        this.isGotoNextLine = isGotoNextLine;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public Layout.Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public int getTextSizes() {
        return textSizes;
    }

    public void setTextSizes(int textSizes) {
        this.textSizes = textSizes;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isDotLine() {
        return dotLine;
    }

    public void setDotLine(boolean dotLine) {
        this.dotLine = dotLine;
    }

    public boolean isGotoNextLine() {
        return isGotoNextLine;
    }

    public void setGotoNextLine(boolean gotoNextLine) {
        isGotoNextLine = gotoNextLine;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Returns the stored array reference itself, so changes the caller makes to it alter this row.
     */
    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
