/*
 * Bundles the parameters of one menu request: a tId string plus a MenuRequestData holding menuId,
 * locationId, mobUrl, isKiosk and isPOS, each filled through constructors.
 */
package com.tortatra.kiosk.model;

public class MenuRequestModel {
    /**
     * Package-private with no accessor on the outer class, so code outside this package cannot
     * read tId or data back.
     */
    String tId;

    public MenuRequestModel(String tId, MenuRequestData data) {
        this.tId = tId;
        this.data = data;
    }

    MenuRequestData data;


    public static class MenuRequestData {
        int menuId;
        int locationId;
        String mobUrl;
        String isKiosk;
        int isPOS;

        /**
         * All five values must be supplied because no other constructor exists; isKiosk is taken
         * as text while isPOS is an int.
         */
        public MenuRequestData(int menuId, int locationId, String mobUrl, String isKiosk, int isPOS) {
            this.menuId = menuId;
            this.locationId = locationId;
            this.mobUrl = mobUrl;
            this.isKiosk = isKiosk;
            this.isPOS = isPOS;
        }

        public String getIsKiosk() {
            return isKiosk;
        }

        public void setIsKiosk(String isKiosk) {
            this.isKiosk = isKiosk;
        }

        public int getMenuId() {
            return menuId;
        }

        public void setMenuId(int menuId) {
            this.menuId = menuId;
        }

        public int getLocationId() {
            return locationId;
        }

        public void setLocationId(int locationId) {
            this.locationId = locationId;
        }

        public String getMobUrl() {
            return mobUrl;
        }

        public void setMobUrl(String mobUrl) {
            this.mobUrl = mobUrl;
        }

        public int getIsPOS() {
            return isPOS;
        }

        public void setIsPOS(int isPOS) {
            this.isPOS = isPOS;
        }
    }
}
