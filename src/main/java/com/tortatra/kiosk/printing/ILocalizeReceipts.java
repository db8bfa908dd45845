package com.tortatra.kiosk.printing;

/**
 * Receipt localization handed to MainReceiptBitmap.createRasterMainReceiptData. It has no members:
 * that method only takes it as a parameter.
 */
public interface ILocalizeReceipts {
}
