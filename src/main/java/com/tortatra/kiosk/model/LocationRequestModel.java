package com.tortatra.kiosk.model;

/**
 * GetLocationdetails request: the session token, the app code and the location to load.
 */
public class LocationRequestModel {
    String tId;
    String AppCode;
    Data data;

    public LocationRequestModel(String tId, String appCode, Data data) {
        this.tId = tId;
        AppCode = appCode;
        this.data = data;
    }

    public static class Data {
        int locationId;
        String mobUrlId;

        public Data(int locationId, String mobUrlId) {
            this.locationId = locationId;
            this.mobUrlId = mobUrlId;
        }
    }
}
