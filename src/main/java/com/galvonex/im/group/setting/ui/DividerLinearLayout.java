/*
 * Inserts a thin horizontal divider view after every child except the last once the layout is
 * inflated, then, before each measure pass, makes each divider follow the visibility of the item
 * above it. The child list then alternates item and divider, so onMeasure expects items at even
 * indices and dividers at odd ones; children added or removed after inflation would break that
 * pairing.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.util2.CommonUtils;

/**
 * 外层包裹了 DividerLinearLayout 被包裹的 View 将会设置在分割线之上
 * 第一个和最后一个 View 不会画分割线
 */
public class DividerLinearLayout extends LinearLayout {

    public DividerLinearLayout(Context context) {
        super(context);
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        // Runs childCount - 1 times. With items A, B, C, inserting at index cursor * 2 + 1 gives
        // A,D,B,C and then A,D,B,D,C, because each insertion shifts the later items by one.
        for (int cursor = 0; cursor < childCount - 1; ++cursor) {
            View dividerView = new View(getContext());
            dividerView.setBackgroundColor(Color.parseColor("#EEEFF5"));
            int dividerWidth, horMargin;
            // The layout editor preview gets fixed pixel sizes instead of the dp2px conversion.
            if (isInEditMode()) {
                dividerWidth = 2;
                horMargin = 36;
            } else {
                dividerWidth = CommonUtils.dp2px(getContext(), 0.67f);
                horMargin = CommonUtils.dp2px(getContext(), 12);
            }
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerWidth);
            params.leftMargin = horMargin;
            addView(dividerView, cursor * 2 + 1, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i * 2 + 1 < getChildCount(); ++i) {
            View view = getChildAt(i * 2);
            //当前view不可见，下面的分割线也不可见
            if (view.getVisibility() == GONE) {
                getChildAt(i * 2 + 1).setVisibility(GONE);
            } else {
                getChildAt(i * 2 + 1).setVisibility(VISIBLE);
            }
        }

        //最后一个item的分割线永远不显示
        if (getChildAt(getChildCount() - 1).getVisibility() == GONE) {
            for (int i = getChildCount() - 1; i > 0 ; i -= 2) {
                View view = getChildAt(i - 1);
                if (view.getVisibility() == VISIBLE) {
                    view.setVisibility(GONE);
                    break;
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
