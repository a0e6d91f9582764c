package com.galvonex.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The column of floating balls: the meeting ball on top of the web task ball. It is rounded on
 * the side away from the screen edge it is docked to.
 */
public class MultiFloatBallContainer extends LinearLayout {

    /**
     * CONTAINER holds a meeting ball (and maybe a web task); ONLY_TASK holds a web task alone.
     */
    public enum FloatType {
        CONTAINER,
        ONLY_TASK
    }

    public enum Location {
        LEFT,
        RIGHT
    }

    private FloatType floatType = FloatType.ONLY_TASK;
    private Location location = Location.RIGHT;

    public MultiFloatBallContainer(Context context) {
        this(context, null);
    }

    public MultiFloatBallContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        updateBackground();
    }

    public void setFloatType(FloatType floatType) {
        this.floatType = floatType;
        updateBackground();
    }

    public void setLocation(Location location) {
        this.location = location;
        updateBackground();
    }

    public Location getLocation() {
        return location;
    }

    /**
     * The width last measured, or the width the content asks for when not measured yet.
     */
    public int getCurrentMeasuredWidth() {
        if (getMeasuredWidth() == 0) {
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        return getMeasuredWidth();
    }

    private void updateBackground() {
        if (floatType == FloatType.ONLY_TASK) {
            setBackground(null);
            return;
        }
        float radius = 24 * getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadii(location == Location.LEFT
                ? new float[]{0, 0, radius, radius, radius, radius, 0, 0}
                : new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        setBackground(background);
    }
}
