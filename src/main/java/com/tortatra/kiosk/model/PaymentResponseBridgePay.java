/*
 * Maps BridgePay's sale reply onto public fields, all of them text except two nested objects.
 * Callers decide approval from getResultCode and getTransType. After the reply arrives,
 * setTerminalDevices attaches the terminal record. The terminal record must be attached before the
 * object is written back to JSON, or that part is left out.
 */
package com.tortatra.kiosk.model;

/**
 * BridgePay's reply to a sale. resultCode "00000" with transType "SALE" is an approval. The app
 * adds terminalDevices (the terminal and credentials it used) before handing the JSON on.
 */
public class PaymentResponseBridgePay {
    /**
     * Echoes the requestID sent in PaymentRequestBridgePay, so a reply can be matched to its
     * request.
     */
    public String requestID;
    public String locationID;
    public String terminalID;
    public String transType;
    public String approvedAmount;
    public String authCode;
    public String avsMessage;
    public String avsResponse;
    public String cardType;
    public String cardClass;
    public String cardModifier;
    public String cardBin;
    public String cardIdentifier;
    public String expirationDate;
    /**
     * Null whenever the reply has no extData, so check it before reading receiptTagData.
     */
    public ExtData extData;
    public String gatewayMessage;
    public String gatewayResult;
    public String internalMessage;
    public String isCommercialCard;
    public String isoCountryCode;
    public String isoRequestDate;
    public String isoTransactionDate;
    public String maskedAccountNumber;
    public String merchantCategoryCode;
    public String merchantAccountCode;
    public String networkMerchantId;
    public String networkReferenceNumber;
    /**
     * A reference number kept as text; callers read it through getPnRefNum.
     */
    public String pnRefNum;
    public String remainingAmount;
    /**
     * Compare it as a string with equals. For example, the approval code "00000" does not equal
     * the number 0, and "0" is a different string.
     */
    public String resultCode;
    public String resultTxt;
    public String serialNumber;
    public String submittedAmount;
    public String timestamp;
    public String tipAmount;
    public String token;
    public String transactionCode;
    public String transactionId;
    /**
     * Never filled from BridgePay's reply; it stays null until setTerminalDevices is called.
     */
    public TerminalDevicesResp terminalDevices;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getResultTxt() {
        return resultTxt;
    }

    public void setResultTxt(String resultTxt) {
        this.resultTxt = resultTxt;
    }

    public String getPnRefNum() {
        return pnRefNum;
    }

    public void setPnRefNum(String pnRefNum) {
        this.pnRefNum = pnRefNum;
    }

    public TerminalDevicesResp getTerminalDevices() {
        return terminalDevices;
    }

    public void setTerminalDevices(TerminalDevicesResp terminalDevices) {
        this.terminalDevices = terminalDevices;
    }

    public static class ExtData {
        public ReceiptTagData receiptTagData;

        /**
         * Values from the receipt tag data, all kept as text exactly as received.
         */
        public static class ReceiptTagData {
            public String maskedCard;
            public String atc;
            public String invoice;
            public String authCode;
            public String entryMethod;
            public String totalAmount;
            public String appLabel;
        }
    }

    /**
     * The terminal the sale ran on, with the credentials used, as the app records it.
     */
    public static class TerminalDevicesResp {
        /**
         * The id and locationId are primitive ints, so they read 0 when not supplied.
         */
        public int id;
        public int locationId;
        public int terminalTypeId;
        public String deviceName;
        public String serialNo;
        public String ipAddress;
        public String port;
        public String terminalId;
        public String userName;
        /**
         * The record keeps the credentials used for the sale alongside the terminal.
         */
        public String password;
        public String merchantCode;
        public String merchantAccountCode;
        public boolean isActive;

        /**
         * Filled only by this constructor, in this order; the two adjacent port and terminalId
         * strings are easy to swap without a compile error.
         */
        public TerminalDevicesResp(int id, int locationId, int terminalTypeId, String deviceName, String serialNo,
                                   String ipAddress, String port, String terminalId, String userName,
                                   String password, String merchantCode, String merchantAccountCode,
                                   boolean isActive) {
            this.id = id;
            this.locationId = locationId;
            this.terminalTypeId = terminalTypeId;
            this.deviceName = deviceName;
            this.serialNo = serialNo;
            this.ipAddress = ipAddress;
            this.port = port;
            this.terminalId = terminalId;
            this.userName = userName;
            this.password = password;
            this.merchantCode = merchantCode;
            this.merchantAccountCode = merchantAccountCode;
            this.isActive = isActive;
        }
    }
}
