package com.tortatra.kiosk.model;

/**
 * A push message about a changed image: the ID of the item, add-on option or category, its Type
 * ("item", "addonoption" or "category") and the URL of the new image.
 */
public class MessageModel {
    public String ID;
    public String Type;
    public String URL;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
