/*
 * Holds the result of a card sale as plain data: identifiers, timestamps, amounts, processing
 * outcome, processor messages and a nested card summary. Every top-level field is public and also
 * exposed through a matching getter and setter, so callers may use either one. No accessor
 * validates or derives anything; each value is stored and returned exactly as it was set.
 */
package com.tortatra.kiosk.model;

public class SaleResponseSt {

    public String guid;
    public String deviceGuid;
    public String timeStamp;

    public String generatedBy;

    /**
     * The four amounts are doubles and are independent of one another; nothing here computes
     * effective or gross amounts from the others. Any amount that is never set reads as 0.0.
     */
    public double amount;

    public double effectiveAmount;

    public double tipAmount;

    public CardDetails card;

    public double grossAmount;

    public String batchGuid;

    public String cardDataSource;

    /**
     * This defaults to false when unset, so a response whose flag was never filled in reads as not
     * processed.
     */
    public boolean wasProcessed;

    public String authCode;

    public String message;

    public String processorResponseMessage;
    public String status;
    public String processorStatusCode;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public void setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public double getEffectiveAmount() {
        return effectiveAmount;
    }

    public void setEffectiveAmount(double effectiveAmount) {
        this.effectiveAmount = effectiveAmount;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public double getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(double grossAmount) {
        this.grossAmount = grossAmount;
    }


    public String getCardDataSource() {
        return cardDataSource;
    }

    public void setCardDataSource(String cardDataSource) {
        this.cardDataSource = cardDataSource;
    }

    public String getBatchGuid() {
        return batchGuid;
    }

    public void setBatchGuid(String batchGuid) {
        this.batchGuid = batchGuid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }


    /**
     * The boolean getter uses the "is" prefix on the full field name, so under JavaBeans rules the
     * property name stays "wasProcessed".
     */
    public boolean isWasProcessed() {
        return wasProcessed;
    }

    public void setWasProcessed(boolean wasProcessed) {
        this.wasProcessed = wasProcessed;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }


    public String getProcessorStatusCode() {
        return processorStatusCode;
    }

    public void setProcessorStatusCode(String processorStatusCode) {
        this.processorStatusCode = processorStatusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getProcessorResponseMessage() {
        return processorResponseMessage;
    }

    public void setProcessorResponseMessage(String processorResponseMessage) {
        this.processorResponseMessage = processorResponseMessage;
    }

    public String getGeneratedBy() {
        return generatedBy;
    }

    public void setGeneratedBy(String generatedBy) {
        this.generatedBy = generatedBy;
    }

    public CardDetails getCard() {
        return card;
    }

    public void setCard(CardDetails card) {
        this.card = card;
    }

    /**
     * Its fields are package-private, so code outside this package can reach the last four digits
     * and card type only through these accessors. Both values stay null until set.
     */
    public static class CardDetails {

        String last4;

        String cardType;

        public String getLast4() {
            return last4;
        }

        public void setLast4(String last4) {
            this.last4 = last4;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }
    }
}
