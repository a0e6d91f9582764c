/*
 * A text view styled as a rounded red label. Given a target, it moves that target into a new frame
 * at the same spot in its parent and stacks itself on top, placed by the gravity of the badge
 * position. It stays gone until show, setBadgeSize or non-empty setText makes it visible, and hide
 * makes it gone again.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red label over a corner of another view (the target): the target is wrapped in a frame
 * that holds both. Hidden until shown or given text.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Top right by default; any value other than 1 to 5 also maps to top right in gravity.
     */
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of 100 px exceeds half the height of a small badge, giving round ends.
        background.setCornerRadius(100);
        setBackground(background);
        setVisibility(GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    /**
     * The target is removed before the frame takes its index and layout params, since a view can
     * have only one parent; siblings and parent rules keep their place and the target then fills
     * the frame. A target with no parent is wrapped in a frame that is attached nowhere.
     */
    private void attachTo(View target) {
        FrameLayout frame = new FrameLayout(getContext());
        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            // Params are read before removal and handed to the frame, so it inherits the target's
            // size and rules.
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            group.addView(frame, index, params);
        }
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Gravity is fixed at attach time from badgePosition, which here is still the default
        // because the constructor attaches.
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, gravity()));
    }

    private int gravity() {
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                return Gravity.START | Gravity.TOP;
            case POSITION_BOTTOM_LEFT:
                return Gravity.START | Gravity.BOTTOM;
            case POSITION_BOTTOM_RIGHT:
                return Gravity.END | Gravity.BOTTOM;
            case POSITION_CENTER:
                return Gravity.CENTER;
            default:
                return Gravity.END | Gravity.TOP;
        }
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        // Only a badge already in a frame is moved and relaid out at once; otherwise the stored
        // position applies when setBadgeSize creates params.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity();
            requestLayout();
        }
    }

    /**
     * Sizes the badge in pixels.
     */
    public void setBadgeSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Existing params are resized in place, keeping their gravity.
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        } else {
            // A badge with no params yet gets frame params carrying the current gravity.
            setLayoutParams(new FrameLayout.LayoutParams(width, height, gravity()));
        }
        // Sizing also makes the badge visible.
        show();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Null or empty text leaves visibility unchanged, so clearing the text does not hide the
        // badge; hide does.
        if (text != null && text.length() > 0) {
            setVisibility(VISIBLE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
