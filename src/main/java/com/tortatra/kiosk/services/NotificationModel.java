/*
 * A mutable holder that pairs an order number with an alert type string.
 */
package com.tortatra.kiosk.services;

public class NotificationModel {
    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    String orderNumber;
    String alertType;

    public NotificationModel(String orderNumber, String alertType) {
        this.orderNumber = orderNumber;
        this.alertType = alertType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }
}
