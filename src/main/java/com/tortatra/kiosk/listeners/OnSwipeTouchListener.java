package com.tortatra.kiosk.listeners;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.tortatra.kiosk.activity.BaseAppCompatTimerActivity;

/**
 * Resets the activity's inactivity timer when a row is touched or swiped. It never consumes the
 * touch, so the row's own clicks still work.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    Context context;
    BaseAppCompatTimerActivity activity;

    public OnSwipeTouchListener(Context context, BaseAppCompatTimerActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            activity.resetTimer();
        }
        return false;
    }
}
