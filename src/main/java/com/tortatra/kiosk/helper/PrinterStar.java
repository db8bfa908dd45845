package com.tortatra.kiosk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.printing.Communication;
import com.tortatra.kiosk.printing.ModelCapability;
import com.tortatra.kiosk.printing.PrinterFunctions;
import com.tortatra.kiosk.printing.PrinterSettingManager;
import com.tortatra.kiosk.printing.PrinterSettings;
import com.starmicronics.starioextension.StarIoExt;

/**
 * Prints a bitmap on the saved Star printer, as PrinterActivity.printMethod does. Called on the UI
 * thread: the port work runs on Communication's worker thread and the result comes back as a toast.
 */
public class PrinterStar {
    Context context;
    Activity activity;

    private final Communication.SendCallback mCallback = new Communication.SendCallback() {
        @Override
        public void onStatus(Communication.CommunicationResult result) {
            try {
                String message = Communication.getCommunicationResultMessage(result);
                if (result.getResult() == Communication.Result.Success) {
                    Helper.showGreenToastKiosk(PrinterStar.this.context, message);
                } else {
                    Helper.showToastKiosk(PrinterStar.this.context, message);
                }
            } catch (Exception e) {
            }
        }
    };

    public PrinterStar(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * The model index is fixed at ConstantVariables.MODEL_INDEX and a missing or non-numeric paper
     * size falls back to ConstantVariables.PAPER_SIZE. A null bitmap sends an empty job. Any
     * failure is shown as a toast instead of being thrown.
     */
    public void printMethod(Bitmap mBitmap, PrinterDBModel printerAddonSetting, String mPortSettings, Context context) {
        int mPaperSize;
        try {
            byte[] commands = new byte[0];
            try {
                mPaperSize = Integer.parseInt(printerAddonSetting.getmPaperSize());
            } catch (Exception e) {
                mPaperSize = ConstantVariables.PAPER_SIZE;
            }
            new PrinterSettingManager(context);
            PrinterSettings printerSettings = new PrinterSettings(0, "", "", "", "", false, ConstantVariables.PAPER_SIZE);
            printerSettings.setmPortName(printerAddonSetting.getmPortName());
            printerSettings.setmPortSettings(mPortSettings);
            printerSettings.setmMacAddress(printerAddonSetting.getmMacAddress());
            printerSettings.setmModelIndex(ConstantVariables.MODEL_INDEX);
            printerSettings.setmPaperSize(mPaperSize);
            printerSettings.setmCashDrawerOpenActiveHigh(false);
            printerSettings.setmModelName(printerAddonSetting.getmModelName());
            StarIoExt.Emulation emulation = ModelCapability.getEmulation(printerSettings.getModelIndex());
            if (mBitmap != null) {
                commands = PrinterFunctions.createRasterData(emulation, mBitmap, mPaperSize, true);
            }
            Communication.sendCommands(context, commands, printerSettings.getPortName(), printerSettings.getPortSettings(), 10000, 30000, context, this.mCallback);
        } catch (Exception e2) {
            Helper.showToastKiosk(context, "Error " + e2);
        }
    }
}
