/*
 * Keeps a refreshing flag and shows it only by dimming the whole frame to half opacity while the
 * flag is true; isRefreshing reports the flag as last set.
 */
package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that shows a loading state at its top while refreshing.
 */
public class PtrV9TopLoadingFrameLayout extends FrameLayout {

    private boolean refreshing;

    public PtrV9TopLoadingFrameLayout(Context context) {
        super(context);
    }

    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setting false restores full opacity, replacing any alpha set on the frame elsewhere.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setAlpha(refreshing ? 0.5f : 1f);
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
