package com.tortatra.kiosk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.tortatra.kiosk.helper.TimerService;

public abstract class BaseAppCompatTimerActivity extends AppCompatActivity {
    private static final long TIMER_RESET_DEBOUNCE_MS = 500L;
    private long lastTimerResetTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate, onStart and onResume each reset. On a fresh launch they usually run within 500
        // ms, so the debounce collapses them into one service start.
        resetTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        resetTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetTimer();
    }

    /**
     * Debounced: high-frequency input events (rapid taps, gesture streams,
     * scroll) funnel here. Anything inside a 500ms window after a reset is
     * dropped.
     */
    public void resetTimer() {
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic, so wall-clock changes cannot skew the window. A reset at
        // 1000 ms drops calls at 1300 ms and lets 1500 ms through.
        if (now - lastTimerResetTime < TIMER_RESET_DEBOUNCE_MS) {
            return;
        }
        lastTimerResetTime = now;

        // Failures are printed and swallowed so input dispatch never throws.
        try {
            Intent timerIntent = new Intent(BaseAppCompatTimerActivity.this, TimerService.class);
            timerIntent.setAction("ADD_TIME");
            startService(timerIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN restarts the inactivity timer; move/up stream
        // events contribute nothing to "is the customer still here".
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            resetTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        resetTimer();
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // On ACTION_DOWN this runs right after the reset in dispatchTouchEvent, so the debounce
        // drops it.
        resetTimer();
    }
}
