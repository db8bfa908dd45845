/*
 * Turns alert notifications into in-app broadcasts: the Firebase callback and the static overload
 * both end in one Bundle broadcast carrying the alert type, an optional image name and URL, and
 * the source. The static onMessageReceived parses the optional message JSON, maps item IDs through
 * getItemSaveID against the global menu model, and broadcasts unless a menu update arrives while
 * the ignore window is open. Each broadcast restarts a ten-second window, timed on the main
 * thread, during which alert type "11" is logged and dropped.
 */
package com.tortatra.kiosk.services;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.MessageModel;

public class FcmMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Alert codes arrive as strings in the "alertType" data field; only the menu-update code is
     * tested here, and every other non-empty code is passed through unchanged.
     */
    public static final String ALERT_TYPE_ONLY_COLOR_CHANGE = "1";
    public static final String ALERT_TYPE_ONLY_FONT_CHANGE = "2";
    public static final String ALERT_TYPE_ONLY_IMAGE_CHANGE = "3";
    public static final String ALERT_TYPE_COLOR_AND_FONT_CHANGE = "4";
    public static final String ALERT_TYPE_COLOR_AND_IMAGE_CHANGE = "5";
    public static final String ALERT_TYPE_FONT_AND_IMAGE_CHANGE = "6";
    public static final String ALERT_TYPE_COLOR_FONT_AND_IMAGE_CHANGE = "7";
    public static final String ALERT_TYPE_CATEGORY_IMAGE_CHANGE = "8";
    public static final String ALERT_TYPE_ITEM_IMAGE_CHANGE = "9";
    public static final String ALERT_TYPE_ADDON_OPTION_IMAGE_CHANGE = "10";
    public static final String ALERT_TYPE_MENU_UPDATE = "11";
    public static final String ALERT_TYPE_VOICE_CHANGE = "12";
    public static final String ALERT_TYPE_KIOSK_ACTIVE_INACTIVE_CHANGE = "13";
    public static final String ALERT_TYPE_LOCATION_UPDATE = "100";
    public static final String ALERT_TYPE_SYNC_ALL = "101";
    public static final String ALERT_TYPE_NEW_UPDATE_AVAILABLE = "102";

    /**
     * Set by ignoreMenuNotification on the caller's thread and cleared by the handler on the main
     * thread, hence volatile.
     */
    public static volatile boolean isIgnoringMenuNotification = false;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final Runnable resetIgnoreMenuNotification = new Runnable() {
        @Override
        public void run() {
            isIgnoringMenuNotification = false;
        }
    };

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification alertType: " + remoteMessage.getData().get("alertType"));
        }
        // Data messages without an alertType are dropped; a missing "message" value arrives as
        // null, which the overload accepts.
        if (remoteMessage.getData().get("alertType") != null) {
            onMessageReceived(remoteMessage.getData().get("alertType"),remoteMessage.getData().get("message") , getApplicationContext(),"FCM");
        }
    }

    /**
     * Synchronized on the class so Firebase and IM callers are handled one at a time. alertType
     * must be non-null, since isEmpty is called on it.
     */
    public static synchronized void onMessageReceived(String alertType, String message, Context context,String from) {
        String imageURL = "";
        String imageName = "";
        // Bad JSON, a null type or a missing menu model throws into the ignored catch, leaving
        // imageName and imageURL empty while the alert is still broadcast.
        if (message != null) {
            try {
                MessageModel messageModel = new Gson().fromJson(message, MessageModel.class);
                if (messageModel != null) {
                    String type = "";
                    String itemID = messageModel.getID();
                    // Example: type "item" with ID "42", where menu item 42 has POS ID "A7", gives
                    // imageName "Item_A7"; type "category" with ID "5" gives "Category_5"; an
                    // unrecognised type gives the bare ID.
                    if (messageModel.getType().equalsIgnoreCase("item")) {
                        type = "Item_";
                        itemID = getItemSaveID(itemID);
                    } else if (messageModel.getType().equalsIgnoreCase("addonoption")) {
                        type = "Addon_";

                    } else if (messageModel.getType().equalsIgnoreCase("category")) {
                        type = "Category_";

                    }
                    imageURL = messageModel.getURL();
                    imageName = type + itemID;
                }
            } catch (Exception ignored) {

            }
        }
        if (!alertType.isEmpty()) {
            if (ALERT_TYPE_MENU_UPDATE.equals(alertType) && isIgnoringMenuNotification) {
                Helper.writeToLog("---> Alert Type IGNORED: " + alertType+"    - from:"+from);
            } else {
                Helper.writeToLog("---> Alert Type: " + alertType+"    - from:"+from);
                Bundle bundle = new Bundle();
                bundle.putInt("action", ConstantVariables.MSG_ON_NOTIFICATION_ALERT_TYPE);
                bundle.putString("alertType", alertType);
                bundle.putString("imageName", imageName);
                bundle.putString("imageUrl", imageURL);
                bundle.putString("from",from);
                ConstantVariables.broadcastMessage(bundle, context.getApplicationContext());
                // Any broadcast alert, not only a menu update, opens the window: after a colour
                // change at 0 s, a menu update at 5 s is dropped while one at 11 s goes through.
                ignoreMenuNotification();
            }
        }
    }

    public static void ignoreMenuNotification() {
        isIgnoringMenuNotification = true;
        // Removing the pending reset first makes the window run ten seconds from the latest call;
        // otherwise an earlier reset would clear the flag too soon.
        mainHandler.removeCallbacks(resetIgnoreMenuNotification);
        mainHandler.postDelayed(resetIgnoreMenuNotification, 10000);
    }

    @Override
    public void onNewToken(String s) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get the FCM token
                        String token = task.getResult();
                    }
                });
    }

    /**
     * Looks for the menu item whose ID, as a string, equals onlineItemID and returns its POS item
     * ID when that is non-empty, else the input unchanged. The outer loop stops after the first
     * category holding a match; within that category a later match overwrites an earlier one.
     * menuModelG and its lists must be non-null.
     */
    public static String getItemSaveID(String onlineItemID) {
        String saveItemId = onlineItemID;
        for (int i = 0; i < ConstantVariables.menuModelG.getCatList().size(); i++) {
            MenuModel.CatList catList = ConstantVariables.menuModelG.getCatList().get(i);
            if (catList != null) {
                boolean itemFound = false;
                for (int j = 0; j < catList.getItemList().size(); j++) {
                    MenuModel.CatList.ItemList itemList = catList.getItemList().get(j);
                    if (itemList != null) {
                        // The string comparison is exact, so "042" does not match an item ID of
                        // 42.
                        String onlineItemIdStr = itemList.getId() + "";
                        if (onlineItemIdStr.equals(onlineItemID)) {
                            itemFound = true;
                            String posItemId = "";
                            if (itemList.getPOSItemId() != null && !itemList.getPOSItemId().isEmpty()) {
                                posItemId = itemList.getPOSItemId();
                            }
                            if (!posItemId.isEmpty()) {
                                saveItemId = posItemId;
                            }
                        }
                    }
                }
                if (itemFound) {
                    break;
                }
            }
        }
        return saveItemId;
    }

}
