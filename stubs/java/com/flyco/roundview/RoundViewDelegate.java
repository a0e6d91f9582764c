// Stand-in for the flyco RoundView library (not served): draws its view's background as a rounded
// rectangle with a fill and a stroke. Sizes are in pixels.
package com.flyco.roundview;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class RoundViewDelegate {

    private final View view;
    private int backgroundColor;
    private int strokeWidth;
    private int strokeColor;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;

    public RoundViewDelegate(View view) {
        this.view = view;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        update();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        update();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        update();
    }

    public void setTopLeftRadius(float radius) {
        topLeftRadius = radius;
        update();
    }

    public void setTopRightRadius(float radius) {
        topRightRadius = radius;
        update();
    }

    public void setBottomLeftRadius(float radius) {
        bottomLeftRadius = radius;
        update();
    }

    public void setBottomRightRadius(float radius) {
        bottomRightRadius = radius;
        update();
    }

    /**
     * Each setter builds a new GradientDrawable for the normal state only and replaces the view
     * background; the RoundView library also supports a pressed-state background colour, which
     * this stub lacks.
     */
    private void update() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(backgroundColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        view.setBackground(drawable);
    }
}
