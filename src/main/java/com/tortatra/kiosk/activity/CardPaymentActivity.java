/*
 * Runs a card payment at the kiosk. onCreate reads the card type and payment flags from the
 * launching intent, starts one of two asynchronous card flows, and shows animated guidance while
 * the guest uses the card reader. One flow sends a sale through makeBridgePayPayment. When that
 * answer is not a clear approved sale, it repeats a transaction lookup through
 * recoverBridgePayTransaction, findTransactionAsync and retryOrFinishBridgePay before settling.
 * The other flow fetches an access token and then posts a sale through makeSoftTouchPayPayment;
 * both flows end in a paymentSuccess* method that sets an OK result carrying the response JSON or
 * an empty string. The shared isFinished flag lets the buttons, delayed tasks and network
 * callbacks stop work after the screen closes, and it makes the first outcome the only result.
 */
package com.tortatra.kiosk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.api.RetrofitClientCCPayment;
import com.tortatra.kiosk.api.RetrofitClientCCSoftTouchPayment;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.BridgePayRecoveryPolicy;
import com.tortatra.kiosk.helper.CardOrderReliability;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.LogsHelper;
import com.tortatra.kiosk.helper.VoicePromptHelper;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.FindTransactionRespModel;
import com.tortatra.kiosk.model.GetSoftTouchTokenReqModel;
import com.tortatra.kiosk.model.GetSoftTouchTokenResModel;
import com.tortatra.kiosk.model.PaymentRequestBridgePay;
import com.tortatra.kiosk.model.PaymentResponseBridgePay;
import com.tortatra.kiosk.model.SaleRequestST;
import com.tortatra.kiosk.model.SaleResponseSt;
import com.tortatra.kiosk.model.TokenResponseSTModel;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The three paymentSuccess* methods always report RESULT_OK, so the caller tells an approval from
 * a decline or an error by the "data" extra and the flags. Closing with closeIc or ccBackButton
 * sets no result in this class.
 */
public class CardPaymentActivity extends BaseAppCompatTimerActivity {
    /**
     * Extra key that only paymentSuccess puts into the result; paymentSuccessBridgepay and
     * paymentSuccessSoftTouch do not set it.
     */
    public static String IS_PAYMENT_SUCCESS = "IS_PAYMENT_SUCCESS";
    /**
     * Set by the close and back buttons and by the result methods. The delayed tasks, most network
     * callbacks and the top of each result method check it, which makes the result single-shot:
     * the first paymentSuccess* call wins and later calls return at once.
     */
    boolean isFinished = false;
    ImageView closeIc;
    Context context;
    ConstraintLayout screenLayout;
    TextView labelNote,labelStarPaymentDiscount;
    MaterialButton ccBackButton;
    ImageView terminalImg;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    ImageView fingerIcon;
    /**
     * onCreate sets exactly one of these two to true from the "cctype" extra; only isNormalCC
     * leads to a payment request in this class.
     */
    boolean isNormalCC = false;
    boolean isMltyStarCC = false;

    /**
     * One Gson instance parses gateway answers and serializes the response object that is passed
     * back in the result.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_payment);
        context = this;

        closeIc = findViewById(R.id.closeIc);

        Helper.FullScreenCall(this);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);


        fingerIcon = findViewById(R.id.fingerIcon);

        // resetTimer is inherited from BaseAppCompatTimerActivity. It is called here, again from
        // the delayed tasks below, and from several network callbacks while a payment is in
        // progress.
        resetTimer();
        closeIc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before finish stops pending callbacks from starting a sale or
                // setting a result after the guest has left.
                isFinished = true;
                finish();
            }
        });

        Glide.with(this).asGif().load(R.drawable.credit_card_pay_kiosk).into(fingerIcon);


        // The close icon appears only 12 seconds after the screen opens. Each of the three delayed
        // tasks, at 12, 25 and 40 seconds, calls resetTimer again unless the screen has already
        // closed.
        new Handler().postDelayed(() -> {
            if (isFinished) {
                return;
            }
            closeIc.setVisibility(View.VISIBLE);
            resetTimer();
        }, 12000);

        new Handler().postDelayed(() -> {
            if (isFinished) {
                return;
            }
            resetTimer();
        }, 25000);

        new Handler().postDelayed(() -> {
            if (isFinished) {
                return;
            }
            resetTimer();
        }, 40000);


        // Missing extras, a missing "cctype", and a type other than "CC" or "STAR" (compared
        // ignoring case) all show the same toast and close the screen without a result.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){

            if (extras.getString("cctype")==null){
                Helper.showToastKiosk(context,"Invalid card type.");
                finish();
                // The return is required: without it, the code below would call equalsIgnoreCase
                // on a null type and throw.
                return;
            }

            String cc_type = extras.getString("cctype");

            LogsHelper.writeStringToFileInDocumentsFolder("$$$$$ Initiating card payment cctype: "+ cc_type);

            if (cc_type.equalsIgnoreCase("CC")){
                isNormalCC = true;
               isMltyStarCC = false;
            }else if(cc_type.equalsIgnoreCase("STAR")){
                isNormalCC = false;
                isMltyStarCC = true;
            }else {
                Helper.showToastKiosk(context,"Invalid card type.");
                finish();
                return;
            }

            // A request starts only for "CC" when ConstantVariables.is_AAFES is false.
            // isSoftTouchPay is checked first, so it wins when both flags are true, and with
            // neither flag set no request is made.
            if (isNormalCC) {

            if (!ConstantVariables.is_AAFES){
                // Both flags default to false when the extra is absent.
                boolean isBridgePay = extras.getBoolean("isBridgePay", false);
                boolean isSoftTouchPay = extras.getBoolean("isSoftTouchPay", false);

                if (isSoftTouchPay){
                    LogsHelper.writeStringToFileInDocumentsFolder("$$$$$ Starting softtouch pay ");
                    getTokenAndSoftTouchPayPaymentApi();
                }
                else if (isBridgePay){
                    LogsHelper.writeStringToFileInDocumentsFolder("$$$$$ Starting bridge pay ");
                    makeBridgePayPayment();
                }
            }


            }


            // The payment call above is asynchronous, and Retrofit delivers its callbacks on the
            // main thread after onCreate returns. That is why makeSoftTouchPayPayment can use
            // labelNote even though labelNote is looked up after the request starts.
            screenLayout = findViewById(R.id.screenLayout);

            labelNote = findViewById(R.id.label);
            ccBackButton = findViewById(R.id.ccBackButton);

            fontsHelper = new FontsHelper(context);
            fontsHelper.applyFontsToTextView(labelNote,fontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(ccBackButton,fontsHelper.fontRegular);

            // The colors come from device settings as strings for Color.parseColor, which throws
            // IllegalArgumentException for a value it cannot parse.
            ccBackButton.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryYellowColor()));
            ccBackButton.setIconTint(ColorStateList.valueOf(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor())));


            ccBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFinished = true;
                    finish();
                }
            });


            // Swallow taps on the background
            screenLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // The label slides in from 500 pixels to the right and 10 pixels above its place over
            // 500 ms. The voice prompt is delayed by the same 500 ms so that it starts as the
            // slide ends.
            Animation animation
                    = new TranslateAnimation(500,
                    0, -10, 0);
            animation.setDuration(500);
            labelNote.startAnimation(animation);
            new Handler().postDelayed(() -> {
                playUsePinPadVoice();
            }, 500);

            startAnimationOnLoad();

        }else
        {
            Helper.showToastKiosk(context,"Invalid card type.");
            finish();
        }


    }

    /**
     * Feeds a fixed response string, embedded here, through the same steps as onPaymentResponse
     * (parse, attach terminal details from preferences, serialize). It returns the result through
     * paymentSuccessBridgepay without any network call.
     */
    private void testPaymentSuccess(){

        String strResponse = "{\"requestID\":\"b8901f7e34cd50d6d82de2a4d62bf95c5a6805d0043edbab0c223ddf\",\"locationID\":\"1CD30CEF-F180-4F14-A499-EEA244C59D03\",\"terminalID\":\"1CD30CEF-F180-4F14-A499-EEA244C59D03\",\"approvedAmount\":\"1.94\",\"authCode\":\"02591G\",\"avsMessage\":\"Address not available (Address not verified)\",\"avsResponse\":\"40\",\"cardType\":\"Discover\",\"cardClass\":\"Credit\",\"cardModifier\":\"None\",\"cardBin\":\"45479113\",\"cardIdentifier\":\"CREDIT\",\"expirationDate\":\"1231\",\"extData\":{\"receiptTagData\":{\"maskedCard\":\"***********4752\",\"atc\":\"168\",\"invoice\":\"1785350625736\",\"authCode\":\"02591G\",\"entryMethod\":\"Contactless\",\"totalAmount\":\"1.94\",\"appLabel\":\"Visa\"}},\"gatewayMessage\":\"A01 - Approved (APPROVAL 02591G)\",\"gatewayResult\":\"00000\",\"internalMessage\":\"Approved: 02591G (approval code)\",\"isCommercialCard\":\"False\",\"isoCountryCode\":\"840\",\"isoRequestDate\":\"2026-07-29 14:44:19.36\",\"isoTransactionDate\":\"2026-07-29 14:44:19.36\",\"maskedAccountNumber\":\"***********4752\",\"merchantCategoryCode\":\"5812\",\"merchantAccountCode\":\"11322001\",\"networkMerchantId\":\"556037751600\",\"networkReferenceNumber\":\"306210674599104\",\"pnRefNum\":\"26214876703\",\"remainingAmount\":\"0.00\",\"resultCode\":\"00000\",\"resultTxt\":\"Successful Request\",\"serialNumber\":\"7031288428874821\",\"submittedAmount\":\"1.94\",\"timestamp\":\"20260729\",\"tipAmount\":\"0.50\",\"token\":\"70000000662610564752\",\"transactionCode\":\"1132200120260730014346\",\"transactionId\":\"1132200120260730014346\"}";
        SharedPreferences sharedpreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String bridgePaySerialNo = sharedpreferences.getString("bridge_pay_terminal_serial_no", "");
        String bridgePayActive = sharedpreferences.getString("bridge_pay_terminal_active", "");

        String bridgePayUserName = sharedpreferences.getString("bridge_pay_cred_userName", "");
        String bridgePayPassword = sharedpreferences.getString("bridge_pay_cred_password", "");
        String bridgePayMerchantCode = sharedpreferences.getString("bridge_pay_cred_merchantCode", "");
        String bridgePayMerchantAccountCode = sharedpreferences.getString("bridge_pay_cred_merchantAccountCode", "");
        String bridgePayIsTestEnv = sharedpreferences.getString("bridge_pay_cred_active", "");

        String kioskDeviceName = sharedpreferences.getString("kiosk_device_name", "");


        // If parsing yields null, nothing is returned and the screen stays open.
        PaymentResponseBridgePay responseBridgePay = gson.fromJson(strResponse, PaymentResponseBridgePay.class);


        if(responseBridgePay!=null){
            Helper.writeToLog("BridgePay response parsed");

            PaymentResponseBridgePay.TerminalDevicesResp terminalDevicesResp = null;

            // If the constructor throws, the exception is ignored and null is attached as the
            // terminal details.
            try {
                terminalDevicesResp = new PaymentResponseBridgePay.TerminalDevicesResp(
                        -1,
                        -1,
                        1,
                        kioskDeviceName,
                        bridgePaySerialNo,
                        "",
                        "",
                        "",
                        bridgePayUserName,
                        bridgePayPassword,
                        bridgePayMerchantCode,
                        bridgePayMerchantAccountCode,
                        true
                );
            }catch (Exception e){

            }

            responseBridgePay.setTerminalDevices(terminalDevicesResp);

            paymentSuccessBridgepay(gson.toJson(responseBridgePay));

        }

    }

    /**
     * Sends one sale for the cart total to the gateway at bridgePayBaseUrl. It uses the terminal
     * serial number, credentials and merchant codes saved in the "kiosk" preferences; missing keys
     * become empty strings. The request object is kept and handed to the recovery path so that a
     * later lookup refers to this same sale.
     */
    private void makeBridgePayPayment(){

        SharedPreferences sharedpreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String bridgePaySerialNo = sharedpreferences.getString("bridge_pay_terminal_serial_no", "");
        String bridgePayActive = sharedpreferences.getString("bridge_pay_terminal_active", "");

        String bridgePayUserName = sharedpreferences.getString("bridge_pay_cred_userName", "");
        String bridgePayPassword = sharedpreferences.getString("bridge_pay_cred_password", "");
        String bridgePayMerchantCode = sharedpreferences.getString("bridge_pay_cred_merchantCode", "");
        String bridgePayMerchantAccountCode = sharedpreferences.getString("bridge_pay_cred_merchantAccountCode", "");
        String bridgePayIsTestEnv = sharedpreferences.getString("bridge_pay_cred_active", "");

        String kioskDeviceName = sharedpreferences.getString("kiosk_device_name", "");

        // The invoice number and the request ID come from the same millisecond timestamp, so both
        // carry the same value. BridgePayRecoveryPolicy.lookupRequest derives the recovery lookup
        // from this request.
        long miliseconds = System.currentTimeMillis();

        // The total is read from the shared cart at the moment the sale is built, so a later
        // change to the cart is not part of this request.
        String totalAmount = Helper.getTwoDecimalDouble(Helper.getFormattedDouble(ConstantVariables.cartModelG.getTotalAmount()));

        String invNo = miliseconds+"";


        String orderNo = ConstantVariables.cartModelG.getfName();


        String requestID = miliseconds+"";

        PaymentRequestBridgePay paymentRequestBridgePay =
                new PaymentRequestBridgePay(bridgePaySerialNo,
                        bridgePayUserName,
                        bridgePayPassword,
                        bridgePayMerchantCode,
                        bridgePayMerchantAccountCode,
                        "PROD",
                        totalAmount,
                        invNo,
                        "CREDIT",
                        "SALE",kioskDeviceName,orderNo,requestID,"0");

        String bridgePayBaseUrl  = "https://pgc.bridgepaynetsecuretx.com/";

        Call<ResponseBody> callSaleRequest = RetrofitClientCCPayment.getSaleInstance(bridgePayBaseUrl).create(LunchAPI.class)
                .BridgePayPaymentRequest(paymentRequestBridgePay);

        Helper.writeToLog("$$$ making bridgepay payment invoice="+invNo);

        callSaleRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                  // If the guest has closed the screen, the answer is dropped and no lookup is
                  // made.
                  if (isFinished){
                      return;
                  }

                  PaymentResponseBridgePay responseBridgePay = null;

                try {
                    resetTimer();
                    Helper.writeToLog("Payment HTTP status=" + response.code()+" invoice="+invNo);
                    // An error status can still carry a body with a gateway result, so the error
                    // body is parsed with the same model as a success body. The try-with-resources
                    // closes whichever body was read.
                    ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                    if (responseBody != null) {
                        try (ResponseBody body = responseBody) {
                            responseBridgePay =
                                    gson.fromJson(body.string(), PaymentResponseBridgePay.class);
                        }
                    }
                } catch (Exception e) {
                    // A read or parse failure leaves responseBridgePay null, which sends the flow
                    // into recovery with no original answer.
                    Helper.writeToLog("BridgePay response exception=" + e.getClass().getSimpleName());
                }

                // Anything other than an approved sale is checked with a transaction lookup
                if (responseBridgePay != null
                        && Helper.isResulCodeSuccess(responseBridgePay.getResultCode())
                        && CardOrderReliability.isSale(responseBridgePay.getTransType())) {
                    // An approved sale answer is passed on as is; onPaymentResponse only adds
                    // terminal details before returning it.
                    onPaymentResponse(responseBridgePay);
                } else {
                    // Recovery starts at attempt 1 with whatever was parsed, which may be null or
                    // a decline.
                    recoverBridgePayTransaction(paymentRequestBridgePay, responseBridgePay, 1);
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                  // A canceled call or a closed screen ends the flow here. Any other failure goes
                  // to a lookup with no original answer.
                  if (isFinished||call.isCanceled()){
                      return;
                  }
                Helper.writeToLog("Payment request failed: " + t.getClass().getSimpleName() + " invoice=" + invNo);
                recoverBridgePayTransaction(paymentRequestBridgePay, null, 1);
            }
        });
    }

    /**
     * Connects findTransactionAsync to the recovery logic. findTransactionAsync posts each of
     * these methods to the main looper, so they run on the main thread.
     */
    private interface FindTransactionCallback {
        void onSuccess(FindTransactionRespModel responseBridgePay);
        void onError(String message);
    }

    /**
     * Looks the sale up once and decides. A non-null result from BridgePayRecoveryPolicy.recover
     * is final; an empty result or a lookup error goes to retryOrFinishBridgePay with the same
     * attempt number, which may schedule another call of this method.
     */
    private void recoverBridgePayTransaction(PaymentRequestBridgePay sale,
                                             PaymentResponseBridgePay original,
                                             int attempt) {
        if (isFinished) {
            return;
        }
        Helper.writeToLog("BridgePay lookup invoice=" + sale.getInvNum() + " attempt=" + attempt);
        FindTransactionCallback callback = new FindTransactionCallback() {
            @Override
            public void onSuccess(FindTransactionRespModel found) {
                if (isFinished) {
                    return;
                }
                // recover receives the sale, the possibly null original answer and the lookup
                // result, and a non-null return is treated as the answer to report.
                PaymentResponseBridgePay recovered =
                        BridgePayRecoveryPolicy.recover(sale, original, found);
                if (recovered != null) {
                    Helper.writeToLog("BridgePay recovered invoice=" + sale.getInvNum() + " ref=" + CardOrderReliability.reference(recovered.getPnRefNum()));
                    onPaymentResponse(recovered);
                } else {
                    retryOrFinishBridgePay(sale, original, attempt);
                }
            }

            @Override
            public void onError(String message) {
                retryOrFinishBridgePay(sale, original, attempt);
            }
        };
        // A runtime exception thrown while building or enqueuing the lookup is routed to onError.
        // The retry and fallback rules then still apply, and the screen is not left without an
        // outcome.
        try {
            findTransactionAsync(sale, callback);
        } catch (RuntimeException ignored) {
            callback.onError("");
        }
    }

    /**
     * Retries only while attempt is below 3 and the original answer is null or has no result text,
     * so at most three lookups run. Trace: attempt 1 fails and schedules 2, attempt 2 schedules 3,
     * and at attempt 3 the check fails. An original answer that has result text gets a single
     * lookup. When retries end, the original answer is reported if there is one; otherwise an
     * empty string goes out through paymentSuccessBridgepay.
     */
    private void retryOrFinishBridgePay(PaymentRequestBridgePay sale,
                                        PaymentResponseBridgePay original,
                                        int attempt) {
        if (isFinished) {
            return;
        }
        if (attempt < 3
                && (original == null || !CardOrderReliability.hasText(original.getResultTxt()))) {
            // The wait comes from BridgePayRecoveryPolicy.lookupDelayMs for the current attempt.
            // The posted task checks isFinished again when it runs, inside
            // recoverBridgePayTransaction.
            new Handler(Looper.getMainLooper())
                    .postDelayed(() -> recoverBridgePayTransaction(sale, original, attempt + 1),
                            BridgePayRecoveryPolicy.lookupDelayMs(attempt));
            return;
        }
        Helper.writeToLog("BridgePay lookup unresolved invoice=" + sale.getInvNum());
        // The unconfirmed original answer, possibly a decline, still goes out through
        // onPaymentResponse, so its result code inside "data" is what tells the caller the
        // outcome.
        if (original != null) {
            onPaymentResponse(original);
        } else {
            paymentSuccessBridgepay("");
        }
    }

    /**
     * Posts a sale for the cart total to the stored terminal id with the bearer token, after
     * showing the amount in labelNote. Every path ends in paymentSuccessSoftTouch. An approval
     * sends the response as JSON, and a decline or error response sends it with a chosen message.
     * A thrown exception or network failure sends an empty string.
     */
    private void makeSoftTouchPayPayment(String token,String stTerminalId){

        LunchAPI api = RetrofitClientCCSoftTouchPayment.getSaleInstance().create(LunchAPI.class);


        labelNote.setText("Complete payment of $"+
                Helper.getTwoDecimalDouble(Helper.getFormattedDouble(ConstantVariables.cartModelG.getTotalAmount()))
                +" on the card reader.");

        // The sale carries the numeric total from getFormattedDouble, while the label shows that
        // value passed through getTwoDecimalDouble.
        SaleRequestST   saleRequestST = new SaleRequestST (stTerminalId,  Helper.getFormattedDouble(ConstantVariables.cartModelG.getTotalAmount()));

        Call<SaleResponseSt> callPayment = api.createSale("Bearer " + token, saleRequestST);


        Helper.writeToLog("$$$ making ST payment");


        callPayment.enqueue(new Callback<SaleResponseSt>() {
            @Override
            public void onResponse(Call<SaleResponseSt> call, Response<SaleResponseSt> response) {
                // An exception from resetTimer is ignored so that response handling still runs.
                try{
                    resetTimer();
                }catch (Exception e){

                }
                try {

                    Log.d("BridgePayPaymentRequest", "HTTP status=" + response.code());
                    Helper.writeToLog("Payment HTTP status=" + response.code());
                    if (response.body() == null) {
                        Helper.writeToLog("$$$ response.body().. is null");
                    }

                    String message;
                    SaleResponseSt responseSt = new SaleResponseSt();
                    String strResponse;


                // A status of 500 with a body is handled like 200 and 201: the body is used, and
                // its processor status code decides the outcome.
                if (((response.code() == 200|| response.code() == 201) || response.code() == 500) && response.body() != null) {


                responseSt = response.body();

                strResponse = gson.toJson(responseSt);
                        Helper.writeToLog("SoftTouch transaction response parsed");

                    // Null fields become empty strings, so the checks below never see null.
                    String processorCode = responseSt.processorStatusCode != null ? responseSt.processorStatusCode : "";
                    String transactionStatus = responseSt.status != null ? responseSt.status : "";

                        // Only a processor status code accepted by Helper.isResulCodeSuccess
                        // counts as approval; the transaction status is not consulted for that
                        // decision.
                        if (Helper.isResulCodeSuccess(processorCode)) {
                    paymentSuccessSoftTouch(strResponse);
                    return;
                }
                    // The decline message falls back in this order: message, then
                    // processorResponseMessage, then status, then the fixed retry text. For
                    // example, an empty message with processorResponseMessage set uses
                    // processorResponseMessage.
                    message = CardOrderReliability.hasText(responseSt.message)
                            ? responseSt.message
                            : CardOrderReliability.hasText(responseSt.processorResponseMessage)
                            ? responseSt.processorResponseMessage
                            : transactionStatus.isEmpty() ? "Payment didn't go through. Please try again." : transactionStatus;
                } else {
                    // The fixed text stays when there is no error body, or when the error body
                    // parses but has neither message nor processorResponseMessage.
                    message = "Payment didn't go through. Please try again.";
                    if (response.errorBody() != null) {
                        strResponse = response.errorBody().string();
                        Helper.writeToLog("SoftTouch returned an error response");
                        try {
                            responseSt = gson.fromJson(strResponse, SaleResponseSt.class);
                            if (responseSt == null) {
                                responseSt = new SaleResponseSt();
                                }
                            if (CardOrderReliability.hasText(responseSt.getMessage())) {
                                message = responseSt.getMessage();
                            } else if (CardOrderReliability.hasText(responseSt.processorResponseMessage)) {
                                message = responseSt.processorResponseMessage;
                            }
                            } catch (Exception ignored) {
                                // For an error body that cannot be parsed, its raw text becomes
                                // the message, and responseSt stays the empty model created above.
                                message = strResponse;
                            }
                        }
                    }

                        // On the decline and error paths, the chosen text overwrites message on
                        // the response. The response is then serialized and returned through
                        // paymentSuccessSoftTouch just like an approval, so the caller tells them
                        // apart by the processor status inside.
                        responseSt.message = message;
                        strResponse = gson.toJson(responseSt);
                        paymentSuccessSoftTouch(strResponse);

                } catch (Exception e) {
                    Log.e("BridgePayPaymentRequest", "Response handling failed: " + e.getClass().getSimpleName());
                    Helper.writeToLog("Payment exception type=" + e.getClass().getSimpleName());
                    // Any exception during handling, including reading the error body, returns an
                    // empty string.
                    paymentSuccessSoftTouch("");
                }




            }

            @Override
            public void onFailure(Call<SaleResponseSt> call, Throwable t) {
                Log.d("BridgePayPaymentRequest", "Request failed: " + t.getClass().getSimpleName());
                Helper.writeToLog("Payment request failed: " + t.getClass().getSimpleName());
                // A network failure returns an empty string directly; this flow has no lookup
                // step.
                paymentSuccessSoftTouch("");
            }
        });

    }

    /**
     * Obtains a sale token: reads the terminal id and location id from preferences and sends the
     * location in a request passed through ConstantVariables.getBase64RequestJson. It then decodes
     * the data field of the answer and hands a non-empty access_token to makeSoftTouchPayPayment.
     * Every other outcome that reaches the end returns an empty string through
     * paymentSuccessSoftTouch.
     */
    private void getTokenAndSoftTouchPayPaymentApi(){

        SharedPreferences sharedpreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String softTouchTerminalId = sharedpreferences.getString("soft_touch_terminal_id", "");
        String locationID = sharedpreferences.getString("restLocationId", "");

        // A missing or non-numeric restLocationId leaves locationId at 0, and the request is still
        // sent with that value.
        int locationId = 0;

        try {
            locationId = Integer.parseInt(locationID);
        }catch (Exception e){

        }

        String apiKey = "YOUR_API_KEY";

        GetSoftTouchTokenReqModel data =  new GetSoftTouchTokenReqModel(apiKey, new GetSoftTouchTokenReqModel.Data(locationId));


        String jsonStr = gson.toJson(data);

        Helper.writeToLog("$$$ creating ST token");

        String apiBaseUrl = "https://kiosk-api.example/";

        Call<DataModel> myCall =
                RetrofitClient.getInstance(apiBaseUrl).create(LunchAPI.class).GetSofttouchToken(ConstantVariables.getBase64RequestJson(jsonStr));

        myCall.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                Log.d("STRequest", "HTTP status=" + response.code());
                // Once the guest has closed the screen, no sale is started on the terminal.
                if (isFinished) {
                    return;
                }

                // A non-2xx status ends at once without reading the body.
                if (!response.isSuccessful()) {
                    paymentSuccessSoftTouch("");
                    return;
                } else {

                    try {
                        // isSuccessful accepts any 2xx code, but only 200 is processed further;
                        // for example, 204 falls through to the empty result below.
                        if (response.code() == 200) {

                            DataModel tokenResponse = response.body();

                            if (tokenResponse != null) {
                                Helper.writeToLog("SoftTouch token API responded");

                                String message = tokenResponse.getMessage() != null ? tokenResponse.getMessage() : "";

                                String decodedData = ConstantVariables.getStringFromEncodedBase64String(tokenResponse.getData());

                                // An empty decoded string, a parse failure, or a token that is
                                // null or empty all fall through to the empty result at the end.
                                if (!decodedData.isEmpty()) {
                                    GetSoftTouchTokenResModel tokenResModel = null;

                                    try {
                                        tokenResModel = gson.fromJson(decodedData, GetSoftTouchTokenResModel.class);
                                    } catch (Exception e) {

                                    }

                                    if (tokenResModel != null && tokenResModel.getAccess_token() != null && !tokenResModel.getAccess_token().isEmpty()) {
                                        Helper.writeToLog("SoftTouch token acquired");
                                        try {
                                            Log.d("DoLogin", "#### ------->Success");

                                            makeSoftTouchPayPayment(tokenResModel.getAccess_token(),softTouchTerminalId);
                                            // The return skips the empty result, so only the
                                            // outcome of the sale sets the result.
                                            return;

                                        } catch (Exception e) {
                                            // If makeSoftTouchPayPayment throws synchronously, the
                                            // exception type is logged and the flow falls through
                                            // to the empty result.
                                            Log.d("error msg", "" + e.getClass().getSimpleName());
                                        }

                                    }

                                }
                            }

                        }

                    } catch (Exception e) {
                    }

                    // Reached on every path that did not start a sale.
                    paymentSuccessSoftTouch("");

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {

                Helper.writeToLog("SoftTouch token request failed: " + t.getClass().getSimpleName());

                // The empty result is set first, and paymentSuccessSoftTouch ignores it if the
                // screen already closed. The network toast is skipped when the call was canceled.
                paymentSuccessSoftTouch("");

                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection.");
                }
            }
        });

    }

    /**
     * Alternative token source: a form-encoded password grant using the stored soft_touch_username
     * and soft_touch_password. Status 200 or 500 with a body and a non-empty access token leads to
     * makeSoftTouchPayPayment; anything else ends with an empty result.
     */
    private void getTokenAndSoftTouchPayPayment(){

        SharedPreferences sharedpreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String softTouchUserName = sharedpreferences.getString("soft_touch_username", "");
        String softTouchPassword = sharedpreferences.getString("soft_touch_password", "");
        String softTouchTerminalId = sharedpreferences.getString("soft_touch_terminal_id", "");

        Call<TokenResponseSTModel> callSaleRequest = RetrofitClientCCSoftTouchPayment.getInstance()
                .create(LunchAPI.class)
                .getToken("application/x-www-form-urlencoded", "password", softTouchUserName, softTouchPassword);

        Helper.writeToLog("$$$ creating ST token");

        callSaleRequest.enqueue(new Callback<TokenResponseSTModel>() {
            @Override
            public void onResponse(Call<TokenResponseSTModel> call, Response<TokenResponseSTModel> response) {
                try{
                    resetTimer();
                }catch (Exception e){

                }
                try {

                    Log.d("STRequest", "HTTP status=" + response.code());
                    Helper.writeToLog("Payment HTTP status=" + response.code());
                    if (response.body() == null) {
                        Helper.writeToLog("$$$ response.body().. is null");
                    }

                    if ((response.code() == 200 || response.code() == 500) && response.body() != null) {

                        TokenResponseSTModel model  = response.body();

                        String access_token =  model.getAccessToken()!=null ? model.getAccessToken(): "";

                        Helper.writeToLog("SoftTouch token response received");


                        if (!access_token.isEmpty()){
                            makeSoftTouchPayPayment(access_token, softTouchTerminalId);
                            return;
                        }

                    } else {
                        if (response.errorBody() != null) {
                            // Reading the error body consumes it; only the fact of an error is
                            // logged, not its content.
                            response.errorBody().string();
                            Helper.writeToLog("Payment returned an error response");
                        }
                    }




                } catch (Exception e) {
                    Log.e("STRequest", "Response handling failed: " + e.getClass().getSimpleName());
                    Helper.writeToLog("Payment exception type=" + e.getClass().getSimpleName());
                }


                // Reached after any branch without a usable token and after any exception; the
                // token branch returns before this point.
                paymentSuccessSoftTouch("");

            }

            @Override
            public void onFailure(Call<TokenResponseSTModel> call, Throwable t) {
                Log.d("STRequest", "Request failed: " + t.getClass().getSimpleName());
                Helper.writeToLog("Payment request failed: " + t.getClass().getSimpleName());
                paymentSuccessSoftTouch("");
            }
        });

    }


    /**
     * Attaches a TerminalDevicesResp, built from the stored device name, terminal serial number,
     * credentials and merchant codes, to the gateway answer. It then serializes the answer for
     * paymentSuccessBridgepay. The answer must be non-null, and every caller passes one already
     * checked for null.
     */
    private void onPaymentResponse(PaymentResponseBridgePay responseBridgePay) {
        SharedPreferences sharedpreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String bridgePaySerialNo = sharedpreferences.getString("bridge_pay_terminal_serial_no", "");
        String bridgePayActive = sharedpreferences.getString("bridge_pay_terminal_active", "");

        String bridgePayUserName = sharedpreferences.getString("bridge_pay_cred_userName", "");
        String bridgePayPassword = sharedpreferences.getString("bridge_pay_cred_password", "");
        String bridgePayMerchantCode = sharedpreferences.getString("bridge_pay_cred_merchantCode", "");
        String bridgePayMerchantAccountCode = sharedpreferences.getString("bridge_pay_cred_merchantAccountCode", "");
        String bridgePayIsTestEnv = sharedpreferences.getString("bridge_pay_cred_active", "");

        String kioskDeviceName = sharedpreferences.getString("kiosk_device_name", "");

        PaymentResponseBridgePay.TerminalDevicesResp terminalDevicesResp = null;

        try {
            // If the constructor throws, the exception is ignored and null is attached as the
            // terminal details.
            terminalDevicesResp = new PaymentResponseBridgePay.TerminalDevicesResp(
                    -1,
                    -1,
                    1,
                    kioskDeviceName,
                    bridgePaySerialNo,
                    "",
                    "",
                    "",
                    bridgePayUserName,
                    bridgePayPassword,
                    bridgePayMerchantCode,
                    bridgePayMerchantAccountCode,
                    true
            );
        }catch (Exception e){

        }

        responseBridgePay.setTerminalDevices(terminalDevicesResp);

        paymentSuccessBridgepay(gson.toJson(responseBridgePay));
    }

    /**
     * Sends one lookup for the given sale, built by BridgePayRecoveryPolicy.lookupRequest and sent
     * through the separate getLookupInstance client. Exactly one callback method is posted to the
     * main looper per call. onSuccess fires when a status of 200 or 500 has a body that parses to
     * a non-null FindTransactionRespModel. onError fires for any other status, an empty body, a
     * parse exception or a network failure.
     */
    private void findTransactionAsync(PaymentRequestBridgePay paymentRequestBridgePay, FindTransactionCallback callback) {

        PaymentRequestBridgePay requestFindTransaction = BridgePayRecoveryPolicy.lookupRequest(paymentRequestBridgePay);

        Call<ResponseBody> callSaleRequest = RetrofitClientCCPayment.getLookupInstance("https://pgc.bridgepaynetsecuretx.com/").create(LunchAPI.class)
                .BridgePayPaymentRequest(requestFindTransaction);

        Helper.writeToLog("$$$ making bridgepay payment FIND_TRANSACTION ");

        callSaleRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    resetTimer();
                }catch (Exception e){

                }
                try {

                    Log.d("BridgePayPaymentRequest", "HTTP status=" + response.code());
                    Helper.writeToLog("BridgePay transaction lookup HTTP status=" + response.code());
                    if (response.body() == null) {
                        Helper.writeToLog("$$$ response.body().. is null" + " FIND_TRANSACTION ");
                    }

                    if ((response.code() == 200 || response.code() == 500) && response.body() != null) {
                        // string() reads the body once, and the parsed model is captured by the
                        // posted lambda.
                        String bodyResponse = response.body().string();
                        Helper.writeToLog("BridgePay transaction lookup response received");

                        FindTransactionRespModel foundTransaction = gson.fromJson(bodyResponse, FindTransactionRespModel.class);

                        if (foundTransaction != null) {
                            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(foundTransaction));
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.e("BridgePayPaymentRequest", "Response handling failed: " + e.getClass().getSimpleName());
                    Helper.writeToLog("Payment exception type=" + e.getClass().getSimpleName());
                }

                new Handler(Looper.getMainLooper()).post(() -> callback.onError(""));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d("BridgePayPaymentRequest", "Request failed: " + t.getClass().getSimpleName());
                Helper.writeToLog("Payment request failed: " + t.getClass().getSimpleName());
                new Handler(Looper.getMainLooper()).post(() -> callback.onError(""));
            }
        });
    }




    /**
     * The finger icon slides in from 500 pixels to the left and 10 pixels below over 1100 ms,
     * which is longer than the label's 500 ms slide.
     */
    private void startAnimationOnLoad() {
        Animation animation
                = new TranslateAnimation(-500,
                0, 10, 0);
        animation.setDuration(1100);
        fingerIcon.startAnimation(animation);
    }

    /**
     * Creates a new VoicePromptHelper on each call, using this activity's context.
     */
    public void playUsePinPadVoice() {
        VoicePromptHelper voicePromptHelper = new VoicePromptHelper(context);
        voicePromptHelper.playVoice(VoicePromptHelper.UsePinPad_voice);
    }

    /**
     * Result with no response payload: IS_PAYMENT_SUCCESS is true and "data" is empty.
     */
    void paymentSuccess() {
        if (isFinished) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(IS_PAYMENT_SUCCESS, true);
        intent.putExtra("data", "");
        setResult(RESULT_OK, intent);
        finish();
        // finish does not stop this method, so the flag is set after it; any later call to a
        // result method returns at the guard.
        isFinished = true;
    }

    /**
     * Result for the makeBridgePayPayment flow. "data" holds the serialized gateway answer with
     * terminal details, or an empty string when neither the sale nor a lookup produced an answer;
     * isBridgePay is true and isSoftTouch is false.
     */
    void paymentSuccessBridgepay(String data) {
        if (isFinished) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("isBridgePay", true);
        intent.putExtra("isSoftTouch", false);
        setResult(RESULT_OK, intent);
        finish();
        isFinished = true;
    }

    /**
     * Result for the token-and-sale flow. "data" holds the sale response JSON, with message filled
     * in for declines and errors, or an empty string when no token or sale answer was obtained;
     * the flags are the reverse of those in paymentSuccessBridgepay.
     */
    void paymentSuccessSoftTouch(String data) {
        if (isFinished) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.putExtra("isBridgePay", false);
        intent.putExtra("isSoftTouch", true);
        setResult(RESULT_OK, intent);
        finish();
        isFinished = true;
    }

}
