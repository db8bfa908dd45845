/*
 * Holds the kiosk app's shared configuration and global state as static members: endpoint URLs
 * built by joining a base address, a proxy segment, an operation name and a suffix, default
 * settings, message codes, date patterns, and public mutable globals such as the current location,
 * menu and cart. Its helpers wrap request JSON in a Base64 envelope, post in-app broadcasts and
 * produce timestamps. The location clock is rebuilt from two preference values: the location date
 * last stored, and the device time at which it was stored. The save time is parsed with
 * TIMESTAMP_FORMAT_NEW, the same pattern getTimeToSaveLocationCurrentDate produces.
 * getLocationCalender needs locationModelG set before it can apply the location's time zone
 * offset.
 */
package com.tortatra.kiosk.constant;

import android.content.Context;
import android.content.Intent;
import java.util.Calendar;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.CouponDataModel;
import com.tortatra.kiosk.model.DoLoginResponseDataModel;
import com.tortatra.kiosk.model.LocationModel;
import com.tortatra.kiosk.model.MenuModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Every member is static, so there is nothing to instantiate, and any non-final field is one
 * shared value for the whole process.
 */
public class ConstantVariables {
    public static final boolean DEFAULT_AllowKioskOrder=true;
    public static final String DEFAULT_BannerImage="";
    public static final String DEFAULT_DashboardImage="";
    public static final String DEFAULT_EatInImageImageFileUrl="";
    public static final String DEFAULT_TakeAwayImageFileUrl="";
    public static final String DEFAULT_CouponAddedFileUrl="";
    public static final String DEFAULT_LoginNowFileUrl="";
    public static final String DEFAULT_SuggestiveSellFileUrl="";
    public static final String DEFAULT_ThankYouForYourOrderFileUrl="";
    public static final String DEFAULT_WelcomeFileUrl="";
    public static final String DEFAULT_InternetDisconnectedFileUrl="";
    public static final String DEFAULT_AppLogoMainImageFileUrl="";
    public static final String DEFAULT_AppLogoReceiptFileUrl="";
    /**
     * The font defaults are remote download addresses, while the image defaults above them are
     * empty strings.
     */
    public static final String DEFAULT_FontRegularReceiptFileUrl="https://drive.google.com/uc?id=1W8wRE5RaWE5UAi9_eR3L4fflJkZojbzE&export=download";
    public static final String DEFAULT_FontBoldReceiptFileUrl="https://drive.google.com/uc?id=11ez1I6IZdwZdHyRcbmplO5y1YLlim0pP&export=download";
    public static final String DEFAULT_FontLightFileUrl="https://drive.google.com/uc?id=1Z0v7fPPSwhJ8lKGNkVspYSLkXPuRHoqf&export=download";
    public static final String DEFAULT_FontRegularFileUrl="https://drive.google.com/uc?id=1yf4gig69A3cPhAM0D1pNEWsSI-MopFxa&export=download";
    public static final String DEFAULT_FontBoldFileUrl="https://drive.google.com/uc?id=14XQfnJzRm_V0s-4725WDCQ1-qHm4pf6V&export=download";
    public static final String DEFAULT_UsePinPadFileUrl="";
    /**
     * Flag defaults are the strings "0" and "1" rather than booleans, so they must be compared as
     * strings; DEFAULT_Is_PLAY_VOICE_PROMPTS_On is the one left non-final, so it can be reassigned
     * at runtime.
     */
    public static final String DEFAULT_Is_OFFLINE_SIREN_On="0";
    public static String DEFAULT_Is_PLAY_VOICE_PROMPTS_On="0";
    public static final String DEFAULT_Is_PRINTER_WARNINGS_On="1";
    public static final String DEFAULT_Is_REVERSE_PRINT_ON="1";
    public static final int SET_DATABASE_VERSION=1;
    public static final String SET_DATABASE_NAME="kioskDataLocal";

    public static final String SERVER_IP ="https://api.service-one.example/";
    public static final String SERVER_IP_CHECK_UPDATE = "https://updates.service-two.example/";

    /**
     * Each proxied operation URL below is SERVER_IP + this segment + the operation name +
     * SERVER_IP_END_PATH, so URL_DoLogin_SERVER ends in proxy/DoLogin.imsvc; changing either piece
     * changes every such URL at class load.
     */
    public static final String SERVER_IP_MID_PATH="proxy/";

    public static final String SERVER_IP_END_PATH=".imsvc";


    public static final String SERVER_IP_BRIDGE_PAY="https://pgc.bridgepaynetsecuretx.com/";
    public static final String SERVER_IP_itemImageLoadBaseUrl="https://s3.amazonaws.com/v1.0/images/menuitemimages/";
    public static final String URL_CHECK_UPDATE_SERVER = ConstantVariables.SERVER_IP_CHECK_UPDATE + "update_ipos.json";
    public static final String URL_BRIDGEPAY_PAYMENT_REQ = ConstantVariables.SERVER_IP_BRIDGE_PAY + "req/payment";
    /**
     * Unlike the operation URLs, this one has no proxy segment or suffix: it is just "Error"
     * appended to SERVER_IP.
     */
    public static final String URL_ERROR_SERVER = ConstantVariables.SERVER_IP + "Error";
    public static final String URL_DoLogin_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "DoLogin" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_SendSignup_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "SendSignup" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_SendSignupOTP_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "SendSignupOTP" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_SendForgetPasswordOTP_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "SendForgetPasswordOTP" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_SendForgetPasswordOTP_ResetPassword_OTP = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "ResetPassword_OTP" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_GetLocationdetails_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "GetLocationdetails" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_GetMenuDetail_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "GetMenuDetail" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_SetOrder_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "SetOrder" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_iGetLocationServices_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iGetLocationServices" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_GetNewToken_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "GetNewToken" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_RegisterPOSDevice_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "RegisterPOSDevice" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_RegisterKIOSKDevice_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "RegisterKIOSKDevice" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_iSavePOSFCMToken_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iSavePOSFCMToken" + ConstantVariables.SERVER_IP_END_PATH;
    /**
     * The path segment spells KIOSK where the constant name spells KISOK, and the settings and
     * device-name URLs below do the same, so search by segment text when tracing a call.
     */
    public static final String URL_iSaveKISOKFCMToken_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iSaveKIOSKFCMToken" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_iGetOrderList_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iGetOrderList" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_iGetKIOSKOrderInfo_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iGetKIOSKOrderInfo" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String KIOSK_APIErrorLogs_Submit = SERVER_IP + SERVER_IP_MID_PATH + "KIOSK_APIErrorLogs_Submit" + SERVER_IP_END_PATH;

    public static final String URL_CustLoyaltyDetails = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iGet_KIOSK_CustLoyaltyDetails" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_iGetCustListByPhoneNumber_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iGetCustListByPhoneNumber" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_iGetiKISOK_LocationSettings_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iGetiKIOSK_LocationSettings" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_iGetLocationCalender_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "iGetLocationCalender" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_Update_KISOK_DeviceName_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "Update_KIOSK_DeviceName" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_GetUserCoupons_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "GetUserCoupons" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_GetSofttouchToken_SERVER = ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "GetSofttouchToken" + ConstantVariables.SERVER_IP_END_PATH;
    public static final String URL_NewUser_SERVER= ConstantVariables.SERVER_IP + ConstantVariables.SERVER_IP_MID_PATH + "NewUser" + ConstantVariables.SERVER_IP_END_PATH;
    public static final int CATEGORY_ORIENTATION_HORIZONTAL = 1;
    public static final int CATEGORY_ORIENTATION_VERTICAL = 2;
    /**
     * The vertical orientation, value 2, is the default.
     */
    public static final int DEFAULT_CATEGORY_ORIENTATION = CATEGORY_ORIENTATION_VERTICAL;

    /**
     * Both start at -1, a value no measured screen dimension can have, until something assigns
     * them.
     */
    public static int DEVICE_WIDTH=-1, DEVICE_HEIGHT=-1;
    public static final int PAPER_SIZE = 576;
    public static final int db_version = 1;

    public static boolean isNewVersionFirsTimeApiCalled=false;
    public static boolean isNewVersionAvailable=false;
    public static boolean isScreenPinning=false;
    public static boolean isDebugMode = false;


    public static final String FROM_API = "imkiosk";
    /**
     * While this is null, getLocationCalender returns plain device time; once it is set, its time
     * zone offsets are applied to the location clock.
     */
    public static LocationModel locationModelG = null;

    public static LocationModel.PaymentTypes locationPaymentType = null;
    public static MenuModel menuModelG = null;
    public static CartModel cartModelG = null;
    public static CartModel.ItemListCart itemListCartG = null;
    public static LocationModel.Services selectedServiceTypeG = null;
    /**
     * These two lists start empty rather than null, so they can be iterated before anything is
     * loaded, unlike the model fields above, which start as null.
     */
    public static ArrayList<MenuModel.CatList.ItemList> recommendedItemListG = new ArrayList<>();
    public static DoLoginResponseDataModel currentLoggedInUserData = null;
    public static ArrayList<CouponDataModel> couponDataModels = new ArrayList<CouponDataModel>();

    /**
     * broadcastMessage uses this as the intent action; a receiver must register for this exact
     * string, including the leading dot.
     */
    public static final String ACTION_BROADCAST = ".kioskbroadcast";
    public static final String ACTION_BROADCAST_RECEIVE = ".receivebroadcast";
    public static String dine_in_name="dine in";
    public static String dine_in_name_normal_case="Dine In";
    public static String to_go_name="counter";
    public static String to_go_name_normal_case="Counter";
    public static final String pay_at_counter_type = "Pay at Counter";
    public static int togo_id=6;



    //Constants for PlaceOrder
    public static String LOCATION_CURRENCY="$";
    public static final int MODEL_INDEX = 2;


    //User LoginTimeout Constants

    public static final int MSG_ON_USER_LOGIN_TIMEOUT=1;


    /**
     * The message codes run from 1 to 13 without repeats; a new code needs an unused value so that
     * a switch over them stays unambiguous.
     */
    public static final int MSG_ON_LOGIN_SETTINGS_UPDATED=2;
    public static final int MSG_ON_BANNER_IMAGES_DOWNLOADED=3;
    public static final int MSG_ON_LOGIN_SETTINGS_UPDATED_FROM_SETTINGS=4;
    public static final int MSG_ON_SHOW_USER_TIMEOUT_DIALOG=5;

    public static final int MSG_ON_NOTIFICATION_ALERT_TYPE=6;
    public static final int MSG_ON_INTERNET_AVAIL=7;
    public static final int MSG_ON_INTERNET_GONE=8;
    public static final int MSG_ON_R_U_THERE=9;
    public static final int MSG_ON_LOCATION_UPDATE=10;
    public static final int MSG_ON_IMAGES_DOWNLOADED_STOP_PB=11;
    public static final int MSG_ON_CHECK_MENU_IN_RETIRES=12;
    public static final int MSG_ON_SCHEDULE_RESTART=13;
    public static final int API_CALL_TRY_COUNT =3;

    /**
     * kk counts hours 1 to 24, so midnight prints as 24 with this pattern, while the HH patterns
     * below print 00.
     */
    public static final String OLD_TIMESTAMP_FORMAT = "yyyy-MM-dd kk:mm:ss";
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * getSaveTimeOfLocationCurrentDate parses the stored save time with this pattern, and it
     * matches the output of getTimeToSaveLocationCurrentDate and getCurrentDateTimeLocalDevice.
     */
    public static final String TIMESTAMP_FORMAT_NEW = "yyyy-MM-dd HH:mm:ss";
    public static final String TIMESTAMP_DATE_ONLY = "yyyy-MM-dd";
    public static final String TIMESTAMP_TIME_ONLY = "HH:mm:ss"; //00:00:00
    public static final String CURRENCY_DEFAULT = "$";
    public static final Double VERSION_CODE = 1.6;
    /**
     * This is the Double's string form: 1.6 gives "1.6", but 1.10 would give "1.1" and 2.0 gives
     * "2.0".
     */
    public static final String VERSION_NAME = ""+VERSION_CODE;

    public static final String KIOSK_CLOSED_MSG = "Kiosk ordering is unavailable at this moment.";
    public static final String KIOSK_TEMP_CLOSED_MSG = "Kiosk Ordering is closed. Please check with staff for assistance.";
    public static final String timesUpMessage="Time's up. Do you want to stay signed in or log out?";

    public static int testAmtsIndex = 0;
    public static final ArrayList<Double> testAmts = new ArrayList<>(Arrays.asList(1.25, 1.54, 1.65, 1.15, 1.20, 1.10, 1.29, 1.48));


    public static final String color_primary_yellow = "#FFAA00";
    public static final String color_primary_default = "#502314";
    public static final String color_primary_dark_default = "#421D10";
    public static final String color_primary_light_default = "#d62300";
    public static final String color_page_background = "#f5ebdc";

    public static final String clarityKey = "YOUR_CLARITY_PROJECT_ID";
    /**
     * This flag chooses the body shape in getBase64RequestJson: a multipart form when true, a raw
     * JSON body when false.
     */
    public static boolean is_AAFES = false;
    public static boolean isINGENICO = true;
    public static final String adm_t = "YOUR_ADM_TOKEN";


    /**
     * Decodes Base64 text and turns the bytes into a String using the platform default charset;
     * any exception, including malformed input, yields an empty string, so a caller cannot tell
     * bad input from empty content.
     */
    public static String getStringFromEncodedBase64String(String encodedString) {
        try {
            byte[] encodedBytes = Base64.decode(encodedString, Base64.DEFAULT); // or Base64.URL_SAFE if URL safe
            return new String(encodedBytes);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Wraps the request JSON in an envelope holding its Base64 form and the current epoch
     * milliseconds; the input must not be null, because getBytes is called on it with no catch.
     */
    public static RequestBody getBase64RequestJson(String requestJSONForEncoding) {
        // NO_WRAP keeps line breaks out of the Base64 text, which would otherwise break the JSON
        // string literal; for input {} the envelope is {"postData":"e30=","dt":<millis>}.
        String updatedJSONEncoded = "{\"postData\":\"" + Base64.encodeToString(requestJSONForEncoding.getBytes(), Base64.NO_WRAP) + "\"," +
                "\"dt\":" + System.currentTimeMillis() + "}";
        // The multipart branch sends the whole envelope, itself JSON, as a form field named
        // postData; the other branch posts that same envelope as an application/json body.
        if (is_AAFES) {
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("postData", updatedJSONEncoded)
                    .build();
        } else {
            return RequestBody.create(MediaType.parse("application/json"), updatedJSONEncoded);
        }
    }

    /**
     * Formats device local time with zero padding, so 9:05:03 becomes 09:05:03, in the pattern
     * TIMESTAMP_FORMAT_NEW parses back.
     */
    public static String getTimeToSaveLocationCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Extract date and time from Calendar
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Months are 0-based, so add 1
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Format the date and time into a string
        String formattedDate = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);

        // Print the formatted date and time
        System.out.println("Current DateTime: " + formattedDate);
        return formattedDate;
    }

    /**
     * Puts the bundle's extras on an ACTION_BROADCAST intent and sends it through
     * LocalBroadcastManager, so only receivers inside this app get it; any exception is swallowed
     * and the message is dropped without notice.
     */
    public static void broadcastMessage(Bundle bundle,Context context) {
        try {
            Intent intent = new Intent(ConstantVariables.ACTION_BROADCAST);
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } catch (Exception e) {
        }
    }


    // Reads the device time at which the location date was saved
    public static Calendar getSaveTimeOfLocationCurrentDate(Context context) {
        // Starts at the current device time and keeps that value when the preference is missing or
        // does not parse, so a caller then sees an elapsed time near zero.
        Calendar currentCalendar = Calendar.getInstance();
        try {
            // This reads the same preferences file, "kiosk", that getLocationCalender uses for the
            // location date.
            String currentDateTimeString = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE).getString(SharedPrefConstants.locationCurrentDateSAVETIME_SHPREF, "");
            // Define the format of the date and time
            SimpleDateFormat sdf = new SimpleDateFormat(TIMESTAMP_FORMAT_NEW, Locale.getDefault());
            // Parse the current date and time from the string
            try {
                Date currentDate = sdf.parse(currentDateTimeString);

                // Set the Calendar with the current date and time
                currentCalendar.setTime(currentDate);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
        return currentCalendar;
    }

    /**
     * Estimates the location's current time: takes the location date last stored, adds the device
     * time elapsed since it was saved, then adds the location's time zone minutes and hours. It
     * returns plain device time when locationModelG is null, the stored date is missing or does
     * not parse, or any step throws.
     */
    public static Calendar getLocationCalender(Context context) {
        try {
            if (locationModelG != null) {
                String currentDateTimeString = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE).getString(SharedPrefConstants.locationCurrentDate_SHPREF, "");
                Calendar s = getSaveTimeOfLocationCurrentDate(context);
                // The difference is taken as an absolute value, so a device clock set earlier than
                // the save time still moves the result forward by the size of the gap.
                long differenceMillis = Math.abs(Calendar.getInstance().getTimeInMillis() - s.getTimeInMillis());

                // Splits the gap into whole days plus remainders below 24 hours, 60 minutes and 60
                // seconds, and drops the leftover milliseconds; 93,784,500 ms becomes 1 day, 2
                // hours, 3 minutes and 4 seconds.
                long days = TimeUnit.MILLISECONDS.toDays(differenceMillis);
                long hours = TimeUnit.MILLISECONDS.toHours(differenceMillis) % 24;
                long minutes = TimeUnit.MILLISECONDS.toMinutes(differenceMillis) % 60;
                long seconds = TimeUnit.MILLISECONDS.toSeconds(differenceMillis) % 60;

                int days_ = (int) days;
                int hours_ = (int) hours;
                int minutes_ = (int) minutes;
                int seconds_ = (int) seconds;

                // Define the format of the date and time
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault());

                // Parse the current date and time from the string
                Date currentDate;
                Calendar currentCalendar = Calendar.getInstance();
                try {
                    currentDate = sdf.parse(currentDateTimeString);
                    if (currentDate != null) {
                        // Set the Calendar with the current date and time
                        currentCalendar.setTime(currentDate);
                        // Worked example: a stored time of 09:00:00 with a gap of 2 h 5 min 30 s
                        // reaches 11:05:30, and offsets of -2 h and 0 min then give 09:05:30.
                        // Calendar.add carries overflow into the next field, so crossing midnight
                        // advances the day.
                        currentCalendar.add(Calendar.SECOND, seconds_);
                        currentCalendar.add(Calendar.MINUTE, minutes_);
                        currentCalendar.add(Calendar.HOUR_OF_DAY, hours_);
                        currentCalendar.add(Calendar.DAY_OF_MONTH, days_);
                        // The time zone offsets from locationModelG are applied last, minutes
                        // before hours, on top of the elapsed time.
                        int hoursToAdd = locationModelG.getTimeZone().getHoursDifference();
                        currentCalendar.add(Calendar.MINUTE, locationModelG.getTimeZone().getMinutesDifference());
                        currentCalendar.add(Calendar.HOUR_OF_DAY, hoursToAdd);
                        return currentCalendar;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.toString();
            Log.d("msg", "##########  e : " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        // Fallback shared by every failure path above.
        return Calendar.getInstance();
    }

    // Access the current DateTime
    public static String getCurrentDateTimeLocalDevice() {
        // Gives the same zero-padded device-time format as getTimeToSaveLocationCurrentDate, and
        // also logs it.
        Calendar calendar = Calendar.getInstance();

        // Extract date and time from Calendar
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Months are 0-based, so add 1
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // Format the date and time into a string
        String currentDateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);

        // Print the formatted date and time
        System.out.println("Current DateTime: " + currentDateTime);

        Log.d("msg", "########## currentDateTime: " + currentDateTime);
        return currentDateTime;

    }

    // Access the current DateTime
    public static String getCurrentDateTimePlaceOrder(Context context) {

        // On the location path the milliseconds are always 000, because the parsed stored date has
        // whole seconds and the leftover milliseconds of the gap are dropped. On the device-time
        // fallback they are real, so 12:30:45.000 versus 12:30:45.318 shows which path was taken.
        Calendar calendar = getLocationCalender(context);

        // Extract date and time from Calendar
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Months are 0-based, so add 1
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);

        // Format the date and time into a string
        String currentDateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", year, month, day, hour, minute, second, millisecond);

        Log.d("msg", "########## currentDateTime Location: " + currentDateTime);
        return currentDateTime;

    }

    // Access the current DateTime
    public static String getAsapDueOnDateTime(int addMinutes,Context context) {

        // Shifts location time by addMinutes with carry, so 23:50:10 plus 15 gives 00:05:10.000 on
        // the next day; a negative value moves the time earlier.
        Calendar calendar = getLocationCalender(context);
        calendar.add(
                Calendar.MINUTE,
                addMinutes
        );

        // Extract date and time from Calendar
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Months are 0-based, so add 1
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int millisecond = calendar.get(Calendar.MILLISECOND);

        // Format the date and time into a string
        String currentDateTime = String.format("%04d-%02d-%02d %02d:%02d:%02d.%03d", year, month, day, hour, minute, second, millisecond);

        Log.d("msg", "########## currentDateTime: " + currentDateTime);
        return currentDateTime;

    }

    // Input format: MM/dd/yyyy hh:mm:ss a

    public static boolean compaireDateStr(String tempMinDelayDate) {
        // Parses a 12-hour time with an AM/PM marker in the US locale, so 02:30:00 PM means 14:30.
        // It returns true only when the parsed year, month and day equal today's on the device
        // clock, not on getLocationCalender; a string that does not parse gives false.
        SimpleDateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        boolean result = false;
        try {
            Date date = inputFormat.parse(tempMinDelayDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            // You can now use the parsed Date object
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1; // Months are 0-based, so add 1
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            Calendar today = Calendar.getInstance();

            // Accessing Date and Time separately

            int year_today = today.get(Calendar.YEAR);
            int month_today = today.get(Calendar.MONTH) + 1; // Months are 0-based, so add 1
            int day_today = today.get(Calendar.DAY_OF_MONTH);


            if ((year == year_today)
                    && (month == month_today)
                    && (day == day_today)
            ) {
                result = true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;

    }



}
