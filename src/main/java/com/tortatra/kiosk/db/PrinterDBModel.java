/*
 * A mutable holder for one printer row, with every column kept as text. PrinterDBDao fills it from
 * a cursor or writes it out, and sets its id after an insert.
 */
package com.tortatra.kiosk.db;

/**
 * One row of the printer table. isStarPrinter is "1" for a Star printer and "0" for a generic
 * one; the paper size is a number in text form, such as "576".
 */
public class PrinterDBModel {
    /**
     * 0 until the object is inserted or read, and PrinterDBDao.update matches the row by this
     * value.
     */
    private long id;
    private String isStarPrinter;
    private String mPortName;
    private String mMacAddress;
    private String mModelName;
    private String mPaperSize;

    /**
     * Leaves every column field null. toValues then writes nulls, which the printer table accepts
     * because none of its columns is NOT NULL.
     */
    public PrinterDBModel() {
    }

    /**
     * Arguments follow the table's column order after id; id stays 0 until setId.
     */
    public PrinterDBModel(String isStarPrinter, String mPortName, String mMacAddress, String mModelName, String mPaperSize) {
        this.isStarPrinter = isStarPrinter;
        this.mPortName = mPortName;
        this.mMacAddress = mMacAddress;
        this.mModelName = mModelName;
        this.mPaperSize = mPaperSize;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIsStarPrinter() {
        return isStarPrinter;
    }

    public void setIsStarPrinter(String isStarPrinter) {
        this.isStarPrinter = isStarPrinter;
    }

    public String getmPortName() {
        return mPortName;
    }

    public void setmPortName(String mPortName) {
        this.mPortName = mPortName;
    }

    public String getmMacAddress() {
        return mMacAddress;
    }

    public void setmMacAddress(String mMacAddress) {
        this.mMacAddress = mMacAddress;
    }

    public String getmModelName() {
        return mModelName;
    }

    public void setmModelName(String mModelName) {
        this.mModelName = mModelName;
    }

    public String getmPaperSize() {
        return mPaperSize;
    }

    public void setmPaperSize(String mPaperSize) {
        this.mPaperSize = mPaperSize;
    }
}
