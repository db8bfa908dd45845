package com.tortatra.kiosk.listeners;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.tortatra.kiosk.activity.BaseAppCompatTimerActivity;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Touches inside a dialog go to the dialog's window, not through the activity, so they would not
 * reset the activity's inactivity timer. attach wraps the dialog window's callback so that each
 * touch does. It works before or after show(), and attaching a dialog again does nothing.
 */
public class DialogTouchListener extends WindowCallbackWrapper {
    private static final Set<Window> attachedWindows = Collections.newSetFromMap(new WeakHashMap<>());

    private final BaseAppCompatTimerActivity activity;

    private DialogTouchListener(Window.Callback callback, BaseAppCompatTimerActivity activity) {
        super(callback);
        this.activity = activity;
    }

    public static void attach(Dialog dialog, BaseAppCompatTimerActivity activity) {
        if (dialog == null || activity == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        synchronized (attachedWindows) {
            if (!attachedWindows.add(window)) {
                return;
            }
        }
        window.setCallback(new DialogTouchListener(window.getCallback(), activity));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activity.resetTimer();
        }
        return super.dispatchTouchEvent(event);
    }
}
