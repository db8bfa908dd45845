package com.tortatra.kiosk.model;

/**
 * BridgePay's reply to a FIND_TRANSACTION lookup: the transaction it found for the invoice
 * (invNum), in the field names of a sale reply.
 */
public class FindTransactionRespModel {
    public String invNum;
    public String resultCode;
    public String resultTxt;
    public String transType;
    public String approvedAmount;
    public String authCode;
    public String pnRefNum;
    public String cardType;
    public String maskedAccountNumber;
    public String transactionId;
}
