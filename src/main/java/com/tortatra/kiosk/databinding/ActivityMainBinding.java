/*
 * Holds typed references to the views of the main screen layout, so callers can reach them without
 * doing their own ID lookups. Both inflate overloads end in bind, and bind can also be called
 * directly on a view tree inflated elsewhere. bind looks up eight required children by ID in a
 * fixed order. It builds the object only when all eight are found; otherwise it throws with the
 * resource name of the first missing ID. Every reference is final and set once in the private
 * constructor, so a binding stays tied to the one view tree it was made from.
 */
package com.tortatra.kiosk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortatra.kiosk.R;

/**
 * 主页面的 ViewBinding 类。
 * 见 res/layout/activity_main.xml
 *
 */
public final class ActivityMainBinding implements ViewBinding {
    /**
     * The inflated layout root. bind casts the passed view to RelativeLayout only after all child
     * lookups succeed, so a root of another type fails at that point with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout goToNextActivity;

    @NonNull
    public final LinearLayout lowerLayout;

    @NonNull
    public final LinearLayout midLayout;

    @NonNull
    public final RelativeLayout otherLayout;

    @NonNull
    public final TextView restNameTV;   // 餐厅名字

    @NonNull
    public final TextView startOrderTV;

    @NonNull
    public final TextView tapToOrderTV;

    @NonNull
    public final LinearLayout topLayout;

    /**
     * Private so that bind is the only way to build an instance, which keeps every field non-null
     * as the annotations state.
     */
    private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout goToNextActivity,
            @NonNull LinearLayout lowerLayout, @NonNull LinearLayout midLayout,
            @NonNull RelativeLayout otherLayout, @NonNull TextView restNameTV,
            @NonNull TextView startOrderTV, @NonNull TextView tapToOrderTV,
            @NonNull LinearLayout topLayout) {
        this.rootView = rootView;
        this.goToNextActivity = goToNextActivity;
        this.lowerLayout = lowerLayout;
        this.midLayout = midLayout;
        this.otherLayout = otherLayout;
        this.restNameTV = restNameTV;
        this.startOrderTV = startOrderTV;
        this.tapToOrderTV = tapToOrderTV;
        this.topLayout = topLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no parent from which to create layout params for the
        // root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can create layout params for it, and attaching
        // is always false here. Attachment is done by addView below, so callers must give a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the ID before its lookup. When a lookup returns null and breaks out of
        // this block, id still holds that missing ID for the error below. The lookup order
        // therefore decides which ID is reported when several are absent.
        missingId: {
            id = R.id.goToNextActivity;
            RelativeLayout goToNextActivity = ViewBindings.findChildViewById(rootView, id);
            if (goToNextActivity == null) {
                break missingId;
            }

            id = R.id.lowerLayout;
            LinearLayout lowerLayout = ViewBindings.findChildViewById(rootView, id);
            if (lowerLayout == null) {
                break missingId;
            }

            id = R.id.midLayout;
            LinearLayout midLayout = ViewBindings.findChildViewById(rootView, id);
            if (midLayout == null) {
                break missingId;
            }

            id = R.id.otherLayout;
            RelativeLayout otherLayout = ViewBindings.findChildViewById(rootView, id);
            if (otherLayout == null) {
                break missingId;
            }

            id = R.id.restNameTV;
            TextView restNameTV = ViewBindings.findChildViewById(rootView, id);
            if (restNameTV == null) {
                break missingId;
            }

            id = R.id.startOrderTV;
            TextView startOrderTV = ViewBindings.findChildViewById(rootView, id);
            if (startOrderTV == null) {
                break missingId;
            }

            id = R.id.tapToOrderTV;
            TextView tapToOrderTV = ViewBindings.findChildViewById(rootView, id);
            if (tapToOrderTV == null) {
                break missingId;
            }

            id = R.id.topLayout;
            LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
            if (topLayout == null) {
                break missingId;
            }

            return new ActivityMainBinding((RelativeLayout) rootView, goToNextActivity, lowerLayout,
                    midLayout, otherLayout, restNameTV, startOrderTV, tapToOrderTV, topLayout);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its full
        // resource name, so the exception message names the missing layout element.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
