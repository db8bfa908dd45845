package com.tortatra.kiosk.helper;

import com.google.gson.Gson;
import com.tortatra.kiosk.model.FindTransactionRespModel;
import com.tortatra.kiosk.model.PaymentRequestBridgePay;
import com.tortatra.kiosk.model.PaymentResponseBridgePay;

import java.math.BigDecimal;

/**
 * Recovery of a BridgePay sale whose reply was lost or was not an approval: the card screen looks
 * the invoice up (FIND_TRANSACTION) and accepts the sale as approved only when the lookup shows
 * an approved sale of this invoice for the full amount.
 */
public class BridgePayRecoveryPolicy {
    public static final String FIND_TRANSACTION = "FIND_TRANSACTION";
    /**
     * Base wait between lookups; after lookup n the next one waits n times this.
     */
    static final long LOOKUP_DELAY_MS = 3000;

    /**
     * The lookup for the sale's invoice: the same terminal, credentials and fields, with the
     * transaction type FIND_TRANSACTION.
     */
    public static PaymentRequestBridgePay lookupRequest(PaymentRequestBridgePay sale) {
        return new PaymentRequestBridgePay(sale.serialNo, sale.userName, sale.password, sale.merchantCode,
                sale.merchantAccountCode, sale.env, sale.amount, sale.invNum, sale.tenderType,
                FIND_TRANSACTION, sale.deviceName, sale.orderNo, sale.requestID, sale.tipAmount);
    }

    /**
     * The approved sale reply built from the lookup, or null when the lookup does not show an
     * approval of this sale. An approval needs the approved code, a sale, the same invoice, a
     * reference number and an approved amount equal to the sale's amount. The reply starts from a
     * copy of the original reply when there is one.
     */
    public static PaymentResponseBridgePay recover(PaymentRequestBridgePay sale,
                                                   PaymentResponseBridgePay original,
                                                   FindTransactionRespModel found) {
        if (sale == null || found == null
                || !Helper.isResulCodeSuccess(found.resultCode)
                || !CardOrderReliability.isSale(found.transType)
                || !CardOrderReliability.hasText(found.invNum)
                || !found.invNum.trim().equals(sale.invNum)
                || !CardOrderReliability.hasText(found.pnRefNum)
                || !sameAmount(found.approvedAmount, sale.amount)) {
            return null;
        }
        Gson gson = new Gson();
        PaymentResponseBridgePay recovered = original != null
                ? gson.fromJson(gson.toJson(original), PaymentResponseBridgePay.class)
                : new PaymentResponseBridgePay();
        recovered.requestID = sale.requestID;
        recovered.resultCode = found.resultCode;
        recovered.resultTxt = found.resultTxt;
        recovered.transType = found.transType;
        recovered.approvedAmount = found.approvedAmount;
        recovered.authCode = found.authCode;
        recovered.pnRefNum = found.pnRefNum;
        recovered.cardType = found.cardType;
        recovered.maskedAccountNumber = found.maskedAccountNumber;
        recovered.transactionId = found.transactionId;
        return recovered;
    }

    /**
     * The wait before the lookup that follows lookup attempt: 3 s, then 6 s.
     */
    public static long lookupDelayMs(int attempt) {
        return LOOKUP_DELAY_MS * Math.max(1, attempt);
    }

    private static boolean sameAmount(String approved, String expected) {
        try {
            return new BigDecimal(approved.trim()).compareTo(new BigDecimal(expected.trim())) == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
