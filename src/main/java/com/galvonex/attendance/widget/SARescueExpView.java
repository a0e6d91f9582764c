package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The entry to the clock-ins that still wait for upload.
 */
public class SARescueExpView extends TextView {

    public SARescueExpView(Context context) {
        super(context);
    }

    public SARescueExpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
