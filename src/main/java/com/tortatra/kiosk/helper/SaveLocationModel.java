/*
 * Persists a location JSON string and, when it parses, installs it as the app-wide current
 * location. The raw text is written before parsing, so JSON that cannot be parsed is still stored,
 * while the in-memory location and currency keep their earlier values.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.LocationModel;

/**
 * Stores the location JSON from GetLocationdetails under "locationModel" in the "kiosk"
 * preferences and makes it the current location (ConstantVariables.locationModelG and
 * LOCATION_CURRENCY).
 */
public class SaveLocationModel {
    Context context;

    public SaveLocationModel(Context context) {
        this.context = context;
    }

    public void updateLocation(String locationJson) {
        SharedPreferences.Editor editor = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE).edit();
        editor.putString("locationModel", locationJson);
        editor.apply();

        LocationModel locationModel = null;
        try {
            locationModel = new Gson().fromJson(locationJson, LocationModel.class);
        } catch (Exception e) {
            Helper.writeToLog("Location JSON could not be parsed");
        }
        // A failed parse, or JSON that yields no object, returns here and leaves locationModelG
        // and LOCATION_CURRENCY unchanged.
        if (locationModel == null) {
            return;
        }
        ConstantVariables.locationModelG = locationModel;
        // A missing currency block, a null symbol or an empty symbol all fall back to "$"; for
        // example, Symbol "" gives "$".
        if (locationModel.getCurrencyDetail() != null && locationModel.getCurrencyDetail().getSymbol() != null
                && !locationModel.getCurrencyDetail().getSymbol().isEmpty()) {
            ConstantVariables.LOCATION_CURRENCY = locationModel.getCurrencyDetail().getSymbol();
        } else {
            ConstantVariables.LOCATION_CURRENCY = "$";
        }
    }
}
