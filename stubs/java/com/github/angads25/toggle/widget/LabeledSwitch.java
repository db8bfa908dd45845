package com.github.angads25.toggle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for LabeledSwitch of the angads25 "toggle" library (com.github.angads25.toggle.widget),
 * which no registry serves here. The app only declares it in activity_menu_old (id serviceSwitch)
 * and holds it in fields, so a plain View that the layout inflater can build is all it needs.
 */
public class LabeledSwitch extends View {

    public LabeledSwitch(Context context) {
        super(context);
    }

    public LabeledSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
