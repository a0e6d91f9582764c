/*
 * Binds one view_condition_item layout: inflate builds the view and attaches it on request, and
 * the constructor keeps the root as conditionLayout and finds the text and icon once.
 */
package com.galvonex.biz.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.galvonex.biz.search.R;

/**
 * The views of layout view_condition_item: one search filter chip.
 */
public final class ViewConditionItemBinding implements ViewBinding {

    public final LinearLayout conditionLayout;
    public final TextView conditionText;
    public final ImageView conditionIcon;

    private ViewConditionItemBinding(LinearLayout root) {
        conditionLayout = root;
        conditionText = root.findViewById(R.id.condition_text);
        conditionIcon = root.findViewById(R.id.condition_icon);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return conditionLayout;
    }

    /**
     * With attachToParent the chip is added to parent as its last child.
     */
    public static ViewConditionItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, so the root still gets layout parameters of
        // the parent's type, and attaching is done by hand below; parent must not be null when
        // attachToParent is true, or addView throws.
        View root = inflater.inflate(R.layout.view_condition_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The binding is returned whether or not the view was attached, and the cast needs the
        // layout's root to be a LinearLayout.
        return new ViewConditionItemBinding((LinearLayout) root);
    }
}
