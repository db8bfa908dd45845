/*
 * Sends the token given to the constructor to the kiosk API, and saves it locally only after the
 * server accepts it. process() reads the location id from the "kiosk" preferences and wraps token,
 * location and device id in an FcmRequestModel. It turns that into JSON with Gson and passes the
 * JSON through ConstantVariables.getBase64RequestJson before enqueueing the Retrofit call. Only
 * HTTP 200 with a body whose service status is "S" writes "fcmToken" and "fcmRefreshDate", so any
 * other outcome leaves the earlier saved token in place.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.FcmRequestModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateFcm {
    String tempFcmToken = "";
    Gson gson = new Gson();
    Context context;
    /**
     * The token is kept until the callback, which stores this same value on success.
     */
    public UpdateFcm(String tempFcmToken, Context context) {
        this.tempFcmToken = tempFcmToken;
        this.context = context;
    }
    public void process()  {
        SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);

        String mobUrl = sharedPreferences.getString("mobUrl", "");
        String AppCode = "";
        String locationIdPString = sharedPreferences.getString("restLocationId", "");
        AppCode = sharedPreferences.getString("AppCode", "");
        String mobUrl_Id = sharedPreferences.getString("mobUrl_Id", "");
        String pOSUserName = sharedPreferences.getString("pOSUserName", "");
        String pOSUserPassword = sharedPreferences.getString("pOSUserPassword","");
        String token = sharedPreferences.getString("token", "");

        String uniqueDeviceId = Helper.getDeviceId(this.context);

        String applicationId = "YOUR_APPLICATION_ID";
        int locationId = 0;
        // A missing or non-numeric location id leaves locationId at 0. For example, "" and "12a"
        // both send 0, while "12" sends 12.
        try {
            locationId = Integer.parseInt(locationIdPString);
        }catch (Exception e){
        }
        FcmRequestModel.Data.IPOSData iposData = null;

        iposData = new FcmRequestModel.Data.IPOSData(
                tempFcmToken);

        FcmRequestModel.Data data = new FcmRequestModel.Data(
                locationId,
                uniqueDeviceId
                ,  iposData);

        FcmRequestModel fcmRequestModel = new FcmRequestModel(applicationId, data);

        String fcmModelStr= gson.toJson(fcmRequestModel);

        // <-------- Request For FCM-------->//

        LunchAPI lunchAPI = RetrofitClient.getInstance("https://kiosk-api.example/").create(LunchAPI.class);
        Call call = lunchAPI.iSaveKISOKFCMToken(ConstantVariables.getBase64RequestJson(fcmModelStr));
        // enqueue returns at once and the callbacks run later, so process() gives its caller no
        // result about whether the save worked.
        call.enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                Log.d("iSavePOSFCMToken", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());
                if (response.isSuccessful()) {
                    String msg = "";
                    if (response.code() == 200) {
                        DataModel dataModel = response.body();
                        if (dataModel != null) {
                            if (dataModel.getMessage() != null) {
                                msg = dataModel.getMessage();
                            }
                            // A successful HTTP status alone is not enough; the body must also
                            // report service status "S".
                            if (dataModel.getServiceStatus() != null && (dataModel.getServiceStatus().equals("S"))) {
                                SharedPreferences sharedPreferences = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
                                SharedPreferences.Editor linkEditor = sharedPreferences.edit();
                                linkEditor.putString("fcmRefreshDate", ConstantVariables.getCurrentDateTimeLocalDevice());
                                linkEditor.putString("fcmToken", tempFcmToken);
                                linkEditor.apply();
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call call, Throwable t) {
                Log.d("iSavePOSFCMToken", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.toString());
                // A cancelled call is not a network problem, so no toast is shown for it.
                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection");
                }
            }
        });
    }
}
