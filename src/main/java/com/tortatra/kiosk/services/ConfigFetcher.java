/*
 * Downloads a JSON configuration over HTTP on a background thread and copies eight string settings
 * from it into the "imenu" SharedPreferences. updateConfigInBackground submits a task that calls
 * fetchConfig and, unless the result is the "{}" marker, hands the body to
 * saveConfigToPreferences; the returned Future yields true only on that path. fetchConfig turns
 * every caught failure and any non-200 status into "{}", so callers cannot tell a network error
 * from a server that sent an empty object.
 */
package com.tortatra.kiosk.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tortatra.kiosk.api.RetrofitClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ConfigFetcher {
    private static final String CONFIG_URL = "https://adminapi.kiosk.example/config.json?v=1.0";
    /**
     * One shared thread serves all calls, so overlapping update requests queue and run one at a
     * time.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public static Future<Boolean> updateConfigInBackground(Context context) {
        return executorService.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    String configJson = fetchConfig();
                    // saveConfigToPreferences catches its own errors, so true means a non-empty
                    // body arrived, not that it parsed and was stored.
                    if (!configJson.equals("{}")) {
                        saveConfigToPreferences(context, configJson);
                        return true;
                    }
                } catch (Exception e) {
                    Log.e("ConfigFetcher", "Error updating config", e);
                }
                return false;
            }
        });
    }

    private static String fetchConfig() {
        try {
            URL url = new URL(RetrofitClient.redirectUrl(CONFIG_URL));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setDoInput(true);

            if (conn.getResponseCode() == 200) {
                // Reads with the platform default charset; readLine drops line breaks, which JSON
                // tolerates between tokens.
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return result.toString();
                } finally {
                    conn.disconnect();
                }
            }
        } catch (Exception e) {
            Log.e("ConfigFetcher", "Error fetching config", e);
        }
        return "{}";
    }

    private static void saveConfigToPreferences(Context context, String configJson) {
        try {
            // A body that is not a JSON object throws here, before any key is written.
            JSONObject json = new JSONObject(configJson);
            SharedPreferences.Editor editor = context.getSharedPreferences("imenu", Context.MODE_PRIVATE).edit();
            
            // A key missing from the JSON is stored as an empty string, so an update that omits a
            // key clears its previous value.
            editor.putString("IMResource", json.optString("IMResource", ""));
            editor.putString("IMServiceName", json.optString("IMServiceName", ""));
            editor.putString("IMHost", json.optString("IMHost", ""));
            editor.putString("TAPConfirmURL", json.optString("TAPConfirmURL", ""));
            editor.putString("OrdToImgURL", json.optString("OrdToImgURL", ""));
            editor.putString("TestOrdToImgURL", json.optString("TestOrdToImgURL", ""));
            editor.putString("LogToServerURL", json.optString("LogToServerURL", ""));
            editor.putString("MasterPIN", json.optString("MasterPIN", ""));
            
            editor.apply();
        } catch (Exception e) {
            Log.e("ConfigFetcher", "Error saving config", e);
        }
    }
}
