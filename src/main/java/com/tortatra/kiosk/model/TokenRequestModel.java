/*
 * Request body holding an app code, a mobile URL and a nested Data object that carries its own
 * mobile URL plus a "from" value.
 */
package com.tortatra.kiosk.model;

public class TokenRequestModel {
    String AppCode, mobUrl;
    Data data;

    /**
     * The top-level URL and the URL inside Data are separate fields, so changing one never updates
     * the other.
     */
    public TokenRequestModel(String appCode, String mobUrl, Data data) {
        AppCode = appCode;
        this.mobUrl = mobUrl;
        this.data = data;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        AppCode = appCode;
    }

    public String getMobUrl() {
        return mobUrl;
    }

    public void setMobUrl(String mobUrl) {
        this.mobUrl = mobUrl;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * "from" is set only by this constructor; it has no getter or setter.
         */
        String mobUrl, from;

        public Data(String mobUrl, String from) {
            this.mobUrl = mobUrl;
            this.from = from;
        }

        public String getMobUrl() {
            return mobUrl;
        }

        public void setMobUrl(String mobUrl) {
            this.mobUrl = mobUrl;
        }
    }
}
