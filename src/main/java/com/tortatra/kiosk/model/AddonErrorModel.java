package com.tortatra.kiosk.model;

/**
 * Result of the required add-on check: error is "" when every group is complete, otherwise the
 * message, and addonIndex is the 0-based index of the first group missing a choice.
 */
public class AddonErrorModel {
    String error = "";
    int addonIndex;

    public AddonErrorModel(String error, int addonIndex) {
        this.error = error;
        this.addonIndex = addonIndex;
    }

    public String getError() {
        return error;
    }

    public int getAddonIndex() {
        return addonIndex;
    }
}
