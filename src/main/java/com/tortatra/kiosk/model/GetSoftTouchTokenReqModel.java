package com.tortatra.kiosk.model;

/**
 * GetSofttouchToken request: asks the backend for a SoftTouch access token for the location.
 */
public class GetSoftTouchTokenReqModel {
    String apiKey;
    Data data;

    public GetSoftTouchTokenReqModel(String apiKey, Data data) {
        this.apiKey = apiKey;
        this.data = data;
    }

    public static class Data {
        int locationId;

        public Data(int locationId) {
            this.locationId = locationId;
        }
    }
}
