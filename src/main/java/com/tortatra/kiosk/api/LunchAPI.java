/*
 * Declares the Retrofit HTTP calls the kiosk app makes. Most methods POST a caller-built
 * RequestBody to an absolute URL on the kiosk backend proxy and get back a DataModel. Absolute
 * URLs ignore the Retrofit base URL. Only getToken and createSale use relative paths, so they
 * depend on the base URL of the Retrofit instance that creates this interface. One method checks
 * for app updates on a separate host, and one posts directly to an external payment gateway.
 */
package com.tortatra.kiosk.api;

import com.tortatra.kiosk.model.CheckUpdateModel;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.PaymentRequestBridgePay;
import com.tortatra.kiosk.model.SaleRequestST;
import com.tortatra.kiosk.model.SaleResponseSt;
import com.tortatra.kiosk.model.TokenResponseSTModel;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Each method returns an unexecuted Call that must be executed or enqueued. A Call runs only once,
 * so a retry needs clone().
 */
public interface LunchAPI {

    /**
     * The RequestBody is sent as given, without going through a converter, so the caller chooses
     * its content and media type. The same holds for every DataModel method below.
     */
    @POST("https://kiosk-backend.example/proxy/GetNewToken.imsvc")

    Call<DataModel> GetNewToken(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/SendSignupOTP.imsvc")

    Call<DataModel> SendSignupOTP(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/GetSofttouchToken.imsvc")

    Call<DataModel> GetSofttouchToken(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/SendSignup.imsvc")

    Call<DataModel> SendSignup(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/iGetKIOSKOrderInfo.imsvc")
    Call<DataModel> iGetKIOSKOrderInfo(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/iGet_KIOSK_CustLoyaltyDetails.imsvc")
    Call<DataModel> iGet_KIOSK_CustLoyaltyDetails(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/iGetLocationCalender.imsvc")
    Call<DataModel> iGetLocationCalender(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/iGetiKIOSK_LocationSettings.imsvc")
    Call<DataModel> iGetiKISOK_LocationSettings(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/iSaveKIOSKFCMToken.imsvc")
    Call<DataModel> iSaveKISOKFCMToken(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/iSavePOSFCMToken.imsvc")
    Call<DataModel> iSavePOSFCMToken(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/KIOSK_APIErrorLogs_Submit.imsvc")
    Call<DataModel> KIOSK_APIErrorLogs_Submit(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/RegisterKIOSKDevice.imsvc")
    Call<DataModel> RegisterKIOSKDevice(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/RegisterPOSDevice.imsvc")
    Call<DataModel> RegisterPOSDevice(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/SetOrder.imsvc")
    Call<DataModel> SetOrder(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/DoLogin.imsvc")
    Call<DataModel> DoLogin(@Body RequestBody data);


    @POST("https://kiosk-backend.example/proxy/GetMenuDetail.imsvc")
    Call<DataModel> GetMenuDetail(@Body RequestBody data);


    @POST("https://kiosk-backend.example/Error")
    Call<DataModel> DoLoginEEE(@Body RequestBody data);


    @POST("https://kiosk-backend.example/proxy/Update_KIOSK_DeviceName.imsvc")
    Call<DataModel> Update_KISOK_DeviceName(@Body RequestBody data);


    @POST("https://kiosk-backend.example/proxy/GetLocationdetails.imsvc")
    Call<DataModel> GetLocationdetails(@Body RequestBody data);


    /**
     * A GET with no body to a separate host. The converter parses the reply into CheckUpdateModel.
     */
    @GET("https://updates.example/update_ipos.json")
    Call<CheckUpdateModel> checkKioskUpdate();


    @POST("https://kiosk-backend.example/proxy/NewUser.imsvc")
    Call<DataModel> NewUser(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/GetUserCoupons.imsvc")
    Call<DataModel> GetUserCoupons(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/SendForgetPasswordOTP.imsvc")
    Call<DataModel> SendForgetPasswordOTP(@Body RequestBody data);

    @POST("https://kiosk-backend.example/proxy/ResetPassword_OTP.imsvc")
    Call<DataModel> ResetPassword_OTP(@Body RequestBody data);

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("api/v1/token")
    Call<TokenResponseSTModel> getToken(
            @Header("Content-Type") String contentType,
            @Field("grant_type") String grantType,
            @Field("username") String username,
            @Field("password") String password
    );


    /**
     * The Authorization value is sent exactly as passed, so any scheme prefix must already be in
     * the string. The converter serializes the SaleRequestST body.
     */
    @POST("api/v1/sales")
    Call<SaleResponseSt> createSale(@Header("Authorization") String authorization, @Body SaleRequestST request);


    /**
     * The reply comes back as a raw, unparsed ResponseBody, which the caller must read and close.
     */
    @POST("https://pgc.bridgepaynetsecuretx.com/req/payment")
    Call<ResponseBody> BridgePayPaymentRequest(@Body PaymentRequestBridgePay paymentRequest);


}
