/*
 * Holds the key names for the app's SharedPreferences. Each stored string equals its field name
 * without the _SHPREF suffix, so UserNameFieldOnCheckout_SHPREF holds "UserNameFieldOnCheckout".
 * Changing a key's string leaves data saved under the old key unread on devices that already have
 * it.
 */
package com.tortatra.kiosk.constant;

/**
 * ConstantVariables reads the locationCurrentDate and locationCurrentDateSAVETIME keys from the
 * preferences file named "kiosk"; the other keys are plain strings with no behaviour of their own.
 */
public class SharedPrefConstants {
    public static final String clock_in_id_SHPREF = "clock_in_id";
    public static final String clock_in_passcode_SHPREF = "clock_in_passcode";
    public static final String logged_in_user_labour_id_SHPREF = "logged_in_user_labour_id";
    public static final String logged_in_user_name_SHPREF = "logged_in_user_name";
    public static final String logged_in_user_time_SHPREF = "logged_in_user_time";
    public static final String user_clocked_in_SHPREF = "user_clocked_in";
    public static final String UserNameFieldOnCheckout_SHPREF = "UserNameFieldOnCheckout";
    public static final String isAllowKioskUserNameField_SHPREF = "isAllowKioskUserNameField";
    public static final String kiosk_device_name_SHPREF = "kiosk_device_name";
    public static final String current_db_version_local_SHPREF = "current_db_version_local";
    public static final String locationModel_SHPREF = "locationModel";
    public static final String menuModel_SHPREF = "menuModel";
    public static final String fcmToken_SHPREF = "fcmToken";
    public static final String fcmRefreshDate_SHPREF = "fcmRefreshDate";
    public static final String mobUrl_SHPREF = "mobUrl";
    public static final String mobUrl_Id_SHPREF = "mobUrl_Id";
    public static final String token_SHPREF = "token";
    public static final String ipos_deviceid_SHPREF = "ipos_deviceid";
    public static final String isRegistered_SHPREF = "isRegistered";
    public static final String restaurantId_SHPREF = "restaurantId";
    public static final String menuId_SHPREF = "menuId";
    public static final String restLocationId_SHPREF = "restLocationId";
    public static final String pOSUserName_SHPREF = "pOSUserName";
    public static final String pOSUserPassword_SHPREF = "pOSUserPassword";
    public static final String app_version_SHPREF = "app_version";
    public static final String currentInactivityTimeOut_SHPREF = "currentInactivityTimeOut";
    public static final String isShowNameOnCheckout_SHPREF = "isShowNameOnCheckout";
    public static final String isShowPhoneOnCheckout_SHPREF = "isShowPhoneOnCheckout";
    public static final String isShowEmailLoginOnCheckout_SHPREF = "isShowEmailLoginOnCheckout";
    public static final String custId_SHPREF = "custId";
    public static final String isTabletMode_SHPREF = "isTabletMode";
    public static final String isMenuModelSaved_SHPREF = "isMenuModelSaved";
    public static final String isPOSMode_SHPREF = "isPOSMode";
    public static final String isServerMode_SHPREF = "isServerMode";
    public static final String isScreenPinning_SHPREF = "isScreenPinning";

    public static final String soft_touch_username_SHPREF = "soft_touch_username";
    public static final String soft_touch_password_SHPREF = "soft_touch_password";
    public static final String soft_touch_terminal_id_SHPREF = "soft_touch_terminal_id";
    public static final String softtouch_pay_cred_active_SHPREF = "softtouch_pay_cred_active";
    public static final String softouch_pay_paymentTypeStatus_SHPREF = "softouch_pay_paymentTypeStatus";
    public static final String soft_touch_terminal_active_SHPREF = "soft_touch_terminal_active";
    public static final String bridge_pay_cred_userName_SHPREF = "bridge_pay_cred_userName";
    public static final String bridge_pay_cred_password_SHPREF = "bridge_pay_cred_password";
    public static final String bridge_pay_cred_merchantCode_SHPREF = "bridge_pay_cred_merchantCode";
    public static final String bridge_pay_cred_merchantAccountCode_SHPREF = "bridge_pay_cred_merchantAccountCode";
    public static final String bridge_pay_cred_active_SHPREF = "bridge_pay_cred_active";
    public static final String bridge_pay_paymentTypeStatus_SHPREF = "bridge_pay_paymentTypeStatus";
    public static final String bridge_pay_terminal_active_SHPREF = "bridge_pay_terminal_active";
    public static final String bridge_pay_terminal_serial_no_SHPREF = "bridge_pay_terminal_serial_no";
    public static final String password_SHPREF = "password";
    /**
     * ConstantVariables.getLocationCalender parses the value under this key as MM/dd/yyyy
     * HH:mm:ss; if it is missing or does not parse, device time is used instead.
     */
    public static final String locationCurrentDate_SHPREF = "locationCurrentDate";
    /**
     * ConstantVariables.getSaveTimeOfLocationCurrentDate parses this value as yyyy-MM-dd HH:mm:ss.
     * It has to be written together with the key above, because the location clock adds the gap
     * since this save time to that date, and a stale pair shifts every order time.
     */
    public static final String locationCurrentDateSAVETIME_SHPREF = "locationCurrentDateSAVETIME";
    public static final String sequencePrefix_SHPREF = "sequencePrefix";
    public static final String orderSequenceResetDate_SHPREF = "orderSequenceResetDate";


    /**
     * Keys must stay distinct: two fields with the same string would read and overwrite one shared
     * stored value.
     */
    public static final String AppCode_SHPREF = "AppCode";
    public static final String KioskTempActive_SHPREF = "KioskTempActive";
    public static final String KioskTempActivedate_SHPREF = "KioskTempActivedate";
    public static final String AllowKioskOrder_SHPREF = "AllowKioskOrder";
}
