package com.tortatra.kiosk.model;

/**
 * GetNewToken payload: the session token and the location's current date and time
 * ("MM/dd/yyyy HH:mm:ss").
 */
public class TokenResponseModel {
    public String tId;
    public String LocationCurrentDate;

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public String getLocationCurrentDate() {
        return LocationCurrentDate;
    }

    public void setLocationCurrentDate(String locationCurrentDate) {
        LocationCurrentDate = locationCurrentDate;
    }
}
