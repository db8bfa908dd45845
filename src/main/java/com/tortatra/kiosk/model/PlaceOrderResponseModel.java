/*
 * Holds the SetOrder payload, which carries either the order number and sequence or a list of
 * errors. Callers check the error list and show each Text in the error dialog. When the list is
 * absent or empty, they read the order number instead.
 */
package com.tortatra.kiosk.model;

import java.util.ArrayList;

/**
 * SetOrder payload: the new order's number and sequence, or the errors that refused it.
 */
public class PlaceOrderResponseModel {
    /**
     * Text, not a number, so any leading zeros or prefixes from the backend are kept.
     */
    public String OrderNumber;
    public String OrderSequence;
    /**
     * Null when the payload has no error list, so test for null as well as for an empty list.
     */
    public ArrayList<ErrorInfo> ErrorInfo;

    public String getOrderNumber() {
        return OrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        OrderNumber = orderNumber;
    }

    public String getOrderSequence() {
        return OrderSequence;
    }

    public void setOrderSequence(String orderSequence) {
        OrderSequence = orderSequence;
    }

    public ArrayList<ErrorInfo> getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(ArrayList<ErrorInfo> errorInfo) {
        ErrorInfo = errorInfo;
    }

    /**
     * One message shown in the error dialog.
     */
    public static class ErrorInfo {
        public String Text;

        /**
         * A public constructor, so the app can build an error entry of its own to show in the same
         * dialog as the backend's errors.
         */
        public ErrorInfo(String text) {
            Text = text;
        }

        public String getText() {
            return Text;
        }

        public void setText(String text) {
            Text = text;
        }
    }
}
