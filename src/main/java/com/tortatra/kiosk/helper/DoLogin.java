/*
 * Authenticates the kiosk against the remote API with stored POS credentials and reports the
 * resulting customer id through LoginCallback. Two entry points build the same login request from
 * the "kiosk" SharedPreferences. processPaid serves a paid checkout: it logs each step under a
 * checkout reference, checks a caller-supplied active flag before each step and leaves retry
 * limits and delays to CardOrderReliability. process instead retries itself by recursion. Both
 * store the returned id under "custId" before calling onSuccess, and results arrive asynchronously
 * after Retrofit's enqueue.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.DoLoginRequestModel;
import com.tortatra.kiosk.model.DoLoginResponseDataModel;

import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoLogin {
    Context context;
    /**
     * One Gson instance serves both methods, for serialising requests and for parsing decoded
     * responses.
     */
    Gson gson = new Gson();
    public interface LoginCallback {
        void onSuccess(int customerId);
        void onFailure(String errorMessage);
    }
    public DoLogin(Context context){
        this.context = context;
    }

    /**
     * Each attempt ends in exactly one callback call, a scheduled retry, or nothing when the
     * active check fails. A caller that goes inactive therefore never hears a result. The attempt
     * count rises by one per retry and is passed to CardOrderReliability, both for the limit of 3
     * and for the delay length.
     */
    public void processPaid(int attempt, String checkoutId, Callable<Boolean> active,
            LoginCallback callback) {
        // Checked first, so a checkout that ended during the retry delay does not send another
        // request.
        if (!paidActive(active)) return;
        try {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String pOSUserName = sharedPreferences.getString("pOSUserName", "");
        String pOSUserPassword = sharedPreferences.getString("pOSUserPassword", "");
        String mobUrl_Id = "imkiosk";
        String token = sharedPreferences.getString("token", "");
        DoLoginRequestModel.DoLoginRequestData doLoginRequestData = new DoLoginRequestModel.DoLoginRequestData(pOSUserName, pOSUserPassword, mobUrl_Id);
        DoLoginRequestModel doLoginRequestModel = new DoLoginRequestModel(token, doLoginRequestData);
        LunchAPI mAPIService = RetrofitClient.getInstance("https://kiosk-api.example/").create(LunchAPI.class);
        String requestJsonStr = gson.toJson(doLoginRequestModel);
        Call<DataModel> call = mAPIService.DoLogin(ConstantVariables.getBase64RequestJson(requestJsonStr));
        // Log lines carry CardOrderReliability.reference(checkoutId) rather than the raw id, plus
        // the attempt number, so all tries for one checkout can be traced.
        Helper.writeToLog("CC checkout=" + CardOrderReliability.reference(checkoutId)
                + " LOGIN_STARTED attempt=" + attempt);
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // Checked again on arrival, because the checkout may have ended while the request
                // was in flight.
                if (!paidActive(active)) return;
                Helper.writeToLog("CC checkout=" + CardOrderReliability.reference(checkoutId)
                        + " LOGIN_HTTP=" + response.code());
                if (response.isSuccessful()) {
                    DataModel responseModel = response.body();
                    // An explicit "F" status is a definite rejection and is never retried. A null
                    // body, any other non-"S" status, or data that fails to decode or parse goes
                    // to retryPaid as retryable.
                    if (responseModel != null && "F".equals(responseModel.getServiceStatus())) {
                        callback.onFailure("Login rejected");
                        return;
                    }
                    DoLoginResponseDataModel dataModel;
                    int customerId;
                    try {
                        // The data is decoded by ConstantVariables and then parsed with Gson. A
                        // decode or JSON error surfaces as a RuntimeException and is caught below
                        // as a retryable failure.
                        dataModel = responseModel != null && "S".equals(responseModel.getServiceStatus())
                                ? gson.fromJson(ConstantVariables.getStringFromEncodedBase64String(
                                        responseModel.getData()), DoLoginResponseDataModel.class)
                                : null;
                        if (dataModel == null) {
                            retryPaid(attempt, checkoutId, active, callback, true, call.isCanceled());
                            return;
                        }
                        customerId = dataModel.getId();
                        // custId is written before onSuccess, so code run from the callback can
                        // already read it from preferences.
                        sharedPreferences.edit().putInt("custId", customerId).apply();
                    } catch (RuntimeException e) {
                        retryPaid(attempt, checkoutId, active, callback, true, call.isCanceled());
                        return;
                    }
                    callback.onSuccess(customerId);
                } else {
                    // For HTTP errors, CardOrderReliability.retryAuthHttp(code) decides whether
                    // the status is retryable. If it is not, retryPaid reports failure at once.
                    retryPaid(attempt, checkoutId, active, callback,
                            CardOrderReliability.retryAuthHttp(response.code()), call.isCanceled());
                }
            }

            @Override
            public void onFailure(Call<DataModel> call, Throwable t) {
                if (!paidActive(active)) return;
                retryPaid(attempt, checkoutId, active, callback, true, call.isCanceled());
            }
        });
        } catch (RuntimeException e) {
            // Covers exceptions while reading preferences or building and enqueuing the request.
            // cancelled is false because no call exists to check.
            retryPaid(attempt, checkoutId, active, callback, true, false);
        }
    }

    /**
     * A false or null result counts as inactive, and so does any exception thrown by the caller's
     * Callable. Either way the flow stops without a callback.
     */
    private static boolean paidActive(Callable<Boolean> active) {
        try { return Boolean.TRUE.equals(active.call()); } catch (Exception ignored) { return false; }
    }

    private void retryPaid(int attempt, String checkoutId, Callable<Boolean> active,
            LoginCallback callback, boolean retryable, boolean cancelled) {
        if (!paidActive(active)) return;
        // Retries only when the error is retryable and retryAuth allows it for this attempt, the
        // limit of 3 and the cancel state. The next attempt is posted to the main looper after
        // authDelayMs(attempt), and processPaid checks active again on entry.
        if (retryable && CardOrderReliability.retryAuth(attempt, 3, cancelled)) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> processPaid(attempt + 1, checkoutId, active, callback),
                    CardOrderReliability.authDelayMs(attempt));
        } else {
            // Non-retryable and exhausted cases share this message; only the explicit "F" status
            // gets "Login rejected".
            callback.onFailure("Unable to authenticate paid checkout");
        }
    }

    /**
     * Retries happen while tryIndex is 3 or less. Starting at 0, failures recurse through 1, 2, 3
     * and 4, so at most five requests go out before the error is reported. Unlike processPaid
     * there is no delay and no active check.
     */
    public void process(int tryIndex, LoginCallback callback){

        SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String mobUrl = sharedPreferences.getString("mobUrl", "");
        String restLocationId = sharedPreferences.getString("restLocationId", "");
        String AppCode = sharedPreferences.getString("AppCode", "");
        String mobUrl_Id = sharedPreferences.getString("mobUrl_Id", "");
        String pOSUserName = sharedPreferences.getString("pOSUserName", "");
        String pOSUserPassword = sharedPreferences.getString("pOSUserPassword", "");
        String token = sharedPreferences.getString("token", "");




        String deviceUniqueId = Helper.getDeviceId(context);

        try{
            int len = Integer.parseInt(restLocationId);
        }catch (Exception e){
        }
        // The request body holds the stored POS user name, password and token plus the fixed
        // identifier "imkiosk". It is serialised by Gson and encoded by
        // ConstantVariables.getBase64RequestJson.
        DoLoginRequestModel.DoLoginRequestData doLoginRequestData = new DoLoginRequestModel.DoLoginRequestData(pOSUserName, pOSUserPassword, "imkiosk");
        DoLoginRequestModel doLoginRequestModel = new DoLoginRequestModel(token, doLoginRequestData);
        LunchAPI mAPIService = RetrofitClient.getInstance("https://kiosk-api.example/").create(LunchAPI.class);
        String requestJsonStr = gson.toJson(doLoginRequestModel);
        Call<DataModel> call = mAPIService.DoLogin(ConstantVariables.getBase64RequestJson(requestJsonStr));
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                Log.d("DoLogin", "HTTP status=" + response.code());
                Helper.writeToLog("DoLogin HTTP status=" + response.code());
                // A successful HTTP response is never retried. Any problem with status, body or
                // data falls through to the single "Something went wrong" failure below.
                if (response.isSuccessful()){
                    if (response.code() == 200) {
                        DataModel responseModel = response.body();
                        DoLoginResponseDataModel dataModel = null;
                        // Only status "S" with non-empty decoded data is parsed. A JSON error
                        // leaves dataModel null, which also ends in failure.
                        if (responseModel != null && responseModel.getServiceStatus()!= null && responseModel.getServiceStatus().equals("S")){
                            String respStr = responseModel.getData();
                            respStr = ConstantVariables.getStringFromEncodedBase64String(respStr);
                            if (!respStr.isEmpty()){
                                try {
                                    dataModel = gson.fromJson(respStr, DoLoginResponseDataModel.class);
                                } catch (Exception e){ }
                                if (dataModel != null){
                                    int customerId;
                                    try {
                                        customerId = dataModel.getId();
                                        SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("custId", customerId);
                                        editor.apply();
                                    }catch (Exception e){
                                        Log.d("EXCP","Placing order excp: " + e.getMessage());
                                        callback.onFailure("Something went wrong");
                                        return;
                                    }
                                    callback.onSuccess(customerId);
                                    return;
                                }
                            }
                        }
                    }
                    callback.onFailure("Something went wrong");
                }else {
                    // Non-2xx responses are retried; only the final try's message includes the
                    // HTTP code.
                    if (tryIndex > 3){
                        int responseCode = response.code();
                        callback.onFailure("Error Please Try Again.. responseCode: "+responseCode);
                    }else{
                        // The wrapper passes success through but replaces any deeper failure text
                        // with "Failed". For example, starting at 0, the call at tryIndex 4
                        // reports "Error Please Try Again.. responseCode: 500", and each outer
                        // wrapper turns it into "Failed". The caller sees the detailed message
                        // only if the first call is already past index 3.
                        process(tryIndex + 1,new LoginCallback()  {
                            @Override
                            public void onSuccess(int customerId) {
                                callback.onSuccess(customerId);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                callback.onFailure("Failed");
                            }
                        });
                    }

                }
            }
            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("DoLogin", "Request failed: " + t.getClass().getSimpleName());
                // The network toast appears only on the last try and only when the call was not
                // cancelled. Earlier failures retry immediately.
                if (tryIndex > 3){
                    if (!call.isCanceled()) {
                        Helper.showToastKiosk(context, "Check your network connection");
                    }
                    callback.onFailure("Check your network connection");
                }else{
                    process(tryIndex + 1,new LoginCallback()  {
                        @Override
                        public void onSuccess(int customerId) {
                            callback.onSuccess(customerId);
                        }
                        @Override
                        public void onFailure(String errorMessage) {
                            callback.onFailure("Failed");
                        }
                    });
                }
                // Printed after the retry has been enqueued or the final failure delivered, so the
                // trace follows the callback rather than preceding it.
                t.printStackTrace();

            }
        });
    }
}
