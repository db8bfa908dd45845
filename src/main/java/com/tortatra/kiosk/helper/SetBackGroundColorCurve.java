/*
 * Builds solid-color GradientDrawable backgrounds with all four corners rounded, either by a
 * radius the caller gives or by a fixed radius of 30 pixels. The last color passed in is kept in a
 * field.
 */
package com.tortatra.kiosk.helper;

import android.graphics.drawable.GradientDrawable;

public class SetBackGroundColorCurve {
    int color;
    public GradientDrawable setCurveEdges(int color, int curvedValue){
        this.color = color;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        // The eight values are the x and y radii for the top-left, top-right, bottom-right and
        // bottom-left corners, so repeating one value gives equal circular corners.
        backgroundDrawable.setCornerRadii(new float[]{curvedValue, curvedValue, curvedValue, curvedValue, curvedValue, curvedValue, curvedValue, curvedValue});
        backgroundDrawable.setColor(color);
        return backgroundDrawable;
    }
    public GradientDrawable setBackGroundColor(int color){
        this.color = color;
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        backgroundDrawable.setColor(color);
        return backgroundDrawable;
    }
}
