/*
 * Ends a user's session by clearing the logged-in user and coupons, recalculating the cart, and
 * broadcasting a login-timeout message. It also keeps a Timer and task in static fields that all
 * instances share.
 */
package com.tortatra.kiosk.helper;

import android.content.Context;
import android.os.Bundle;

import com.tortatra.kiosk.constant.ConstantVariables;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class UserLogoutHelper {
    /**
     * These are static, so each runLogoutTimer call replaces whatever any instance created before,
     * and stopTimer cancels the most recent one.
     */
    public static Timer timer;
    public static TimerTask timerTask;

    public Context context;

    public UserLogoutHelper(Context context){
        this.context = context;
    }

    public void runLogoutTimer() {

        try{
            // Creates a new Timer on each call, and its task runs once, 25000 ms (1000*25) later.
            timer = new Timer();

            //initialize the TimerTask's job
            timerTask = new TimerTask() {
                public void run() {


                }
            };

            //schedule the timer
            timer.schedule(timerTask, 1000*25);

        }catch (Exception ignored){

        }

    }

    public void logOut(){
        ConstantVariables.currentLoggedInUserData = null;

        ConstantVariables.couponDataModels = new ArrayList<>();

        // Coupon fields are cleared only when a cart exists, and the totals are then recalculated
        // without the discount.
        if(ConstantVariables.cartModelG != null){
            ConstantVariables.cartModelG.setCouponAmt(0.0);
            ConstantVariables.cartModelG.setCouponDetails(null);
            CartHelper.calculateCart();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("action",ConstantVariables.MSG_ON_USER_LOGIN_TIMEOUT);
        ConstantVariables.broadcastMessage(bundle,context);
    }

    public void stopTimer(){
        // Any error is swallowed, for example when this runs before runLogoutTimer ever has.
        try {
            timer.cancel();
            timerTask.cancel();
        } catch (Exception e) {

        }
    }

}
