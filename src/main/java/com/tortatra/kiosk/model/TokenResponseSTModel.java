package com.tortatra.kiosk.model;

/**
 * SoftTouch's reply to api/v1/token: the bearer token.
 */
public class TokenResponseSTModel {
    public String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
