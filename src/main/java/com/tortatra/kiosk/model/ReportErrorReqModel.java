/*
 * Wraps one failed API call for reporting in three nested levels: the app code at the top, the
 * location id and device id in Data, and the failure itself in Errorobj. An instance is built
 * inside out, Errorobj first, then Data, then the request, and every field is set only by its
 * constructor.
 */
package com.tortatra.kiosk.model;

/**
 * KIOSK_APIErrorLogs_Submit request: one failed API call reported to the backend.
 */
public class ReportErrorReqModel {
    String AppCode;
    Data data;

    public ReportErrorReqModel(String appCode, Data data) {
        AppCode = appCode;
        this.data = data;
    }

    public static class Data {
        int locationId;
        String deviceId;
        Errorobj errorobj;

        public Data(int locationId, String deviceId, Errorobj errorobj) {
            this.locationId = locationId;
            this.deviceId = deviceId;
            this.errorobj = errorobj;
        }

        public static class Errorobj {
            String errorMessage;
            String locationName;
            String deviceName;
            /**
             * The request body and the reply of the failed call are kept as plain strings.
             */
            String postData;
            String apiUrl;
            String apiResponse;

            public Errorobj(String errorMessage, String locationName, String deviceName, String postData,
                            String apiUrl, String apiResponse) {
                this.errorMessage = errorMessage;
                this.locationName = locationName;
                this.deviceName = deviceName;
                this.postData = postData;
                this.apiUrl = apiUrl;
                this.apiResponse = apiResponse;
            }
        }
    }
}
