/*
 * Builds the push-token registration body as three nested levels. The outer level holds the
 * application id, the middle level holds the location id and the device id, and the inner level
 * holds the token. Every level is filled only by its constructor, so the whole tree is built from
 * the inside out, starting with IPOSData.
 */
package com.tortatra.kiosk.model;

/**
 * iSaveKIOSKFCMToken request: registers this device's push token for the location.
 */
public class FcmRequestModel {
    String applicationId;
    Data data;

    public FcmRequestModel(String applicationId, Data data) {
        this.applicationId = applicationId;
        this.data = data;
    }

    public static class Data {
        int locationId;
        String deviceId;
        IPOSData iposData;

        public Data(int locationId, String deviceId, IPOSData iposData) {
            this.locationId = locationId;
            this.deviceId = deviceId;
            this.iposData = iposData;
        }

        public static class IPOSData {
            /**
             * The push token the device received; it is stored as given, with no check for null.
             */
            String fcmToken;

            public IPOSData(String fcmToken) {
                this.fcmToken = fcmToken;
            }
        }
    }
}
