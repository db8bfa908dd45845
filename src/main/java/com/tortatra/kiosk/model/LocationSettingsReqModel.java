/*
 * Carries a request payload made of a tId string and a nested Data value holding the kiosk device
 * id and an integer location id; callers build Data first and pass it to the outer constructor.
 */
package com.tortatra.kiosk.model;

public class LocationSettingsReqModel {

    Data data;
    String tId;



    /**
     * Stores both arguments as given with no checks, so a null data or tId stays null until a
     * setter replaces it.
     */
    public LocationSettingsReqModel(Data data, String tId) {
        this.data = data;
        this.tId = tId;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public static class Data {

        String ikiosk_deviceid;
        int locationId;

        /**
         * No validation is done here either; any string, including null, and any int, including 0
         * or a negative, are kept as passed.
         */
        public Data(String ikiosk_deviceid, int locationId) {
            this.ikiosk_deviceid = ikiosk_deviceid;
            this.locationId = locationId;
        }

        public String getIkiosk_deviceid() {
            return ikiosk_deviceid;
        }

        public void setIkiosk_deviceid(String ikiosk_deviceid) {
            this.ikiosk_deviceid = ikiosk_deviceid;
        }

        public int getLocationId() {
            return locationId;
        }

        public void setLocationId(int locationId) {
            this.locationId = locationId;
        }
    }
}
