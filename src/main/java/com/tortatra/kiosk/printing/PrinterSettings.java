/*
 * Keeps the printer target as seven mutable values: the constructor sets them all and each setter
 * overwrites one, while only the model index, port name and port settings can be read back.
 */
package com.tortatra.kiosk.printing;

/**
 * The Star printer a job goes to: model index, port name and settings, address, model name, cash
 * drawer polarity and paper width in dots.
 */
public class PrinterSettings {
    /**
     * An index equal to ConstantVariables.MODEL_INDEX makes ModelCapability.getEmulation pick
     * StarGraphic, and any other index gives StarPRNT.
     */
    private int mModelIndex;
    /**
     * Port name and settings are the pair Communication passes to StarIOPort.getPort to open the
     * printer.
     */
    private String mPortName;
    private String mPortSettings;
    private String mMacAddress;
    private String mModelName;
    private boolean mCashDrawerOpenActiveHigh;
    /**
     * Width in printer dots, the unit createRasterData takes as paperWidth.
     */
    private int mPaperSize;

    public PrinterSettings(int modelIndex, String portName, String portSettings, String macAddress, String modelName, boolean cashDrawerOpenActiveHigh, int paperSize) {
        mModelIndex = modelIndex;
        mPortName = portName;
        mPortSettings = portSettings;
        mMacAddress = macAddress;
        mModelName = modelName;
        mCashDrawerOpenActiveHigh = cashDrawerOpenActiveHigh;
        mPaperSize = paperSize;
    }

    public int getModelIndex() {
        return mModelIndex;
    }

    public String getPortName() {
        return mPortName;
    }

    public String getPortSettings() {
        return mPortSettings;
    }

    public void setmModelIndex(int modelIndex) {
        mModelIndex = modelIndex;
    }

    public void setmPortName(String portName) {
        mPortName = portName;
    }

    public void setmPortSettings(String portSettings) {
        mPortSettings = portSettings;
    }

    public void setmMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public void setmModelName(String modelName) {
        mModelName = modelName;
    }

    public void setmCashDrawerOpenActiveHigh(boolean cashDrawerOpenActiveHigh) {
        mCashDrawerOpenActiveHigh = cashDrawerOpenActiveHigh;
    }

    public void setmPaperSize(int paperSize) {
        mPaperSize = paperSize;
    }
}
