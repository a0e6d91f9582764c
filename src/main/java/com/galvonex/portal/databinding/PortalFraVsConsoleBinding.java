/*
 * Wraps an inflated console layout: bind looks up the eye ImageView under the root once, so
 * callers read fields instead of searching views.
 */
package com.galvonex.portal.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;

/**
 * View binding of portal_fra_vs_console: the console's container and the eye that opens it.
 */
public final class PortalFraVsConsoleBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView eye;

    private PortalFraVsConsoleBinding(@NonNull FrameLayout rootView, @NonNull ImageView eye) {
        this.rootView = rootView;
        this.eye = eye;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PortalFraVsConsoleBinding bind(@NonNull View rootView) {
        // The cast requires the layout's root to be a FrameLayout, and getRoot hands back that
        // same view.
        return new PortalFraVsConsoleBinding((FrameLayout) rootView, rootView.findViewById(R.id.eye));
    }
}
