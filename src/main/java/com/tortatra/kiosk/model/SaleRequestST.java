package com.tortatra.kiosk.model;

/**
 * A SoftTouch sale (posted as JSON to api/v1/sales): the terminal and the amount to charge.
 */
public class SaleRequestST {
    String terminalId;
    double amount;

    public SaleRequestST(String terminalId, double amount) {
        this.terminalId = terminalId;
        this.amount = amount;
    }
}
