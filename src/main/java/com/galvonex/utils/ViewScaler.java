/*
 * Scales view sizes, margins and padding by the ratio of the screen height to a design height.
 * scaleViewTree walks the hierarchy and applies scaleView to every leaf view, passing each stored
 * pixel value through px2dp and multiplying it by the ratio. Container views are not scaled
 * themselves, and each call scales the current values again, so two calls compound.
 */
package com.galvonex.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util2.CommonUtils;

/**
 * 页面等比缩放
 *
 */
public class ViewScaler {

    /**
     * 缩放单个控件
     * @param context
     * @param view
     * @param baseScreenHeight
     */
    public static void scaleView(Context context, View view, int baseScreenHeight) {
        double height = context.getResources().getDisplayMetrics().heightPixels;//设备屏幕高度
        // A 1920-pixel-high screen with a base height of 1280 gives a scale of 1.5. Each result is
        // truncated by its int cast.
        double scale = height / baseScreenHeight;//设备高度/UI画板高度
        //高度和宽度
        if (view instanceof ImageView) {
            // Only positive sizes are scaled, which leaves MATCH_PARENT and WRAP_CONTENT, both
            // negative constants, untouched. Views that are not images keep their size.
            if (view.getLayoutParams().height > 0 && view.getLayoutParams().width > 0) {
                view.getLayoutParams().height = (int) (CommonUtils.px2dp(context, view.getLayoutParams().height) * scale);
                view.getLayoutParams().width = (int) (CommonUtils.px2dp(context, view.getLayoutParams().width) * scale);
            }
        }
        //外边距
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The cast in the statement above throws ClassCastException when the layout params have no
        // margins, so every leaf must sit in a parent whose params support margins.
        marginLayoutParams.leftMargin = (int) (CommonUtils.px2dp(context, marginLayoutParams.leftMargin) * scale);
        marginLayoutParams.topMargin = (int) (CommonUtils.px2dp(context, marginLayoutParams.topMargin) * scale);
        marginLayoutParams.rightMargin = (int) (CommonUtils.px2dp(context, marginLayoutParams.rightMargin) * scale);
        marginLayoutParams.bottomMargin = (int) (CommonUtils.px2dp(context, marginLayoutParams.bottomMargin) * scale);
        //内边距
        view.setPadding((int) (CommonUtils.px2dp(context, view.getPaddingLeft()) * scale),
                (int) (CommonUtils.px2dp(context, view.getPaddingTop()) * scale),
                (int) (CommonUtils.px2dp(context, view.getPaddingRight()) * scale),
                (int) (CommonUtils.px2dp(context, view.getPaddingBottom()) * scale));
    }

    /**
     * 缩放整体视图
     * @param context
     * @param viewGroup 根布局
     * @param baseScreenHeight 来源测量的画板高度
     */
    public static void scaleViewTree(Context context, ViewGroup viewGroup, int baseScreenHeight) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                scaleViewTree(context, (ViewGroup) view, baseScreenHeight);
            } else {
                scaleView(context, view, baseScreenHeight);
            }
        }
    }
}
