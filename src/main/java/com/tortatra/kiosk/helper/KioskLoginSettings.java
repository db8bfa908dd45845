/*
 * Fetches this kiosk's location settings from a remote API, stores them on the device and
 * announces the update; it also sends error reports to the same API. process builds a request from
 * the stored location id and the device id, Base64-wraps the JSON through ConstantVariables and
 * enqueues it with Retrofit. When a 200 reply has service status "S" and decodable data, the body
 * becomes a LocationSettingsResModel and goes to saveLocationSettings. That method takes each
 * value from the reply or a fixed default, writes display and sound values to AppDataBase and
 * payment and checkout values to the "kiosk" SharedPreferences, then broadcasts a Bundle carrying
 * the flags given to process. reportError uses the same request pattern but does nothing with the
 * reply's content.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.tortatra.kiosk.api.LunchAPI;
import com.tortatra.kiosk.api.RetrofitClient;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.model.DataModel;
import com.tortatra.kiosk.model.LocationSettingsReqModel;
import com.tortatra.kiosk.model.LocationSettingsResModel;
import com.tortatra.kiosk.model.ReportErrorReqModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance holds one Context and one flag. The flag only decides which action code the final
 * broadcast carries. The same object can serve both a settings download and error reports.
 */
public class KioskLoginSettings {

    /**
     * Used after the constructor returns, inside the asynchronous Retrofit callbacks, for
     * preferences, the database, toasts and the broadcast. The Context passed in must stay usable
     * until those callbacks have run.
     */
    Context context;
    /**
     * Read only when the broadcast is built, to pick between the two update action codes.
     */
    boolean isFromSettingsPage;
    /**
     * One Gson instance both serializes outgoing request models and parses the decoded settings
     * reply.
     */
    Gson gson = new Gson();

    /**
     * The Boolean argument is unboxed into a primitive field, so passing null throws a
     * NullPointerException here.
     */
    public KioskLoginSettings(Context ctx, Boolean isfromSettings) {
        this.context = ctx;
        this.isFromSettingsPage = isfromSettings;
    }

    /**
     * Returns as soon as the call is enqueued, and all saving happens later in the callback. The
     * four flags play no part in the request. They pass unchanged to saveLocationSettings, which
     * puts them into the broadcast Bundle so receivers know which assets to refresh.
     */
    public void process(boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS) {
        // Reads from the same "kiosk" preference file that saveLocationSettings writes to.
        // restLocationId is the stored value that feeds the request.
        SharedPreferences pref = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String mobUrl = pref.getString("mobUrl", "");
        String restLocationId = pref.getString("restLocationId", "");
        String AppCode = pref.getString("AppCode", "");
        String mobUrl_Id = pref.getString("mobUrl_Id", "");
        String pOSUserName = pref.getString("pOSUserName", "");
        String pOSUserPassword = pref.getString("pOSUserPassword", "");
        String token = pref.getString("token", "");
        // The device id from Helper is sent with the location id so the server can answer for this
        // particular kiosk.
        String deviceId = Helper.getDeviceId(context);


        // An empty or non-numeric stored id leaves locationId at 0 rather than aborting the
        // request. For example, "" throws NumberFormatException, which is swallowed, giving 0,
        // while "42" gives 42.
        int locationId = 0;
        try {
            locationId = Integer.parseInt(restLocationId);
        } catch (Exception ex) {

        }

        // The request model nests the device id and location id in a Data object next to the app
        // code string.
        LocationSettingsReqModel model = new LocationSettingsReqModel(new LocationSettingsReqModel.Data(deviceId, locationId), "YOUR_APP_CODE");
        // The JSON text is not sent as is; getBase64RequestJson wraps it before it goes out on the
        // next line.
        String requestData = gson.toJson(model);

        // The base URL is passed on every call and the endpoint method comes from LunchAPI.
        // enqueue runs the call asynchronously, so any code after process runs before the reply
        // arrives.
        RetrofitClient.getInstance("https://api.kiosk.example/").create(LunchAPI.class).iGetiKISOK_LocationSettings(ConstantVariables.getBase64RequestJson(requestData)).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // Logs the request URL and HTTP status for every reply, successful or not.
                Log.d("iGetiKISOK_LocationSettings", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());

                // A non-2xx status ends the callback silently, with no toast and no save, so the
                // previously stored settings stay in effect.
                if (!response.isSuccessful()) {
                    return;
                }
                String responseText = "";
                // Only status 200 is handled. Other 2xx codes such as 204 pass the check above but
                // reach the default branch and change nothing.
                switch (response.code()) {//check response code here
                    case 200:
                        DataModel posRespModel = response.body();
                        if (posRespModel != null) {
                            if (posRespModel.getMessage() != null) {
                                responseText = posRespModel.getMessage();
                            }

                            // The envelope must report service status exactly "S". equals is
                            // case-sensitive, so "s" or any other value skips saving.
                            if (posRespModel.getServiceStatus() != null && posRespModel.getServiceStatus().equals("S")) {
                                // The payload in getData is Base64 text that decodes to the
                                // settings JSON. An empty decoded string ends processing without
                                // saving.
                                String jsonString = ConstantVariables.getStringFromEncodedBase64String(posRespModel.getData());
                                if (!jsonString.isEmpty()) {
                                    LocationSettingsResModel responseModel = null;

                                    try {
                                        // A parse failure is swallowed and leaves responseModel
                                        // null, which skips the save without any message.
                                        responseModel = gson.fromJson(jsonString, LocationSettingsResModel.class);
                                    } catch (Exception exMain) {

                                    }
                                    if (responseModel != null) {
                                        Log.d("DoLogin", "#### ------->Success");
                                        try {
                                            // saveLocationSettings writes the database first, then
                                            // the preferences, then broadcasts. An exception
                                            // partway through is only logged below. Database rows
                                            // written before it remain, but the preference edits
                                            // and the broadcast may never happen.
                                            saveLocationSettings(responseModel,isITEM_IMAGES,isBANNER_IMAGES,isFONTS,isVOICE_PROMPTS);
                                            return;

                                        } catch (Exception ex) {
                                            Log.d("error msg", ex.toString());
                                        }
                                    }
                                    // Reached when parsing produced no model or when saving threw,
                                    // so neither case falls through to the switch's break.
                                    return;
                                }
                            }
                        }
                        // Reached when the body is null, the status is not "S" or the decoded data
                        // is empty. All three end with nothing saved.
                        break;
                    default:
                        responseText = "";
                        break;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A transport failure is logged with its exception. The toast is shown only when
                // the call was not cancelled, so a deliberate cancel stays silent.
                Log.d("iGetiKISOK_LocationSettings", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.toString());
                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection.");
                }
            }
        });
    }


    /**
     * Sends one error report without waiting for it: the four arguments go into the error object
     * together with the current location name and the stored device name. The reply is not read
     * for any result, so callers get no confirmation.
     */
    public void reportError(String ErrorMeesage, String Postdata, String Apiurl, String APIResponse) {
        SharedPreferences pref = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        String mobUrl = pref.getString("mobUrl", "");
        String restLocationId = pref.getString("restLocationId", "");
        String AppCode = pref.getString("AppCode", "");
        String mobUrl_Id = pref.getString("mobUrl_Id", "");
        String pOSUserName = pref.getString("pOSUserName", "");
        String pOSUserPassword = pref.getString("pOSUserPassword", "");
        String token = pref.getString("token", "");
        // The device name comes from the "kiosk_device_name" preference and is "" when that key is
        // absent.
        String devicetName = pref.getString("kiosk_device_name", "");

        String deviceId = Helper.getDeviceId(context);
        // The location name comes from the shared ConstantVariables.locationModelG. It is used
        // only when that model and its name are non-null and the name is non-empty; otherwise the
        // report carries "".
        String currentlocationlname = "";
        if(ConstantVariables.locationModelG != null && ConstantVariables.locationModelG.getName() != null && !ConstantVariables.locationModelG.getName().isEmpty()) {
            currentlocationlname = ConstantVariables.locationModelG.getName();
        }


        // Same parsing rule as in process: an empty or non-numeric stored id is reported as
        // location 0.
        int locationId = 0;
        try {
            locationId = Integer.parseInt(restLocationId);
        } catch (Exception ex) {

        }

        // ReportErrorReqModel takes the app code first and the Data second, the reverse of
        // LocationSettingsReqModel's argument order.
        ReportErrorReqModel model = new ReportErrorReqModel("YOUR_APP_CODE",new ReportErrorReqModel.Data(locationId,deviceId,new ReportErrorReqModel.Data.Errorobj(ErrorMeesage,currentlocationlname,devicetName,Postdata,Apiurl,APIResponse)));
        String requestData = gson.toJson(model);

        // The report is serialized and Base64-wrapped the same way as the settings request, then
        // posted to the error-log endpoint.
        RetrofitClient.getInstance("https://api.kiosk.example/").create(LunchAPI.class).KIOSK_APIErrorLogs_Submit(ConstantVariables.getBase64RequestJson(requestData)).enqueue(new Callback<DataModel>() {
            @Override
            public void onResponse(Call<DataModel> call, Response<DataModel> response) {
                // This uses the same log tag as the settings request, so filtering the log by that
                // tag shows both kinds of call.
                Log.d("iGetiKISOK_LocationSettings", "#### ------->" + call.request().url().toString() + " - responseCODE: " + response.code());
                // Every path through this handler returns or breaks without using the reply, so
                // the outcome of a report only appears in the log line above.
                if (!response.isSuccessful()) {
                    return;
                }
                String responseText = "";
                switch (response.code()) {//check response code here
                    case 200:
                        DataModel posRespModel = response.body();
                        if (posRespModel != null) {
                            if (posRespModel.getMessage() != null) {
                                responseText = posRespModel.getMessage();
                            }

                            if (posRespModel.getServiceStatus() != null && posRespModel.getServiceStatus().equals("S")) {
                                String jsonString = ConstantVariables.getStringFromEncodedBase64String(posRespModel.getData());
                                if (!jsonString.isEmpty()) {
                                   return;
                                }
                            }
                        }
                        break;
                    default:
                        responseText = "";
                        break;
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // A failed report shows the same network toast as a failed settings download,
                // unless the call was cancelled.
                Log.d("iGetiKISOK_LocationSettings", "#### $$$$ ---------> " + call.request().url() + " EXCEPTION: " + t.toString());
                if (!call.isCanceled()) {
                    Helper.showToastKiosk(context, "Check your network connection.");
                }
            }
        });
    }

    /**
     * Resolves every setting into a local variable, each starting from a default that a usable
     * response value replaces. It then persists them in two stores and broadcasts. The locals
     * exist so each value is definitely assigned once before the write section, whichever branch
     * ran.
     */
    private void saveLocationSettings(LocationSettingsResModel responseModel, boolean isITEM_IMAGES, boolean isBANNER_IMAGES, boolean isFONTS, boolean isVOICE_PROMPTS) {
        // Starts from the shared in-memory default, which the PlaySoundOnKIOSK handling below can
        // overwrite. A later call therefore begins from whatever the previous reply set.
        String playSoundOnKiosk = ConstantVariables.DEFAULT_Is_PLAY_VOICE_PROMPTS_On;
        String password = "1234";
        // The stored "password" replaces the initial literal and is "" when that key is absent.
        // The literal survives only if reading the preferences throws. A non-empty server passcode
        // later replaces either value.
        try {
            password = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE).getString("password", "");
        } catch (Exception ex) {

        }
        String dashboardImage;
        String bannerImage;
        String fontLightUrl;
        String  fontRegularUrl;
        String fontBoldUrl;
        String fontRegularFileMenuUrl;
        String fontBoldFileMenuUrl;
        String primaryColor;
        String primaryLightColor;
        String primaryDarkColor;
        String primaryYellowColor;
        String usePinPadSound;
        String thankYouSound;
        String loginNowSound;
        String internetDisconnectedSound;
        String couponAddedSound;
        String suggestiveSellSound;
        String welcomeSound;
        String pageBackgroundColor;
        String storeNumber;
        String aafesFac;
        String region;
        String annexNumber;
        String brandName;
        String appLogoMain;
        String appLogoReceipt;
        String eatInImage;
        String takeAwayImage;


        String bridge_pay_cred_userName;
        String bridge_pay_cred_password;
        String bridge_pay_cred_merchantCode;
        String bridge_pay_cred_merchantAccountCode;
        String bridge_pay_cred_active;
        String bridge_pay_terminal_serial_no;
        String bridge_pay_terminal_active;
        String bridge_pay_paymentTypeStatus;
        String checkoutNameDescription;
        boolean isAllowKioskUserNameField;
        boolean isShowPhoneOnCheckout;
        boolean isShowNameOnCheckout;
        boolean isShowEmailLoginOnCheckout;

        String softtouch_pay_cred_active;
        String softtouchPaymentTypeStatus;

        String ManagerEmail;
        String ManagerName;
        String ManagerPhone;

        String checkoutInstruction;

        int categoryOrientation;
        // Every variable gets its default first. The checks after that replace a default only when
        // the response field is non-null and non-empty, so an empty string from the server counts
        // the same as an absent field.
        if (responseModel != null) {
            dashboardImage = "";
            bannerImage = "";
            fontRegularUrl = "https://drive.google.com/uc?id=FONT_REGULAR_FILE_ID&export=download";
            fontLightUrl = "https://drive.google.com/uc?id=FONT_LIGHT_FILE_ID&export=download";
            fontBoldUrl = "https://drive.google.com/uc?id=FONT_BOLD_FILE_ID&export=download";
            primaryColor = "#502314";
            primaryLightColor = "#d62300";
            primaryDarkColor = "#421D10";
            fontRegularFileMenuUrl = "";
            fontBoldFileMenuUrl = "";
            primaryYellowColor = "#FFAA00";
            pageBackgroundColor = "#f5ebdc";
            categoryOrientation = ConstantVariables.DEFAULT_CATEGORY_ORIENTATION;
            storeNumber = "";
            aafesFac = "";
            region = "";
            annexNumber = "";
            brandName = "";
            appLogoMain = "";
            appLogoReceipt = "";
            eatInImage = "";
            takeAwayImage = "";
            welcomeSound = "";
            usePinPadSound = "";
            thankYouSound = "";
            loginNowSound = "";
            internetDisconnectedSound = "";
            couponAddedSound = "";
            suggestiveSellSound = "";
            ManagerName = "";
            ManagerEmail = "";
            ManagerPhone = "";
            checkoutInstruction = "";

            bridge_pay_cred_userName = "";
            bridge_pay_cred_password = "";
            bridge_pay_cred_merchantCode = "";
            bridge_pay_cred_merchantAccountCode = "";
            bridge_pay_cred_active = "1";
            bridge_pay_terminal_serial_no = "";
            bridge_pay_terminal_active = "1";
            bridge_pay_paymentTypeStatus = "Inactive";
            softtouchPaymentTypeStatus = "Inactive";//default softouch_pay_paymentTypeStatus

            checkoutNameDescription = "Please enter a name for this order";
            isAllowKioskUserNameField = false;//default value
            isShowPhoneOnCheckout = false;//default value
            isShowNameOnCheckout = false;//default value
            isShowEmailLoginOnCheckout = false;//default value

            softtouch_pay_cred_active = "1";//default value

            // Same rule for every sound URL below: a null or empty field keeps the "" default,
            // which is what gets stored.
            if(responseModel.Welcome_SoundFileUrl != null && !responseModel.Welcome_SoundFileUrl.isEmpty()) {
                try{
                    welcomeSound = responseModel.Welcome_SoundFileUrl;
                }catch (Exception ex) {

                }
            }if(responseModel.isAllowKioskUserNameField != null) {
                try{
                    isAllowKioskUserNameField = responseModel.isAllowKioskUserNameField;
                }catch (Exception ex) {

                }
            }
            if(responseModel.isShowPhoneOnCheckout != null) {
                try{
                    isShowPhoneOnCheckout = responseModel.isShowPhoneOnCheckout;
                }catch (Exception ex) {

                }
            }
            if(responseModel.isShowNameOnCheckout != null) {
                try{
                    isShowNameOnCheckout = responseModel.isShowNameOnCheckout;
                }catch (Exception ex) {

                }
            }
            if(responseModel.isShowEmailLoginOnCheckout != null) {
                try{
                    isShowEmailLoginOnCheckout = responseModel.isShowEmailLoginOnCheckout;
                }catch (Exception ex) {

                }
            }

            // softtouch_pay_cred_active defaults to "1" and changes only when the server sends a
            // non-empty value.
            if(responseModel.softtouch_pay_cred_active != null && !responseModel.softtouch_pay_cred_active.isEmpty()) {
                try{
                    softtouch_pay_cred_active = responseModel.softtouch_pay_cred_active;
                }catch (Exception ex) {

                }
            }

            // Both payment type statuses default to "Inactive" when the server omits them or sends
            // "".
            if(responseModel.bridge_pay_paymentTypeStatus != null && !responseModel.bridge_pay_paymentTypeStatus.isEmpty()) {
                try{
                    bridge_pay_paymentTypeStatus = responseModel.bridge_pay_paymentTypeStatus;
                }catch (Exception ex) {

                }
            }
            if(responseModel.softouch_pay_paymentTypeStatus != null && !responseModel.softouch_pay_paymentTypeStatus.isEmpty()) {
                try{
                    softtouchPaymentTypeStatus = responseModel.softouch_pay_paymentTypeStatus;
                }catch (Exception ex) {

                }
            }


            if(responseModel.UsePinPad_SoundFileUrl != null && !responseModel.UsePinPad_SoundFileUrl.isEmpty()) {
                try{
                    usePinPadSound = responseModel.UsePinPad_SoundFileUrl;
                }catch (Exception ex) {

                }
            }
            if(responseModel.ThankYouForYourOrder_SoundFileUrl != null && !responseModel.ThankYouForYourOrder_SoundFileUrl.isEmpty()) {
                try{
                    thankYouSound = responseModel.ThankYouForYourOrder_SoundFileUrl;
                }catch (Exception ex) {

                }
            }

            if(responseModel.LoginNow_SoundFileUrl != null && !responseModel.LoginNow_SoundFileUrl.isEmpty()) {
                try{
                    loginNowSound = responseModel.LoginNow_SoundFileUrl;
                }catch (Exception ex) {

                }
            }
            if(responseModel.InternetDisconnected_SoundFileUrl != null && !responseModel.InternetDisconnected_SoundFileUrl.isEmpty()) {
                try{
                    internetDisconnectedSound = responseModel.InternetDisconnected_SoundFileUrl;
                }catch (Exception ex) {

                }
            }
            if(responseModel.CouponAdded_SoundFileUrl != null && !responseModel.CouponAdded_SoundFileUrl.isEmpty()) {
                try{
                    couponAddedSound = responseModel.CouponAdded_SoundFileUrl;
                }catch (Exception ex) {

                }
            }
            if(responseModel.SuggestiveSell_SoundFileUrl != null && !responseModel.SuggestiveSell_SoundFileUrl.isEmpty()) {
                try{
                    suggestiveSellSound = responseModel.SuggestiveSell_SoundFileUrl;
                }catch (Exception ex) {

                }
            }
            // Besides the local value, this writes the shared
            // ConstantVariables.DEFAULT_Is_PLAY_VOICE_PROMPTS_On, so code reading that field sees
            // the new setting before the database write below.
            if(responseModel.PlaySoundOnKIOSK != null && !responseModel.PlaySoundOnKIOSK.isEmpty()) {
                try{
                    playSoundOnKiosk = responseModel.PlaySoundOnKIOSK;
                    ConstantVariables.DEFAULT_Is_PLAY_VOICE_PROMPTS_On = responseModel.PlaySoundOnKIOSK;
                }catch (Exception ex) {

                }
            }
            if(responseModel.getDashboardImage() != null && !responseModel.getDashboardImage().isEmpty()) {
                dashboardImage = responseModel.getDashboardImage();
            }
            if(responseModel.getBanneImage() != null && !responseModel.getBanneImage().isEmpty()) {
                bannerImage = responseModel.getBanneImage();
            }
            if(responseModel.getFontRegularFileUrl() != null && !responseModel.getFontRegularFileUrl().isEmpty()) {
                fontRegularUrl = responseModel.getFontRegularFileUrl();
            }
            if(responseModel.getFontLightFileUrl() != null && !responseModel.getFontLightFileUrl().isEmpty()) {
                fontLightUrl = responseModel.getFontLightFileUrl();
            }
            if(responseModel.getFontBoldFileUrl() != null && !responseModel.getFontBoldFileUrl().isEmpty()) {
                fontBoldUrl = responseModel.getFontBoldFileUrl();
            }
            // Colour normalization, repeated for each colour below: a value that contains "#"
            // anywhere is kept as is, and any other value gets "#" prepended. For example,
            // "1A2B3C" becomes "#1A2B3C", "#1A2B3C" is unchanged, and "1A#2B" is also kept
            // unchanged because the check is contains, not startsWith.
            if(responseModel.getPrimaryColor() != null && !responseModel.getPrimaryColor().isEmpty()) {
                if(responseModel.getPrimaryColor().contains("#")) {
                    primaryColor = responseModel.getPrimaryColor();
                }else{
                    primaryColor = "#"+responseModel.getPrimaryColor();
                }
            }
            if(responseModel.getPrimaryLightColor() != null && !responseModel.getPrimaryLightColor().isEmpty()) {
                if(responseModel.getPrimaryLightColor().contains("#")) {
                    primaryLightColor = responseModel.getPrimaryLightColor();
                }else{
                    primaryLightColor = "#"+responseModel.getPrimaryLightColor();
                }
            }
            // A non-empty passcode from the server replaces the stored or initial password and is
            // written back to preferences below.
            if(responseModel.getKIOSK_Passcode() != null && !responseModel.getKIOSK_Passcode().isEmpty()) {
                password = responseModel.getKIOSK_Passcode();
            }
            if(responseModel.getPrimaryDarkColor() != null && !responseModel.getPrimaryDarkColor().isEmpty()) {
                if(responseModel.getPrimaryDarkColor().contains("#")) {
                    primaryDarkColor = responseModel.getPrimaryDarkColor();
                }else{
                    primaryDarkColor = "#"+responseModel.getPrimaryDarkColor();
                }
            }

            // A missing menu font URL becomes "" here, then takes the resolved body font URL. That
            // URL may itself have come from the server.
            if(responseModel.getFontRegularFileMenuUrl() != null && !responseModel.getFontRegularFileMenuUrl().isEmpty()) {
                fontRegularFileMenuUrl = responseModel.getFontRegularFileMenuUrl();
            }else{
                fontRegularFileMenuUrl = "";
            }
            if(responseModel.getFontBoldFileMenuUrl() != null && !responseModel.getFontBoldFileMenuUrl().isEmpty()) {
                fontBoldFileMenuUrl = responseModel.getFontBoldFileMenuUrl();
            }else{
                fontBoldFileMenuUrl = "";
            }

            // The fallback runs after the body fonts are resolved. For example, with no menu
            // regular URL but a server FontRegularFileUrl, the menu regular font uses that server
            // URL rather than the built-in default.
            if(fontRegularFileMenuUrl.isEmpty()) {
                fontRegularFileMenuUrl = fontRegularUrl;
            }
            if(fontBoldFileMenuUrl.isEmpty()) {
                fontBoldFileMenuUrl = fontBoldUrl;
            }

            if(responseModel.PrimaryColor2 != null && !responseModel.PrimaryColor2.isEmpty()) {
                if(responseModel.PrimaryColor2.contains("#")) {
                    primaryYellowColor = responseModel.PrimaryColor2;
                }else{
                    primaryYellowColor = "#"+responseModel.PrimaryColor2;
                }
            }
            if(responseModel.BackgroundColor != null && !responseModel.BackgroundColor.isEmpty()) {
                if(responseModel.BackgroundColor.contains("#")) {
                    pageBackgroundColor = responseModel.BackgroundColor;
                }else{
                    pageBackgroundColor = "#"+responseModel.BackgroundColor;
                }
            }
            if(responseModel.CategoryOrientation != null && !responseModel.CategoryOrientation.isEmpty()) {
                try{
                    // A non-numeric value falls back to DEFAULT_CATEGORY_ORIENTATION, the same as a
                    // missing one. For example, "3" gives 3 and "x" gives the default.
                    categoryOrientation = Integer.parseInt(responseModel.CategoryOrientation);
                }catch (Exception ex) {
                    categoryOrientation = ConstantVariables.DEFAULT_CATEGORY_ORIENTATION;
                }

            }else{
                // A missing or empty orientation uses the same default as the parse failure above,
                // so all three cases store the same number.
                categoryOrientation = ConstantVariables.DEFAULT_CATEGORY_ORIENTATION;
            }
            // From here on, each text field is explicitly reset to "" when the response lacks it.
            // The result is the same as keeping the default assigned above.
            if(responseModel.StoreNumber != null && !responseModel.StoreNumber.isEmpty()) {
                storeNumber = responseModel.StoreNumber;
            }else{
                storeNumber = "";
            }

            if(responseModel.AAFESFac != null && !responseModel.AAFESFac.isEmpty()) {
                aafesFac = responseModel.AAFESFac;
            }else{
                aafesFac =  "";
            }

            if(responseModel.Region != null && !responseModel.Region.isEmpty()) {
                region = responseModel.Region;
            }else{
                region = "";
            }

            if(responseModel.AnnexNumber != null && !responseModel.AnnexNumber.isEmpty()) {
                annexNumber = responseModel.AnnexNumber;
            }else{
                annexNumber = "";
            }
            if(responseModel.BrandName != null && !responseModel.BrandName.isEmpty()) {
                brandName = responseModel.BrandName;
            }else{
                brandName =  "";
            }
            if(responseModel.AppLogoMain != null && !responseModel.AppLogoMain.isEmpty()) {
                appLogoMain = responseModel.AppLogoMain;
            }else{
                appLogoMain = "";
            }
            if(responseModel.AppLogoReceipt != null && !responseModel.AppLogoReceipt.isEmpty()) {
                appLogoReceipt = responseModel.AppLogoReceipt;
            }else{
                appLogoReceipt = "";
            }
            if(responseModel.EatInImage != null && !responseModel.EatInImage.isEmpty()) {
                eatInImage = responseModel.EatInImage;
            }else{
                eatInImage = "";
            }
            if(responseModel.TakeAwayImage != null && !responseModel.TakeAwayImage.isEmpty()) {
                takeAwayImage = responseModel.TakeAwayImage;
            }else{
                takeAwayImage = "";
            }
            if(responseModel.ManagerName != null && !responseModel.ManagerName.isEmpty()) {
                ManagerName = responseModel.ManagerName;
            }else{
                ManagerName = "";
            }
            if(responseModel.ManagerEmail != null && !responseModel.ManagerEmail.isEmpty()) {
                ManagerEmail = responseModel.ManagerEmail;
            }else{
                ManagerEmail = "";
            }
            if(responseModel.ManagerPhone != null && !responseModel.ManagerPhone.isEmpty()) {
                ManagerPhone = responseModel.ManagerPhone;
            }else{
                ManagerPhone = "";
            }

            if(responseModel.checkoutInstruction != null && !responseModel.checkoutInstruction.isEmpty()) {
                checkoutInstruction = responseModel.checkoutInstruction;
            }else{
                checkoutInstruction = "";
            }

            // The presence check goes through the getter, while the value is read from the public
            // field. The resolved serial is stored under both the bridge_pay and the soft_touch
            // terminal keys below.
            if(responseModel.getBridge_pay_terminal_serial_no() != null && !responseModel.getBridge_pay_terminal_serial_no().isEmpty()){
                bridge_pay_terminal_serial_no = responseModel.bridge_pay_terminal_serial_no;
            }else{
                bridge_pay_terminal_serial_no = "";
            }
            // A missing terminal-active flag becomes "1", the same default the credential-active
            // flag gets further down.
            if(responseModel.getBridge_pay_terminal_active() != null && !responseModel.getBridge_pay_terminal_active().isEmpty()){
                bridge_pay_terminal_active = responseModel.bridge_pay_terminal_active;
            }else{
                bridge_pay_terminal_active = "1";
            }

            // The condition tests getUserNameFieldOnCheckout, but the value assigned is the
            // checkoutNameDescription field. When the condition fails, the built-in prompt text
            // remains and is saved under "UserNameFieldOnCheckout".
            if(responseModel.getUserNameFieldOnCheckout() != null && !responseModel.getUserNameFieldOnCheckout().isEmpty()){
                checkoutNameDescription = responseModel.checkoutNameDescription;
            }


            if(responseModel.getBridge_pay_cred_userName() != null && !responseModel.getBridge_pay_cred_userName().isEmpty()){
                bridge_pay_cred_userName = responseModel.bridge_pay_cred_userName;
            }else{
                bridge_pay_cred_userName = "";
            }

            if(responseModel.getBridge_pay_cred_password() != null && !responseModel.getBridge_pay_cred_password().isEmpty()){
                bridge_pay_cred_password = responseModel.bridge_pay_cred_password;
            }else{
                bridge_pay_cred_password = "";
            }

            if(responseModel.bridge_pay_cred_merchantCode != null && !responseModel.bridge_pay_cred_merchantCode.isEmpty()){
                bridge_pay_cred_merchantCode = responseModel.bridge_pay_cred_merchantCode;
            }else{
                bridge_pay_cred_merchantCode = "";
            }

            if(responseModel.getBridge_pay_cred_merchantAccountCode() != null && !responseModel.getBridge_pay_cred_merchantAccountCode().isEmpty()){
                bridge_pay_cred_merchantAccountCode = responseModel.bridge_pay_cred_merchantAccountCode;
            }else{
                bridge_pay_cred_merchantAccountCode = "";
            }

            // A missing or empty credential-active flag becomes "1".
            if(responseModel.getBridge_pay_cred_active() != null && !responseModel.getBridge_pay_cred_active().isEmpty()){
                bridge_pay_cred_active = responseModel.bridge_pay_cred_active;
            }else{
                bridge_pay_cred_active = "1";
            }

        } else {
            // With no response, every setting takes the same fixed defaults as the first branch's
            // starting values. Some are assigned twice, which leaves the same values.
            dashboardImage = "";
            bannerImage = "";
            fontRegularUrl = "https://drive.google.com/uc?id=FONT_REGULAR_FILE_ID&export=download";
            fontLightUrl = "https://drive.google.com/uc?id=FONT_LIGHT_FILE_ID&export=download";
            fontBoldUrl = "https://drive.google.com/uc?id=FONT_BOLD_FILE_ID&export=download";
            primaryColor = "#502314";
            primaryLightColor = "#d62300";
            primaryDarkColor = "#421D10";
            fontRegularFileMenuUrl = "";
            fontBoldFileMenuUrl = "";
            primaryYellowColor = "#FFAA00";
            pageBackgroundColor = "#f5ebdc";
            categoryOrientation = ConstantVariables.DEFAULT_CATEGORY_ORIENTATION;
            storeNumber = "";
            aafesFac = "";
            region = "";
            annexNumber = "";
            brandName = "";
            appLogoMain = "";
            appLogoReceipt = "";
            eatInImage = "";
            takeAwayImage = "";
            welcomeSound = "";
            usePinPadSound = "";
            thankYouSound = "";
            loginNowSound = "";
            internetDisconnectedSound = "";
            couponAddedSound = "";
            suggestiveSellSound = "";

            bridge_pay_cred_userName = "";
            bridge_pay_cred_password = "";
            bridge_pay_cred_merchantCode = "";
            bridge_pay_cred_merchantAccountCode = "";
            bridge_pay_cred_active = "1";
            bridge_pay_terminal_serial_no = "";
            bridge_pay_terminal_active = "1";
            bridge_pay_paymentTypeStatus = "Inactive";
            softtouchPaymentTypeStatus = "Inactive";

            checkoutNameDescription = "Please enter a name for this order";
            isAllowKioskUserNameField = false;//default value
            isShowPhoneOnCheckout = false;//default value
            isShowNameOnCheckout = false;//default value
            isShowEmailLoginOnCheckout = false;//default value

            softtouch_pay_cred_active = "1";//default value



            dashboardImage = "";
            checkoutInstruction = "";
            ManagerName = "";
            ManagerEmail = "";
            ManagerPhone = "";

            fontRegularUrl = "https://drive.google.com/uc?id=FONT_REGULAR_FILE_ID&export=download";
            fontLightUrl = "https://drive.google.com/uc?id=FONT_LIGHT_FILE_ID&export=download";


            primaryYellowColor = "#FFAA00";
            pageBackgroundColor = "#f5ebdc";
            fontRegularFileMenuUrl = "";
            fontBoldFileMenuUrl = "";
        }


        // Defaults used when the response does not supply these values: ordering allowed, no
        // temporary activation date and temporary activation "0".
        boolean isAllowKioskOrder = true;
        String KioskTempActivedate = "";
        String KioskTempActive = "0";


        // Each read sits in its own try block, so any exception, for example from a null
        // responseModel, leaves that value's default without affecting the others.
        try {
            isAllowKioskOrder = responseModel.AllowKioskOrder;
        } catch (Exception ex) {

        }
        try {
            KioskTempActivedate = responseModel.KioskTempActiveDate;
        } catch (Exception ex) {

        }
        try {
            KioskTempActive = responseModel.KioskTempActive;
        } catch (Exception ex) {

        }

        // Screen pinning defaults to on. A null field keeps true, and only an explicit false from
        // the server turns it off.
        boolean isScreenPinning = true;
        try {
            if(responseModel.isScreenPinning != null) {
                isScreenPinning = responseModel.isScreenPinning;
            }
        } catch (Exception ex) {

        }
        // The shared in-memory flag is updated before anything is persisted, so code reading
        // ConstantVariables.isScreenPinning sees the new value at once.
        ConstantVariables.isScreenPinning = isScreenPinning;
        //save data

        AppDataBase dataBase = AppDataBase.getInstance(context);
        // Every value is stored as a string under a fixed key through
        // Helper.AddUpdateDeviceSettings. Readers must use the same key names, so a renamed key
        // leaves the old value stored under the old name.
        Helper.AddUpdateDeviceSettings("LocationPrimaryColor", primaryColor, dataBase);
        Helper.AddUpdateDeviceSettings("LocationPrimaryLightColor", primaryLightColor, dataBase);
        Helper.AddUpdateDeviceSettings("LocationPrimaryDarkColor", primaryDarkColor, dataBase);
        Helper.AddUpdateDeviceSettings("LocationPrimaryYellowColor", primaryYellowColor, dataBase);
        Helper.AddUpdateDeviceSettings("LocationPageBackgroundColor", pageBackgroundColor + "", dataBase);
        // The int is turned into text for storage. For example, orientation 3 is stored as "3".
        Helper.AddUpdateDeviceSettings("LocationCategoryOrientation", categoryOrientation + "", dataBase);
        Helper.AddUpdateDeviceSettings("DashboardImage", dashboardImage + "", dataBase);
        Helper.AddUpdateDeviceSettings("BannerImage", bannerImage + "", dataBase);
        Helper.AddUpdateDeviceSettings("FontRegularFileUrl", fontRegularUrl + "", dataBase);
        Helper.AddUpdateDeviceSettings("FontLightFileUrl", fontLightUrl + "", dataBase);
        Helper.AddUpdateDeviceSettings("FontBoldFileUrl", fontBoldUrl + "", dataBase);
        Helper.AddUpdateDeviceSettings("FontRegularMenuFileUrl", fontRegularFileMenuUrl + "", dataBase);
        Helper.AddUpdateDeviceSettings("FontBoldMenuFileUrl", fontBoldFileMenuUrl + "", dataBase);
        Helper.AddUpdateDeviceSettings("StoreNumber", storeNumber + "", dataBase);
        Helper.AddUpdateDeviceSettings("AAFESFac", aafesFac + "", dataBase);
        Helper.AddUpdateDeviceSettings("Region", region + "", dataBase);
        Helper.AddUpdateDeviceSettings("AnnexNumber", annexNumber + "", dataBase);
        Helper.AddUpdateDeviceSettings("BrandName", brandName + "", dataBase);
        // The receipt font URLs are fixed values written on every save, whatever the response
        // contains.
        Helper.AddUpdateDeviceSettings("FontRegularFileReceiptUrl", "https://drive.google.com/uc?id=FONT_REGULAR_RECEIPT_FILE_ID&export=download", dataBase);
        Helper.AddUpdateDeviceSettings("FontBoldFileReceiptUrl", "https://drive.google.com/uc?id=FONT_BOLD_RECEIPT_FILE_ID&export=download", dataBase);
        Helper.AddUpdateDeviceSettings("AppLogoMain", appLogoMain + "", dataBase);
        Helper.AddUpdateDeviceSettings("AppLogoReceipt", appLogoReceipt + "", dataBase);
        Helper.AddUpdateDeviceSettings("EatInImage", eatInImage + "", dataBase);
        Helper.AddUpdateDeviceSettings("TakeAwayImage", takeAwayImage + "", dataBase);
        Helper.AddUpdateDeviceSettings("Welcome_SoundFileUrl", welcomeSound + "", dataBase);
        Helper.AddUpdateDeviceSettings("UsePinPad_SoundFileUrl", usePinPadSound + "", dataBase);
        Helper.AddUpdateDeviceSettings("ThankYouForYourOrder_SoundFileUrl", thankYouSound + "", dataBase);
        Helper.AddUpdateDeviceSettings("LoginNow_SoundFileUrl", loginNowSound + "", dataBase);
        Helper.AddUpdateDeviceSettings("InternetDisconnected_SoundFileUrl", internetDisconnectedSound + "", dataBase);
        Helper.AddUpdateDeviceSettings("CouponAdded_SoundFileUrl", couponAddedSound + "", dataBase);
        Helper.AddUpdateDeviceSettings("SuggestiveSell_SoundFileUrl", suggestiveSellSound + "", dataBase);
        // The stored flag is the resolved playSoundOnKiosk value, which is either the reply's
        // value or the in-memory default the method started from.
        Helper.AddUpdateDeviceSettings("PlaySoundOnKIOSK", playSoundOnKiosk + "", dataBase);
        Helper.AddUpdateDeviceSettings("ManagerName", ManagerName + "", dataBase);
        Helper.AddUpdateDeviceSettings("ManagerEmail", ManagerEmail + "", dataBase);
        Helper.AddUpdateDeviceSettings("ManagerPhone", ManagerPhone + "", dataBase);
        Helper.AddUpdateDeviceSettings("checkoutInstruction", checkoutInstruction + "", dataBase);


        // Payment credentials, checkout options and order-availability flags go to
        // SharedPreferences rather than the database.
        SharedPreferences pref = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // The password resolved above is saved here: the server passcode if non-empty, otherwise
        // the previously stored one.
        editor.putString("password", password);
        editor.putString("bridge_pay_terminal_serial_no", bridge_pay_terminal_serial_no);
        editor.putString("bridge_pay_terminal_active", bridge_pay_terminal_active);

        editor.putString("bridge_pay_cred_userName", bridge_pay_cred_userName);
        editor.putString("bridge_pay_cred_password", bridge_pay_cred_password);
        editor.putString("bridge_pay_cred_merchantCode", bridge_pay_cred_merchantCode);
        editor.putString("bridge_pay_cred_merchantAccountCode", bridge_pay_cred_merchantAccountCode);
        editor.putString("bridge_pay_cred_active", bridge_pay_cred_active);
        editor.putString("bridge_pay_cred_active", bridge_pay_cred_active);
        editor.putString("bridge_pay_paymentTypeStatus", bridge_pay_paymentTypeStatus);
        // AllowKioskOrder and isScreenPinning are stored as booleans, while the
        // temporary-activation values are stored as strings.
        editor.putBoolean("AllowKioskOrder", isAllowKioskOrder);
        editor.putString("KioskTempActivedate", KioskTempActivedate);
        editor.putString("KioskTempActive", KioskTempActive);
        editor.putBoolean("isScreenPinning", isScreenPinning);

        // The four checkout booleans are stored as resolved, so a field the server omits is saved
        // as false.
        editor.putBoolean("isAllowKioskUserNameField", isAllowKioskUserNameField);
        editor.putBoolean("isShowPhoneOnCheckout", isShowPhoneOnCheckout);
        editor.putBoolean("isShowNameOnCheckout", isShowNameOnCheckout);
        editor.putBoolean("isShowEmailLoginOnCheckout", isShowEmailLoginOnCheckout);
        editor.putString("UserNameFieldOnCheckout", checkoutNameDescription);

        // The soft_touch terminal keys take the bridge_pay terminal serial and active values, so
        // both payment paths share one terminal identity.
        editor.putString("soft_touch_terminal_id", bridge_pay_terminal_serial_no);
        editor.putString("soft_touch_terminal_active", bridge_pay_terminal_active);
        editor.putString("softouch_pay_paymentTypeStatus", softtouchPaymentTypeStatus);

        editor.putString("softtouch_pay_cred_active", softtouch_pay_cred_active);

        // apply updates the in-memory preferences immediately and writes to disk in the
        // background. Calling it before the broadcast lets receivers that read these keys see the
        // new values.
        editor.apply();

        // broadcast the result
        Bundle bundle = new Bundle();
        // The action code is MSG_ON_LOGIN_SETTINGS_UPDATED_FROM_SETTINGS when this object was
        // created from the settings page and MSG_ON_LOGIN_SETTINGS_UPDATED otherwise. Receivers
        // of the broadcast tell the two cases apart by this code.
        bundle.putInt("action", this.isFromSettingsPage?ConstantVariables.MSG_ON_LOGIN_SETTINGS_UPDATED_FROM_SETTINGS: ConstantVariables.MSG_ON_LOGIN_SETTINGS_UPDATED);
        // The four asset flags pass through exactly as given to process, so receivers can decide
        // which downloads to refresh.
        bundle.putBoolean("isITEM_IMAGES", isITEM_IMAGES);
        bundle.putBoolean("isBANNER_IMAGES", isBANNER_IMAGES);
        bundle.putBoolean("isFONTS", isFONTS);
        bundle.putBoolean("isVOICE_PROMPTS", isVOICE_PROMPTS);
        // The broadcast is sent only after both stores are written, so its receipt means the new
        // settings are already readable.
        ConstantVariables.broadcastMessage(bundle, context);
    }
}
