package com.starmicronics.stario;

/**
 * Stand-in for the Star Micronics StarIO SDK class com.starmicronics.stario.StarPrinterStatus: the
 * status a (simulated) Star printer answers, as the StarIOPort stand-in fills it in.
 */
public class StarPrinterStatus {
    /** Number of status bytes the printer answered; 0 when nothing was read. */
    public int rawLength;
    public boolean offline;
    public boolean coverOpen;
    public boolean receiptPaperEmpty;
    public boolean receiptPaperNearEmptyInner;
    public boolean receiptPaperNearEmptyOuter;
}
