/*
 * Builds a modal loading card entirely in code. Three pulsing dots sit above an optional title and
 * message on a dark rounded background, shown in a transparent, dimmed window. Instances come only
 * from the static show method, which constructs the dialog, shows it, sizes the window to wrap the
 * card and then animates the card from faded and shrunk to full size. The dots view runs its own
 * repeating animator while attached to a window.
 */
package com.tortatra.kiosk.helper;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {

    private static final int COLOR_ACCENT = Color.parseColor("#4FC3F7"); // cyan accent

    private final LinearLayout container;

    /**
     * Must call requestWindowFeature before setContentView, which happens further down.
     */
    private CustomProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        container.setPadding(65, 55, 65, 50);
        // Starts invisible at 85% scale, and playEntranceAnimation brings it to full opacity and
        // size.
        container.setAlpha(0f);
        container.setScaleX(0.85f);
        container.setScaleY(0.85f);

        // Background: dark rounded card with subtle border
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(235, 28, 28, 32));
        bg.setCornerRadius(28f);
        bg.setStroke(2, Color.argb(35, 255, 255, 255));
        container.setBackground(bg);
        container.setElevation(16f);

        PulsingDotsView indicator = new PulsingDotsView(context);
        // The dots view is 90 by 28 pixels, and its drawing math in onDraw is worked against this
        // size.
        LinearLayout.LayoutParams indicatorLp = new LinearLayout.LayoutParams(90, 28);
        container.addView(indicator, indicatorLp);

        // A null or empty title adds no view, so it leaves no gap or margin.
        if (title != null && title.length() > 0) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(16f);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleLp.topMargin = 22;
            container.addView(titleView, titleLp);
        }

        if (message != null && message.length() > 0) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.argb(190, 255, 255, 255));
            messageView.setTextSize(13f);
            messageView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams msgLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            msgLp.topMargin = 8;
            container.addView(messageView, msgLp);
        }

        setContentView(container);
        // One flag controls both back-button and outside-touch cancelling.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.3f;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
    }

    private void playEntranceAnimation() {
        container.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(220)
                .setInterpolator(new OvershootInterpolator(1.1f))
                .start();
    }

    public static CustomProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        CustomProgressDialog dialog = new CustomProgressDialog(context, title, message, indeterminate, cancelable);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // After showing, the window wraps its content, so the dialog is as large as the card
            // rather than a default dialog width.
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        // Runs after show so the container is attached when the animation starts.
        dialog.playEntranceAnimation();
        return dialog;
    }

    /**
     * Draws three dots whose radius and opacity rise and fall in a staggered wave.
     */
    private static class PulsingDotsView extends View {

        private static final int DOT_COUNT = 3;

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float[] scale = new float[DOT_COUNT];

        private ValueAnimator animator;

        PulsingDotsView(Context context) {
            super(context);
            paint.setColor(COLOR_ACCENT);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < DOT_COUNT; i++) {
                scale[i] = 0.4f;
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // A new animator is made on each attach and cancelled on detach, so no animation keeps
            // running once the dialog's view is detached.
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(anim -> {
                float t = (float) anim.getAnimatedValue();
                for (int i = 0; i < DOT_COUNT; i++) {
                    // Each dot is offset by 0.2 of the cycle, and the pulse is a triangle wave
                    // from 0 to 1 and back, so scale stays between 0.4 and 1.0. At t = 0.9, the
                    // phases are 0.9, 0.1 and 0.3, giving scales 0.52, 0.52 and 0.76.
                    float phase = (t + i * 0.2f) % 1f;
                    float pulse = phase < 0.5f ? phase * 2f : (1f - phase) * 2f;
                    scale[i] = 0.4f + pulse * 0.6f;
                }
                invalidate();
            });
            animator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (animator != null) {
                animator.cancel();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            // For 90 by 28 the values are 9.375 and about 11.67, so the radius base is 9.375.
            // Spacing is 22.5, with centres at 22.5, 45 and 67.5, so full-size dots never overlap
            // or touch the edges.
            float radiusBase = Math.min(w / 9.6f, h / 2.4f);
            float centerY = h / 2f;
            float spacing = w / (DOT_COUNT + 1f);
            for (int i = 0; i < DOT_COUNT; i++) {
                float cx = (i + 1) * spacing;
                // Opacity follows scale, from 186 at the smallest dot up to 255 at full size.
                paint.setAlpha((int) (140 + 115 * scale[i]));
                canvas.drawCircle(cx, centerY, radiusBase * scale[i], paint);
            }
        }
    }
}
