/*
 * Builds the DoLogin request body as an outer object holding the session token, with a nested
 * object holding the user name, password and mobUrlId. Both levels are filled only by their
 * constructors. They have no getters or setters, so code outside this package cannot change the
 * values.
 */
package com.tortatra.kiosk.model;

/**
 * DoLogin request: the session token and the POS user's credentials.
 */
public class DoLoginRequestModel {
    String tId;
    DoLoginRequestData data;

    public DoLoginRequestModel(String tId, DoLoginRequestData data) {
        this.tId = tId;
        this.data = data;
    }

    public static class DoLoginRequestData {
        String userName;
        String password;
        /**
         * Passed along unchanged with the credentials.
         */
        String mobUrlId;

        public DoLoginRequestData(String userName, String password, String mobUrlId) {
            this.userName = userName;
            this.password = password;
            this.mobUrlId = mobUrlId;
        }
    }
}
