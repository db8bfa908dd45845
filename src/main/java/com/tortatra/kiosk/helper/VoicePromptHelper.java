/*
 * Plays recorded mp3 voice prompts from a KIOSK_VOICE folder in the app's external files
 * directory, named by the string constants here. A prompt plays only when the device setting, read
 * on each call, equals "1". The single static MediaPlayer means that starting a prompt stops and
 * releases the previous one.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class VoicePromptHelper {
    Context context;
    String playVoice = "";
    /**
     * Shared by all instances, so a prompt started from any screen cuts off whatever prompt is
     * still playing.
     */
    public static MediaPlayer data;

    public static String Welcome_voice = "Welcome";
    public static String LoginNow_voice = "LoginNow";
    public static String SuggestiveSell_voice = "SuggestiveSell";
    public static String PleaseTakeTicketToCashier_voice = "PleaseTakeTicketToCashier";
    public static String ThankYouForYourOrder_voice = "ThankYouForYourOrder";
    public static String InternetDisconnected_voice = "InternetDisconnected";
    public static String UsePinPad_voice = "UsePinPad";
    public static String CouponAdded_voice = "CouponAdded";
    public static String voiceExtension = ".mp3";

    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    public VoicePromptHelper(Context context){
        this.context = context;
    }

    public void playVoice(String voiceType) {
        try {
            // The setting is read again on every call, so a change takes effect on the next
            // prompt. A null value returns without playing.
            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            playVoice = deviceSettingsConfigurationModel.getPlaySoundOnKIOSKStr();
            if (playVoice != null) {
                Log.d("play voice", playVoice);
            } else {
                return;
            }
            if (playVoice.equals("1")) {
                try {
                    // Stops and releases the old player to free its resources before a new one is
                    // made. Errors here are ignored so the new prompt can still play.
                    if (data != null) {
                        data.stop();
                        data.release();
                        data = null;
                    }
                } catch (Exception ignored) {
                }
                try {
                    data = getKioskSavedVoiceByName(voiceType);
                    if (data != null) {
                        // prepare() runs synchronously on the local file before start(). Any
                        // failure in either call is caught and logged, so a broken prompt stays
                        // silent.
                        data.prepare();
                        data.start();
                    }
                } catch (Exception e) {
                    Log.d("voice error", "unable to play voice file");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MediaPlayer getKioskSavedVoiceByName(String fileName) {
        MediaPlayer mediaPlayer = null;
        try {
            // Example: "Welcome" resolves to the external files directory followed by
            // /KIOSK_VOICE/Welcome.mp3.
            String path =
                    context.getExternalFilesDir(null)
                            + "/KIOSK_VOICE/"
                            + fileName
                            + voiceExtension;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);

        } catch (Exception e) {
            Log.d("voice error", "unable to get voice file");
        }
        // If setDataSource failed, the player is still returned unprepared, so the caller's
        // prepare() is the call that throws.
        return mediaPlayer;
    }
}
