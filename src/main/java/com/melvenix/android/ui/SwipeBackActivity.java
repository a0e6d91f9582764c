package com.melvenix.android.ui;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * A titled screen that also closes with a swipe from its left edge to the right. The swipe is on
 * once {@link #initSwipeBack(Activity)} ran, which also sets up the title bar if that has not
 * happened yet; {@link #initActionBar(Activity)} turns it on too.
 */
public class SwipeBackActivity extends MelveNixFragmentActivity {

    private static final float EDGE_DP = 24f;

    private boolean swipeBackEnabled;
    private boolean tracking;
    private float downX;
    private float downY;

    public void initSwipeBack(Activity activity) {
        swipeBackEnabled = true;
        if (titleBar == null) {
            // A screen that only asks for the swipe still gets its title bar.
            initActionBar();
        }
    }

    @Override
    public void initActionBar(Activity activity) {
        super.initActionBar(activity);
        initSwipeBack(activity);
    }

    /**
     * A drag that starts within the left edge strip and ends more than a third of the width to
     * the right, moving more sideways than up or down, counts as back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            float edge = EDGE_DP * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    tracking = ev.getX() <= edge;
                    downX = ev.getX();
                    downY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    if (tracking) {
                        tracking = false;
                        float dx = ev.getX() - downX;
                        float dy = Math.abs(ev.getY() - downY);
                        int width = getWindow().getDecorView().getWidth();
                        if (width > 0 && dx > width / 3f && dx > dy) {
                            onBackPressed();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
