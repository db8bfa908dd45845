/*
 * Carries one BridgePay request as public string fields, set all at once by the constructor. For a
 * lookup, a sale request is reused with its transType changed and its invoice number reset through
 * setInvNum. Every amount and code is text, so callers format numbers before building the request.
 */
package com.tortatra.kiosk.model;

/**
 * A BridgePay request (posted as JSON to /req/payment): the terminal, the merchant credentials
 * and one transaction. Every field is public, so a lookup request can be built from a sale.
 */
public class PaymentRequestBridgePay {
    public String serialNo;
    public String userName;
    public String password;
    public String merchantCode;
    public String merchantAccountCode;
    /**
     * Names the BridgePay environment the request is meant for; it is sent as text.
     */
    public String env;
    /**
     * Text, not a number, so it is sent exactly as formatted. Format it as, for example, "12.50"
     * before passing it in.
     */
    public String amount;
    /**
     * The invoice number is the key a FIND_TRANSACTION lookup searches on, so a lookup built from
     * a sale must carry the sale's invNum.
     */
    public String invNum;
    public String tenderType;
    public String transType;
    public String deviceName;
    public String orderNo;
    public String requestID;
    /**
     * Sent as text separately from amount; whether amount already includes the tip depends on how
     * the caller builds both values.
     */
    public String tipAmount;

    /**
     * Fourteen String parameters in a row, so a misplaced argument still compiles; keep the
     * declared order when adding fields.
     */
    public PaymentRequestBridgePay(String serialNo, String userName, String password, String merchantCode,
                                   String merchantAccountCode, String env, String amount, String invNum,
                                   String tenderType, String transType, String deviceName, String orderNo,
                                   String requestID, String tipAmount) {
        this.serialNo = serialNo;
        this.userName = userName;
        this.password = password;
        this.merchantCode = merchantCode;
        this.merchantAccountCode = merchantAccountCode;
        this.env = env;
        this.amount = amount;
        this.invNum = invNum;
        this.tenderType = tenderType;
        this.transType = transType;
        this.deviceName = deviceName;
        this.orderNo = orderNo;
        this.requestID = requestID;
        this.tipAmount = tipAmount;
    }

    public String getInvNum() {
        return invNum;
    }

    public void setInvNum(String invNum) {
        this.invNum = invNum;
    }
}
