/*
 * Holds one location's kiosk configuration as a flat set of values: identifiers, manager contact
 * details, theme colours, font, image and sound file URLs, checkout options, screen-pinning and
 * passcode settings, and payment terminal and credential values. Every field is public, and each
 * getter or setter only reads or writes its own field, so direct field access and the accessors
 * see the same state with no validation or conversion. Many on/off settings are kept as strings,
 * and what their text means is left to the code that reads them. The boolean-like fields mix
 * Boolean wrappers and a primitive boolean, and that choice decides whether an unset value reads
 * as false or as null.
 */
package com.tortatra.kiosk.model;

public class LocationSettingsResModel {

    /**
     * RecId and RestLocationId are primitive ints, so an instance that was never given them
     * reports 0 rather than null.
     */
    public int RecId;
    public String AAFESFac;
    public String ManagerEmail;
    public String ManagerName;
    public String ManagerPhone;
    public String BackgroundColor;
    /**
     * Menu, receipt and general font URLs are held in separate fields, so setting one leaves the
     * others untouched.
     */
    public String FontBoldFileMenuUrl;
    public String FontRegularFileMenuUrl;

    public String CategoryOrientation;
    public String StoreNumber;
    public String Region;
    public String AnnexNumber;
    public String BrandName;
    public String FontRegularFileReceiptUrl;
    public String FontBoldFileReceiptUrl;
    public String AppLogoMain;
    public String AppLogoReceipt;
    public String EatInImage;
    public String DashboardImage;
    public String TakeAwayImage;
    public String BanneImage;
    public String FontRegularFileUrl;
    public String FontLightFileUrl;
    public String FontBoldFileUrl;
    /**
     * Colour values are plain strings; no format is checked here, so whatever is stored is handed
     * back unchanged.
     */
    public String PrimaryColor;
    public String primaryLightColor;
    public String PrimaryColor2;
    public String PrimaryDarkColor;
    public int RestLocationId;
    public String Welcome_SoundFileUrl;
    public String UsePinPad_SoundFileUrl;
    public String ThankYouForYourOrder_SoundFileUrl;
    public String LoginNow_SoundFileUrl;
    public String InternetDisconnected_SoundFileUrl;
    public String CouponAdded_SoundFileUrl;
    public String SuggestiveSell_SoundFileUrl;
    /**
     * PlaySoundOnKIOSK is a String rather than a boolean, so whether the sound URLs above get
     * played depends on how callers compare its text.
     */
    public String PlaySoundOnKIOSK;
    /**
     * KioskTempActive and KioskTempActiveDate are both raw strings; nothing in this class parses
     * the date or ties it to the flag.
     */
    public String KioskTempActive;
    public String KioskTempActiveDate;
    /**
     * checkoutNameDescription is also exposed through getUserNameFieldOnCheckout and
     * setUserNameFieldOnCheckout, so those accessor names and this field are one value.
     */
    public String checkoutNameDescription;
    public String checkoutInstruction;
    /**
     * These three checkout flags start as Boolean false, so their getters return false until set;
     * a setter can still store null, and unboxing that result into a boolean then throws
     * NullPointerException.
     */
    public Boolean isShowNameOnCheckout = false;
    public Boolean isShowPhoneOnCheckout = false;
    public Boolean isShowEmailLoginOnCheckout = false;
    /**
     * Primitive boolean, so it defaults to false and cannot hold null, unlike the Boolean fields
     * around it.
     */
    public boolean AllowKioskOrder;


    public String bridge_pay_paymentTypeStatus;
    /**
     * Starts as false like the checkout flags and is read and written through
     * getAllowKioskUserNameField and setAllowKioskUserNameField.
     */
    public Boolean isAllowKioskUserNameField = false;

    /**
     * Each of these two fields has its own accessor pair whose name follows that field's spelling
     * exactly, so callers must use the matching name for each.
     */
    public String softtouch_pay_cred_active;
    public String softouch_pay_paymentTypeStatus;


    /**
     * Unlike the checkout flags this Boolean has no initial value, so getScreenPinning returns
     * null until something sets it.
     */
    public Boolean isScreenPinning;
    /**
     * Kept as a plain String; this class performs no comparison or transformation of it.
     */
    public String KIOSK_Passcode;

    /**
     * The bridge_pay terminal and credential values, including both active markers, are strings
     * stored and returned as given; whether a terminal or credential set counts as active is
     * decided by whoever reads them.
     */
    public String bridge_pay_terminal_serial_no;
    public String bridge_pay_terminal_active;
    public String bridge_pay_cred_userName;
    public String bridge_pay_cred_password;
    public String bridge_pay_cred_merchantCode;
    public String bridge_pay_cred_merchantAccountCode;
    public String bridge_pay_cred_active;

    /**
     * Reads checkoutNameDescription; this class has no separate user-name field.
     */
    public String getUserNameFieldOnCheckout() {
        return checkoutNameDescription;
    }

    /**
     * Overwrites checkoutNameDescription, the same value a direct read of that public field
     * returns.
     */
    public void setUserNameFieldOnCheckout(String userNameFieldOnCheckout) {
        this.checkoutNameDescription = userNameFieldOnCheckout;
    }

    public String getKioskTempActiveDate() {
        return KioskTempActiveDate;
    }

    public void setKioskTempActiveDate(String kioskTempActiveDate) {
        this.KioskTempActiveDate = kioskTempActiveDate;
    }

    public String getKioskTempActive() {
        return KioskTempActive;
    }

    public void setKioskTempActive(String kioskTempActive) {
        this.KioskTempActive = kioskTempActive;
    }


    /**
     * Returns the wrapper as stored: false by default, null only if a caller has set null.
     */
    public Boolean getShowNameOnCheckout() {
        return isShowNameOnCheckout;
    }

    /**
     * Accepts null, which replaces the false default and makes later unboxing of the getter result
     * throw.
     */
    public void setShowNameOnCheckout(Boolean showNameOnCheckout) {
        isShowNameOnCheckout = showNameOnCheckout;
    }

    public Boolean getShowPhoneOnCheckout() {
        return isShowPhoneOnCheckout;
    }

    public void setShowPhoneOnCheckout(Boolean showPhoneOnCheckout) {
        isShowPhoneOnCheckout = showPhoneOnCheckout;
    }

    public Boolean getShowEmailLoginOnCheckout() {
        return isShowEmailLoginOnCheckout;
    }

    public void setShowEmailLoginOnCheckout(Boolean showEmailLoginOnCheckout) {
        isShowEmailLoginOnCheckout = showEmailLoginOnCheckout;
    }

    public String getBridge_pay_paymentTypeStatus() {
        return bridge_pay_paymentTypeStatus;
    }

    public String getCheckoutInstruction() {
        return checkoutInstruction;
    }

    public void setCheckoutInstruction(String checkoutInstruction) {
        this.checkoutInstruction = checkoutInstruction;
    }

    public Boolean getAllowKioskUserNameField() {
        return isAllowKioskUserNameField;
    }

    public void setAllowKioskUserNameField(Boolean allowKioskUserNameField) {
        isAllowKioskUserNameField = allowKioskUserNameField;
    }

    /**
     * Uses this because the parameter has exactly the field's name and would otherwise shadow it.
     */
    public void setBridge_pay_paymentTypeStatus(String bridge_pay_paymentTypeStatus) {
        this.bridge_pay_paymentTypeStatus = bridge_pay_paymentTypeStatus;
    }

    public String getSofttouch_pay_cred_active() {
        return softtouch_pay_cred_active;
    }

    public void setSofttouch_pay_cred_active(String softtouch_pay_cred_active) {
        this.softtouch_pay_cred_active = softtouch_pay_cred_active;
    }

    public String getSoftouch_pay_paymentTypeStatus() {
        return softouch_pay_paymentTypeStatus;
    }

    public void setSoftouch_pay_paymentTypeStatus(String softouch_pay_paymentTypeStatus) {
        this.softouch_pay_paymentTypeStatus = softouch_pay_paymentTypeStatus;
    }


    /**
     * Returns null when never set; Boolean.TRUE.equals on the result treats that case as false
     * without unboxing.
     */
    public Boolean getScreenPinning() {
        return isScreenPinning;
    }

    public void setScreenPinning(Boolean screenPinning) {
        isScreenPinning = screenPinning;
    }
    public String getKIOSK_Passcode() {
        return KIOSK_Passcode;
    }

    /**
     * Reads the primitive field, so it returns false rather than null when unset.
     */
    public boolean isAllowKioskOrder() {
        return AllowKioskOrder;
    }

    public void setAllowKioskOrder(boolean allowKioskOrder) {
        AllowKioskOrder = allowKioskOrder;
    }
    /**
     * The parameter shares the field's exact name, so the assignment must go through this to reach
     * the field.
     */
    public void setKIOSK_Passcode(String KIOSK_Passcode) {
        this.KIOSK_Passcode = KIOSK_Passcode;
    }

    public String getManagerName() {
        return ManagerName;
    }

    /**
     * Assigns without this because the field ManagerName and the parameter managerName differ in
     * case.
     */
    public void setManagerName(String managerName) {
        ManagerName = managerName;
    }





    public String getBridge_pay_terminal_serial_no() {
        return bridge_pay_terminal_serial_no;
    }

    /**
     * Stores the serial number string as given; no length or format is enforced.
     */
    public void setBridge_pay_terminal_serial_no(String bridge_pay_terminal_serial_no) {
        this.bridge_pay_terminal_serial_no = bridge_pay_terminal_serial_no;
    }

    public String getBridge_pay_terminal_active() {
        return bridge_pay_terminal_active;
    }

    public void setBridge_pay_terminal_active(String bridge_pay_terminal_active) {
        this.bridge_pay_terminal_active = bridge_pay_terminal_active;
    }

    public String getBridge_pay_cred_userName() {
        return bridge_pay_cred_userName;
    }

    public void setBridge_pay_cred_userName(String bridge_pay_cred_userName) {
        this.bridge_pay_cred_userName = bridge_pay_cred_userName;
    }

    /**
     * Returns the stored credential string unchanged; nothing here masks or encodes it.
     */
    public String getBridge_pay_cred_password() {
        return bridge_pay_cred_password;
    }

    public void setBridge_pay_cred_password(String bridge_pay_cred_password) {
        this.bridge_pay_cred_password = bridge_pay_cred_password;
    }

    public String getBridge_pay_cred_merchantCode() {
        return bridge_pay_cred_merchantCode;
    }

    public void setBridge_pay_cred_merchantCode(String bridge_pay_cred_merchantCode) {
        this.bridge_pay_cred_merchantCode = bridge_pay_cred_merchantCode;
    }

    public String getBridge_pay_cred_merchantAccountCode() {
        return bridge_pay_cred_merchantAccountCode;
    }

    public void setBridge_pay_cred_merchantAccountCode(String bridge_pay_cred_merchantAccountCode) {
        this.bridge_pay_cred_merchantAccountCode = bridge_pay_cred_merchantAccountCode;
    }

    public String getBridge_pay_cred_active() {
        return bridge_pay_cred_active;
    }

    public void setBridge_pay_cred_active(String bridge_pay_cred_active) {
        this.bridge_pay_cred_active = bridge_pay_cred_active;
    }


    public String getManagerEmail() {
        return ManagerEmail;
    }

    public void setManagerEmail(String managerEmail) {
        ManagerEmail = managerEmail;
    }

    public String getManagerPhone() {
        return ManagerPhone;
    }

    public void setManagerPhone(String managerPhone) {
        ManagerPhone = managerPhone;
    }

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public String getFontBoldFileMenuUrl() {
        return FontBoldFileMenuUrl;
    }

    public String getWelcome_SoundFileUrl() {
        return Welcome_SoundFileUrl;
    }

    public void setWelcome_SoundFileUrl(String welcome_SoundFileUrl) {
        Welcome_SoundFileUrl = welcome_SoundFileUrl;
    }


    public String getUsePinPad_SoundFileUrl() {
        return UsePinPad_SoundFileUrl;
    }

    public void setUsePinPad_SoundFileUrl(String usePinPad_SoundFileUrl) {
        UsePinPad_SoundFileUrl = usePinPad_SoundFileUrl;
    }

    public String getThankYouForYourOrder_SoundFileUrl() {
        return ThankYouForYourOrder_SoundFileUrl;
    }

    public void setThankYouForYourOrder_SoundFileUrl(String thankYouForYourOrder_SoundFileUrl) {
        ThankYouForYourOrder_SoundFileUrl = thankYouForYourOrder_SoundFileUrl;
    }

    public String getLoginNow_SoundFileUrl() {
        return LoginNow_SoundFileUrl;
    }

    public void setLoginNow_SoundFileUrl(String loginNow_SoundFileUrl) {
        LoginNow_SoundFileUrl = loginNow_SoundFileUrl;
    }

    public String getInternetDisconnected_SoundFileUrl() {
        return InternetDisconnected_SoundFileUrl;
    }

    public void setInternetDisconnected_SoundFileUrl(String internetDisconnected_SoundFileUrl) {
        InternetDisconnected_SoundFileUrl = internetDisconnected_SoundFileUrl;
    }

    public String getCouponAdded_SoundFileUrl() {
        return CouponAdded_SoundFileUrl;
    }

    public void setCouponAdded_SoundFileUrl(String couponAdded_SoundFileUrl) {
        CouponAdded_SoundFileUrl = couponAdded_SoundFileUrl;
    }

    public String getSuggestiveSell_SoundFileUrl() {
        return SuggestiveSell_SoundFileUrl;
    }

    public void setSuggestiveSell_SoundFileUrl(String suggestiveSell_SoundFileUrl) {
        SuggestiveSell_SoundFileUrl = suggestiveSell_SoundFileUrl;
    }

    /**
     * Returns the raw text; no conversion to a boolean happens here.
     */
    public String getPlaySoundOnKIOSK() {
        return PlaySoundOnKIOSK;
    }

    public void setPlaySoundOnKIOSK(String playSoundOnKIOSK) {
        PlaySoundOnKIOSK = playSoundOnKIOSK;
    }

    public void setFontBoldFileMenuUrl(String fontBoldFileMenuUrl) {
        FontBoldFileMenuUrl = fontBoldFileMenuUrl;
    }

    public String getFontRegularFileMenuUrl() {
        return FontRegularFileMenuUrl;
    }

    public void setFontRegularFileMenuUrl(String fontRegularFileMenuUrl) {
        FontRegularFileMenuUrl = fontRegularFileMenuUrl;
    }

    /**
     * Writes the same public field that getBackgroundColor reads, even though the two methods are
     * placed apart.
     */
    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public String getPrimaryColor2() {
        return PrimaryColor2;
    }

    public void setPrimaryColor2(String primaryColor2) {
        PrimaryColor2 = primaryColor2;
    }

    public String getCategoryOrientation() {
        return CategoryOrientation;
    }

    public void setCategoryOrientation(String categoryOrientation) {
        CategoryOrientation = categoryOrientation;
    }

    public String getStoreNumber() {
        return StoreNumber;
    }

    public void setStoreNumber(String storeNumber) {
        StoreNumber = storeNumber;
    }

    /**
     * AAFESFac keeps its exact field name in its getter and setter, and the setter assigns through
     * this because the parameter shadows the field.
     */
    public String getAAFESFac() {
        return AAFESFac;
    }

    public void setAAFESFac(String AAFESFac) {
        this.AAFESFac = AAFESFac;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getAnnexNumber() {
        return AnnexNumber;
    }

    public void setAnnexNumber(String annexNumber) {
        AnnexNumber = annexNumber;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        BrandName = brandName;
    }

    public String getFontRegularFileReceiptUrl() {
        return FontRegularFileReceiptUrl;
    }

    public void setFontRegularFileReceiptUrl(String fontRegularFileReceiptUrl) {
        FontRegularFileReceiptUrl = fontRegularFileReceiptUrl;
    }

    public String getFontBoldFileReceiptUrl() {
        return FontBoldFileReceiptUrl;
    }

    public void setFontBoldFileReceiptUrl(String fontBoldFileReceiptUrl) {
        FontBoldFileReceiptUrl = fontBoldFileReceiptUrl;
    }

    public String getAppLogoMain() {
        return AppLogoMain;
    }

    public void setAppLogoMain(String appLogoMain) {
        AppLogoMain = appLogoMain;
    }

    public String getAppLogoReceipt() {
        return AppLogoReceipt;
    }

    public void setAppLogoReceipt(String appLogoReceipt) {
        AppLogoReceipt = appLogoReceipt;
    }

    public String getEatInImage() {
        return EatInImage;
    }

    public void setEatInImage(String eatInImage) {
        EatInImage = eatInImage;
    }

    public String getTakeAwayImage() {
        return TakeAwayImage;
    }

    public void setTakeAwayImage(String takeAwayImage) {
        TakeAwayImage = takeAwayImage;
    }

    /**
     * Returns 0 when the id was never set, since the field is a primitive int.
     */
    public int getRecId() {
        return RecId;
    }

    public void setRecId(int recId) {
        RecId = recId;
    }

    /**
     * Also a primitive int, so an unset location id reads as 0, which callers cannot tell apart
     * from a real id of 0.
     */
    public int getRestLocationId() {
        return RestLocationId;
    }

    public void setRestLocationId(int restLocationId) {
        RestLocationId = restLocationId;
    }

    public String getDashboardImage() {
        return DashboardImage;
    }

    public void setDashboardImage(String dashboardImage) {
        DashboardImage = dashboardImage;
    }

    /**
     * Returns the stored image URL string; no check that it is a well-formed URL is made.
     */
    public String getBanneImage() {
        return BanneImage;
    }

    public void setBanneImage(String banneImage) {
        BanneImage = banneImage;
    }

    public String getFontRegularFileUrl() {
        return FontRegularFileUrl;
    }

    public void setFontRegularFileUrl(String fontRegularFileUrl) {
        FontRegularFileUrl = fontRegularFileUrl;
    }

    public String getFontLightFileUrl() {
        return FontLightFileUrl;
    }

    public void setFontLightFileUrl(String fontLightFileUrl) {
        FontLightFileUrl = fontLightFileUrl;
    }

    public String getFontBoldFileUrl() {
        return FontBoldFileUrl;
    }

    public void setFontBoldFileUrl(String fontBoldFileUrl) {
        FontBoldFileUrl = fontBoldFileUrl;
    }

    public String getPrimaryColor() {
        return PrimaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        PrimaryColor = primaryColor;
    }

    /**
     * primaryLightColor is the only colour field starting in lower case, so its setter needs this
     * to tell the field from the parameter of the same name.
     */
    public String getPrimaryLightColor() {
        return primaryLightColor;
    }

    public void setPrimaryLightColor(String primaryLightColor) {
        this.primaryLightColor = primaryLightColor;
    }

    public String getPrimaryDarkColor() {
        return PrimaryDarkColor;
    }

    /**
     * Like the other capitalised colour setters, assigns without this because PrimaryDarkColor and
     * primaryDarkColor differ in case.
     */
    public void setPrimaryDarkColor(String primaryDarkColor) {
        PrimaryDarkColor = primaryDarkColor;
    }


}
