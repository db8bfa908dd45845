/*
 * Loads the kiosk's device settings from the local database into one object of string fields. The
 * constructor reads every settings row and folds the rows into a name-to-value table. It then
 * copies selected names into fields, and a field keeps its initial value only where a presence
 * check guards that copy. Each instance is a snapshot taken at construction: later database
 * changes are not seen, and the setters change only this object. All values stay strings,
 * including colours, flags and the orientation, so any parsing is left to the caller.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.util.Log;

import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.DeviceSettings;

import java.util.Hashtable;
import java.util.List;

public class DeviceSettingsConfigurationModel {
    /**
     * Colour defaults are "#RRGGBB" hex strings. Each one is replaced only when its row exists, so
     * with no rows at all these exact values are what the getters return.
     */
    public String LocationPrimaryColor = "#502314";
    public String LocationPrimaryYellowColor =  "#FFAA00";
    public String LocationPageBackgroundColor = "#f5ebdc";
    public String LocationPrimaryDarkColor =  "#421D10";
    public String LocationPrimaryLightColor =  "#d62300";
    /**
     * Held as text and never validated by the constructor, so whatever string is stored passes
     * through unchanged.
     */
    public String LocationCategoryOrientation = "2";
    /**
     * Image fields start as "", but the constructor copies their rows with no presence check.
     * After construction they therefore hold null rather than "" when the row is missing.
     */
    public String DashboardImage = "";
    public String BannerImage = "";
    public String FontRegularFileUrl = "https://drive.google.com/uc?id=1yf4gig69A3cPhAM0D1pNEWsSI-MopFxa&export=download";
    public String FontLightFileUrl = "https://drive.google.com/uc?id=1Z0v7fPPSwhJ8lKGNkVspYSLkXPuRHoqf&export=download";
    public String FontBoldFileUrl = "https://drive.google.com/uc?id=14XQfnJzRm_V0s-4725WDCQ1-qHm4pf6V&export=download";
    /**
     * Flags are "0"/"1" strings rather than booleans, so any test must compare text. A stored
     * value other than these two is kept as is.
     */
    public String Is_OFFLINE_SIREN_On = "0";
    public String Is_PRINTER_WARNINGS_On = "1";
    /**
     * Receipt fonts have their own keys, separate from the three screen fonts above. Overriding
     * one set leaves the other at its default.
     */
    public String FontRegularFileReceiptUrl = "https://drive.google.com/uc?id=1W8wRE5RaWE5UAi9_eR3L4fflJkZojbzE&export=download";
    public String FontBoldFileReceiptUrl = "https://drive.google.com/uc?id=11ez1I6IZdwZdHyRcbmplO5y1YLlim0pP&export=download";
    public String AppLogoMain = "";
    public String AppLogoReceipt = "";
    public String EatInImage = "";
    public String TakeAwayImage = "";
    public String StoreNumber = "";

    /**
     * Each sound field is filled from a key without the "Str" suffix. For example,
     * Welcome_SoundFileUrlStr reads key "Welcome_SoundFileUrl". Renaming either side makes the
     * lookup miss and leaves the field null.
     */
    public String Welcome_SoundFileUrlStr = "";
    public String UsePinPad_SoundFileUrlStr = "";
    public String ThankYouForYourOrder_SoundFileUrlStr = "";
    public String LoginNow_SoundFileUrlStr= "";
    public String InternetDisconnected_SoundFileUrlStr= "";
    public String CouponAdded_SoundFileUrlStr= "";
    public String SuggestiveSell_SoundFileUrlStr= "";


    /**
     * Starts from a shared constant rather than a literal, so changing that constant changes the
     * result for every kiosk with no stored row.
     */
    public String PlaySoundOnKIOSKStr = ConstantVariables.DEFAULT_Is_PLAY_VOICE_PROMPTS_On;
    /**
     * Starts at "1" and stays "1" unless a row overrides it.
     */
    public String ReversePrintOn = "1";
    /**
     * Like the images, the manager and checkout text fields start as "" but end up null after
     * construction when their rows are absent.
     */
    public String ManagerName = "";
    public String ManagerEmail = "";
    public String ManagerPhone = "";
    public String checkoutInstruction = "";
    /**
     * Blocks the calling thread until the DAO returns the full row list. The whole body sits
     * inside one try, so a failing query leaves every field at its initial value instead of
     * throwing to the caller.
     */
    public DeviceSettingsConfigurationModel(Context context) {
        try {
            List<DeviceSettings> deviceSettingsList = AppDataBase.getInstance(context).deviceSettingsDao().getAllDeviceSettings();
            // Raw Hashtable, so values come back as Object and each lookup below casts to String.
            // Hashtable accepts neither null keys nor null values, which is why the loop needs the
            // inner catch.
            Hashtable hashtable = new Hashtable();
            // Rows are stored in list order, so when two rows share a node name the later row's
            // value wins. An empty list leaves the table empty, and every lookup below then
            // returns null.
            for (DeviceSettings item: deviceSettingsList){
                try{
                    hashtable.put(item.getNodeName(), item.getNodeValue());
                }catch (Exception e){
                    // Reached when put throws, for example because the node value is null. The
                    // name is then stored with an empty string instead.
                    Log.d("", "  Received , Exception in Log for  "+item.getNodeName());
                    // If the node name itself is null, this put throws again. That exception
                    // escapes to the outer catch and skips every field assignment below.
                    hashtable.put(item.getNodeName(), "");
                }
            }

            // A row stored as "" by the catch above still counts as present. For example, a null
            // colour value becomes "" here and replaces "#502314" with an empty string.
            try{ if(hashtable.get("LocationPrimaryColor")!=null) LocationPrimaryColor = (String) hashtable.get("LocationPrimaryColor");  }catch (Exception e){ }
            try{ if(hashtable.get("LocationPageBackgroundColor")!=null) LocationPageBackgroundColor = (String) hashtable.get("LocationPageBackgroundColor");  }catch (Exception e){ }
            // The resulting light colour is also printed to standard output each time an instance
            // is built.
            try{ if(hashtable.get("LocationPrimaryLightColor")!=null) LocationPrimaryLightColor = (String) hashtable.get("LocationPrimaryLightColor"); System.out.println(LocationPrimaryLightColor); }catch (Exception e){ }
            try{ if(hashtable.get("LocationPrimaryDarkColor")!=null) LocationPrimaryDarkColor = (String) hashtable.get("LocationPrimaryDarkColor");  }catch (Exception e){ }
            try{ if(hashtable.get("LocationPrimaryYellowColor")!=null) LocationPrimaryYellowColor = (String) hashtable.get("LocationPrimaryYellowColor");  }catch (Exception e){ }

            // Below, only the font URLs, "0"/"1" flags and orientation have a presence check. For
            // the other fields an absent key assigns null and replaces the field's default. The
            // catch only guards the String cast; a missing key does not throw.
            try{ if(hashtable.get("Is_OFFLINE_SIREN_On")!=null) Is_OFFLINE_SIREN_On = (String) hashtable.get("Is_OFFLINE_SIREN_On");  }catch (Exception e){ }

            try{ ManagerName = (String) hashtable.get("ManagerName");  }catch (Exception e){ }
            try{ ManagerPhone = (String) hashtable.get("ManagerPhone");  }catch (Exception e){ }
            try{ ManagerEmail = (String) hashtable.get("ManagerEmail");  }catch (Exception e){ }

            try{ if(hashtable.get("Is_PRINTER_WARNINGS_On")!=null) Is_PRINTER_WARNINGS_On = (String) hashtable.get("Is_PRINTER_WARNINGS_On");  }catch (Exception e){ }

            // The default orientation "2" is kept if the row is missing.
            try{ if(hashtable.get("LocationCategoryOrientation")!=null) LocationCategoryOrientation = (String) hashtable.get("LocationCategoryOrientation");  }catch (Exception e){ }

            // No presence check: an absent "DashboardImage" row turns the initial "" into null.
            try{ DashboardImage = (String) hashtable.get("DashboardImage"); }catch (Exception e){ }
            try{ BannerImage = (String) hashtable.get("BannerImage"); }catch (Exception e){ }

            // The font URLs initialised above are kept when the row is missing.
            try{ if(hashtable.get("FontRegularFileUrl")!=null) FontRegularFileUrl = (String) hashtable.get("FontRegularFileUrl"); }catch (Exception e){ }
            try{ if(hashtable.get("FontLightFileUrl")!=null) FontLightFileUrl = (String) hashtable.get("FontLightFileUrl"); }catch (Exception e){ }
            try{ if(hashtable.get("FontBoldFileUrl")!=null) FontBoldFileUrl = (String) hashtable.get("FontBoldFileUrl"); }catch (Exception e){ }

            try{ if(hashtable.get("FontRegularFileReceiptUrl")!=null) FontRegularFileReceiptUrl = (String) hashtable.get("FontRegularFileReceiptUrl"); }catch (Exception e){ }
            try{ if(hashtable.get("FontBoldFileReceiptUrl")!=null) FontBoldFileReceiptUrl = (String) hashtable.get("FontBoldFileReceiptUrl"); }catch (Exception e){ }

            try{ AppLogoMain = (String) hashtable.get("AppLogoMain"); }catch (Exception e){ }
            try{ AppLogoReceipt = (String) hashtable.get("AppLogoReceipt"); }catch (Exception e){ }
            try{ EatInImage = (String) hashtable.get("EatInImage"); }catch (Exception e){ }
            try{ TakeAwayImage = (String) hashtable.get("TakeAwayImage"); }catch (Exception e){ }

            // Store number and checkout instruction are unguarded as well, so their getters can
            // return null.
            try{ StoreNumber = (String) hashtable.get("StoreNumber"); }catch (Exception e){ }
            try{ checkoutInstruction = (String) hashtable.get("checkoutInstruction"); }catch (Exception e){ }


            // Keys here drop the field's "Str" suffix; see the sound field declarations.
            try{ Welcome_SoundFileUrlStr = (String) hashtable.get("Welcome_SoundFileUrl"); }catch (Exception e){ }
            try{ UsePinPad_SoundFileUrlStr = (String) hashtable.get("UsePinPad_SoundFileUrl"); }catch (Exception e){ }
            try{ ThankYouForYourOrder_SoundFileUrlStr = (String) hashtable.get("ThankYouForYourOrder_SoundFileUrl"); }catch (Exception e){ }
            try{ LoginNow_SoundFileUrlStr = (String) hashtable.get("LoginNow_SoundFileUrl"); }catch (Exception e){ }
            try{ InternetDisconnected_SoundFileUrlStr = (String) hashtable.get("InternetDisconnected_SoundFileUrl"); }catch (Exception e){ }
            try{ CouponAdded_SoundFileUrlStr = (String) hashtable.get("CouponAdded_SoundFileUrl"); }catch (Exception e){ }
            try{ SuggestiveSell_SoundFileUrlStr = (String) hashtable.get("SuggestiveSell_SoundFileUrl"); }catch (Exception e){ }
            // The key is "PlaySoundOnKIOSK"; the constant default is kept if this row is absent.
            try{ if(hashtable.get("PlaySoundOnKIOSK")!=null) PlaySoundOnKIOSKStr = (String) hashtable.get("PlaySoundOnKIOSK"); }catch (Exception e){ }


            // Last copy step. Reaching it means every lookup ran, while an exception from the row
            // loop skips all of them.
            try{ if(hashtable.get("ReversePrintOn")!=null) ReversePrintOn = (String) hashtable.get("ReversePrintOn"); }catch (Exception e){ }

        }catch (Exception e){
            // Exceptions are only printed here. The constructor still returns normally, with
            // whatever fields were assigned before the failure.
            System.out.println(e);
        }
    }

    /**
     * Accessors read and write only this object's fields. Nothing is written back to the database,
     * and a new instance reloads from the stored rows, losing values set here.
     */
    public String getFontRegularFileReceiptUrl() {
        return FontRegularFileReceiptUrl;
    }

    /**
     * Can return null, because StoreNumber is copied without a presence check.
     */
    public String getStoreNumber() {
        return StoreNumber;
    }

    public String getWelcome_SoundFileUrlStr() {
        return Welcome_SoundFileUrlStr;
    }

    public void setWelcome_SoundFileUrlStr(String welcome_SoundFileUrlStr) {
        Welcome_SoundFileUrlStr = welcome_SoundFileUrlStr;
    }

    public String getUsePinPad_SoundFileUrlStr() {
        return UsePinPad_SoundFileUrlStr;
    }

    public void setUsePinPad_SoundFileUrlStr(String usePinPad_SoundFileUrlStr) {
        UsePinPad_SoundFileUrlStr = usePinPad_SoundFileUrlStr;
    }

    public String getThankYouForYourOrder_SoundFileUrlStr() {
        return ThankYouForYourOrder_SoundFileUrlStr;
    }

    public String getManagerName() {
        return ManagerName;
    }

    /**
     * Can return null when the "checkoutInstruction" row is absent; the same holds for the manager
     * getters.
     */
    public String getCheckoutInstruction() {
        return checkoutInstruction;
    }

    public void setCheckoutInstruction(String checkoutInstruction) {
        this.checkoutInstruction = checkoutInstruction;
    }

    public void setManagerName(String managerName) {
        ManagerName = managerName;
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

    public void setThankYouForYourOrder_SoundFileUrlStr(String thankYouForYourOrder_SoundFileUrlStr) {
        ThankYouForYourOrder_SoundFileUrlStr = thankYouForYourOrder_SoundFileUrlStr;
    }

    public String getLoginNow_SoundFileUrlStr() {
        return LoginNow_SoundFileUrlStr;
    }

    public void setLoginNow_SoundFileUrlStr(String loginNow_SoundFileUrlStr) {
        LoginNow_SoundFileUrlStr = loginNow_SoundFileUrlStr;
    }

    public String getInternetDisconnected_SoundFileUrlStr() {
        return InternetDisconnected_SoundFileUrlStr;
    }

    public void setInternetDisconnected_SoundFileUrlStr(String internetDisconnected_SoundFileUrlStr) {
        InternetDisconnected_SoundFileUrlStr = internetDisconnected_SoundFileUrlStr;
    }

    public String getCouponAdded_SoundFileUrlStr() {
        return CouponAdded_SoundFileUrlStr;
    }

    public void setCouponAdded_SoundFileUrlStr(String couponAdded_SoundFileUrlStr) {
        CouponAdded_SoundFileUrlStr = couponAdded_SoundFileUrlStr;
    }

    public String getSuggestiveSell_SoundFileUrlStr() {
        return SuggestiveSell_SoundFileUrlStr;
    }

    public void setSuggestiveSell_SoundFileUrlStr(String suggestiveSell_SoundFileUrlStr) {
        SuggestiveSell_SoundFileUrlStr = suggestiveSell_SoundFileUrlStr;
    }

    /**
     * Returns the raw stored text or the shared constant default, without parsing.
     */
    public String getPlaySoundOnKIOSKStr() {
        return PlaySoundOnKIOSKStr;
    }

    public void setPlaySoundOnKIOSKStr(String playSoundOnKIOSKStr) {
        PlaySoundOnKIOSKStr = playSoundOnKIOSKStr;
    }

    public void setStoreNumber(String storeNumber) {
        StoreNumber = storeNumber;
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

    public String getLocationPrimaryDarkColor() {
        return LocationPrimaryDarkColor;
    }

    /**
     * Flag getters return raw text, "0" or "1" by default, and any other stored text unchanged.
     */
    public String getIs_OFFLINE_SIREN_On() {
        return Is_OFFLINE_SIREN_On;
    }

    public void setIs_OFFLINE_SIREN_On(String is_OFFLINE_SIREN_On) {
        Is_OFFLINE_SIREN_On = is_OFFLINE_SIREN_On;
    }

    public String getIs_PRINTER_WARNINGS_On() {
        return Is_PRINTER_WARNINGS_On;
    }

    public void setIs_PRINTER_WARNINGS_On(String is_PRINTER_WARNINGS_On) {
        Is_PRINTER_WARNINGS_On = is_PRINTER_WARNINGS_On;
    }

    public String getReversePrintOn() {
        return ReversePrintOn;
    }

    public void setReversePrintOn(String reversePrintOn) {
        ReversePrintOn = reversePrintOn;
    }

    /**
     * Can return null for a missing row, because the image fields are copied unguarded.
     */
    public String getDashboardImage() {
        return DashboardImage;
    }

    public void setDashboardImage(String dashboardImage) {
        DashboardImage = dashboardImage;
    }

    public String getBannerImage() {
        return BannerImage;
    }

    public void setBannerImage(String bannerImage) {
        BannerImage = bannerImage;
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

    public void setLocationPrimaryDarkColor(String locationPrimaryDarkColor) {
        LocationPrimaryDarkColor = locationPrimaryDarkColor;
    }

    public String getLocationPrimaryLightColor() {
        return LocationPrimaryLightColor;
    }

    public void setLocationPrimaryLightColor(String locationPrimaryLightColor) {
        LocationPrimaryLightColor = locationPrimaryLightColor;
    }

    public String getLocationPrimaryColor() {
        return LocationPrimaryColor;
    }

    public String getLocationPrimaryYellowColor() {
        return LocationPrimaryYellowColor;
    }

    public void setLocationPrimaryYellowColor(String locationPrimaryYellowColor) {
        LocationPrimaryYellowColor = locationPrimaryYellowColor;
    }

    public void setLocationPrimaryColor(String locationPrimaryColor) {
        LocationPrimaryColor = locationPrimaryColor;
    }

    public String getLocationPageBackgroundColor() {
        return LocationPageBackgroundColor;
    }

    public void setLocationPageBackgroundColor(String locationPageBackgroundColor) {
        LocationPageBackgroundColor = locationPageBackgroundColor;
    }

    /**
     * Returns "2" unless a stored row overrides it. No range or format check is applied.
     */
    public String getLocationCategoryOrientation() {
        return LocationCategoryOrientation;
    }

    public void setLocationCategoryOrientation(String locationCategoryOrientation) {
        LocationCategoryOrientation = locationCategoryOrientation;
    }
}
