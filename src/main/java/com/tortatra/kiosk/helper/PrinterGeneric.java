package com.tortatra.kiosk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.caysn.autoreplyprint.AutoReplyPrint;
import com.sun.jna.Pointer;

/**
 * Prints a bitmap on a generic USB printer through AutoReplyPrint, as PrinterGenericActivity's
 * image test print does. Called on the UI thread: the port work runs on its own thread and the
 * result comes back as a "Printed" / "Not printed" toast.
 */
public class PrinterGeneric {
    Context context;
    Activity activity;
    int totalTryCount = 6;

    public PrinterGeneric(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /** mac_address is the USB path saved for the printer; widthSize is the paper width in dots. */
    public void printWithMacAdd(final String mac_address, final String printer_type, final int widthSize, final Bitmap img) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                printImage(mac_address, widthSize, img);
            }
        }).start();
    }

    /**
     * The open is tried up to totalTryCount times, 600 ms apart. The image keeps its proportions at
     * paper width; the result of the last command after the cut decides the toast, as in
     * PrinterGenericActivity.
     */
    private void printImage(String mac_address, int paperWidth, Bitmap bitmap) {
        boolean result = false;
        try {
            Pointer pr = Pointer.NULL;
            for (int count = 1; pr == null && count <= totalTryCount; count++) {
                pr = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(mac_address, 0);
                if (pr == null && count < totalTryCount) {
                    Thread.sleep(600);
                }
            }
            if (pr != null) {
                try {
                    AutoReplyPrint.INSTANCE.CP_Pos_ResetPrinter(pr);
                    AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteMode(pr);
                    AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteEncoding(pr, 1);
                    if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                        double ratio = (double) bitmap.getHeight() / bitmap.getWidth();
                        int newHeight = (int) (paperWidth * ratio);
                        AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(pr, paperWidth, newHeight, bitmap, 2, 0);
                        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(pr, 5);
                        AutoReplyPrint.INSTANCE.CP_Pos_FullCutPaper(pr);
                        result = AutoReplyPrint.INSTANCE.CP_Pos_SetTextBold(pr, 0);
                        AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(pr, 10000);
                    }
                } finally {
                    AutoReplyPrint.INSTANCE.CP_Port_Close(pr);
                }
            }
        } catch (Exception e) {
        }
        final boolean printed = result;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (printed) {
                    Helper.showGreenToastKiosk(context, "Printed");
                } else {
                    Helper.showToastKiosk(context, "Not printed");
                }
            }
        });
    }
}
