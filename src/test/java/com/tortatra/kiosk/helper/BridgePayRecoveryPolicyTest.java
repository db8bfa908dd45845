/*
 * Covers the recovery policy for a card sale whose reply was lost. lookupRequest turns the sale
 * into a FIND_TRANSACTION request, and lookupDelayMs gives the wait before each lookup. recover
 * merges a lookup result into the sale's original reply only when the found transaction matches
 * the sale. The recovered helper starts from a lookup that matches in every checked field and
 * changes one field, so each null result pins a single rejection rule.
 */
package com.tortatra.kiosk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.tortatra.kiosk.model.FindTransactionRespModel;
import com.tortatra.kiosk.model.PaymentRequestBridgePay;
import com.tortatra.kiosk.model.PaymentResponseBridgePay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class BridgePayRecoveryPolicyTest {
    /**
     * Builds replies from lenient JSON (unquoted names, single quotes) and compares requests field
     * by field through their JSON form.
     */
    private static final Gson gson = new Gson();
    private final PaymentRequestBridgePay sale = new PaymentRequestBridgePay("TT-TERM-0101", "tortatra_api", "Bp-2468-cafe",
            "TT1001", "TT1001-01", "PROD", "4.98", "1797534821127", "CREDIT", "SALE", "Kiosk 1", "Ana", "1797534821127", "0");
    /** The reply the sale got before the lookup (one without a result text, as after a lost reply). */
    private final PaymentResponseBridgePay original = gson.fromJson("{terminalID: 'T-1', resultTxt: ''}", PaymentResponseBridgePay.class);

    @Test
    public void eachLookupAsksForTheSameInvoiceOnTheSameTerminalAndWaitsLongerThanTheOneBefore() {
        PaymentRequestBridgePay lookup = BridgePayRecoveryPolicy.lookupRequest(sale);
        assertEquals("FIND_TRANSACTION", lookup.transType);
        // Every other field (terminal, credentials, amount, invoice, request id) is the sale's.
        assertEquals(gson.toJson(sale).replace("\"SALE\"", "\"FIND_TRANSACTION\""), gson.toJson(lookup));
        // The sale still says SALE, so lookupRequest returns a new request rather than changing
        // its argument.
        assertEquals("SALE", sale.transType);

        // The first lookup waits 3000 ms and the second 6000, so a later attempt never waits less
        // than an earlier one.
        assertEquals(3000, BridgePayRecoveryPolicy.lookupDelayMs(1));
        assertEquals(6000, BridgePayRecoveryPolicy.lookupDelayMs(2));
    }

    @Test
    public void onlyAnApprovedSaleOfThisInvoiceForTheWholeAmountIsRecovered() {
        PaymentResponseBridgePay recovered = recovered(found -> { });
        // Result code, type and reference come from the lookup result.
        assertEquals("00000", recovered.getResultCode());
        assertEquals("SALE", recovered.getTransType());
        assertEquals("26000000007", recovered.getPnRefNum());
        // requestID comes from the sale and terminalID from the original reply, so both ids
        // survive the merge.
        assertEquals("1797534821127", recovered.requestID);
        assertEquals("T-1", recovered.terminalID);
        // The original's pnRefNum is still null, so recover returns a separate reply and leaves
        // the original as it was.
        assertNull(original.pnRefNum);

        // Without a lookup result there is nothing to recover.
        assertNull(BridgePayRecoveryPolicy.recover(sale, original, null));
        // Each line breaks one condition in turn: a result code other than 00000, a type other
        // than SALE, another invoice number and a blank reference.
        assertNull(recovered(found -> found.resultCode = "00023"));
        assertNull(recovered(found -> found.transType = "VOID"));
        assertNull(recovered(found -> found.invNum = "1797534821128"));
        assertNull(recovered(found -> found.pnRefNum = ""));
        // A declined sale is found as well, with nothing approved.
        assertNull(recovered(found -> found.approvedAmount = "0.00"));
        // An approved amount short of 4.98 is refused. The base '4.980' passing shows that amounts
        // are compared as numbers, not as text.
        assertNull(recovered(found -> found.approvedAmount = "4.50"));
    }

    /** recover() on a lookup that found this sale approved for its amount, with one field changed. */
    private PaymentResponseBridgePay recovered(Consumer<FindTransactionRespModel> change) {
        // Matches the sale on invoice, type, result code and amount, so recover succeeds unless a
        // change breaks one of them.
        FindTransactionRespModel found = gson.fromJson("{resultCode: '00000', resultTxt: 'Transaction found: approved.',"
                + " transType: 'SALE', invNum: '1797534821127', approvedAmount: '4.980', authCode: 'A1B2C3',"
                + " pnRefNum: '26000000007', cardType: 'Visa'}", FindTransactionRespModel.class);
        // Applied before recover, so each caller alters exactly one field of an otherwise matching
        // result.
        change.accept(found);
        return BridgePayRecoveryPolicy.recover(sale, original, found);
    }
}
