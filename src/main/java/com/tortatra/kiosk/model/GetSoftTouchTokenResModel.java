/*
 * Holds the SoftTouch bearer token from the payload; the field name keeps its underscore so it
 * matches the access_token key.
 */
package com.tortatra.kiosk.model;

/**
 * GetSofttouchToken payload: the SoftTouch bearer token.
 */
public class GetSoftTouchTokenResModel {
    public String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
