package com.tortatra.kiosk.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays the "internet disconnected" prompt from KIOSK_VOICE. With the offline siren setting on it
 * loops until stopVoice; otherwise it plays once, and only when voice prompts are on. One player
 * is shared by all screens, so any screen can stop it.
 */
public class NoInternetVoiceHelper {
    public static String InternetDisconnected_voice = "InternetDisconnected";

    private static MediaPlayer mediaPlayer;

    Context context;

    public NoInternetVoiceHelper(Context context) {
        this.context = context;
    }

    public void playVoice(String voiceName) {
        try {
            DeviceSettingsConfigurationModel settings = new DeviceSettingsConfigurationModel(context);
            boolean isSiren = "1".equals(settings.getIs_OFFLINE_SIREN_On());
            boolean isVoiceOn = "1".equals(settings.getPlaySoundOnKIOSKStr());
            if (!isSiren && !isVoiceOn) {
                return;
            }
            stopVoice();
            MediaPlayer player = new VoicePromptHelper(context).getKioskSavedVoiceByName(voiceName);
            if (player == null) {
                return;
            }
            synchronized (NoInternetVoiceHelper.class) {
                mediaPlayer = player;
                player.setLooping(isSiren);
                player.prepare();
                player.start();
            }
        } catch (Exception e) {
            Log.d("voice error", "unable to play voice file");
            stopVoice();
        }
    }

    public void stopVoice() {
        synchronized (NoInternetVoiceHelper.class) {
            if (mediaPlayer == null) {
                return;
            }
            try {
                mediaPlayer.stop();
            } catch (Exception ignored) {
            }
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
    }
}
