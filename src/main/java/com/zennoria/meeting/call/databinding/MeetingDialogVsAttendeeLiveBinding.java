/*
 * Wraps an inflated meeting_dialog_vs_attendee_live view whose root is a FrameLayout; bind casts
 * the root and looks up no children.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;

/**
 * View binding of meeting_dialog_vs_attendee_live.
 */
public final class MeetingDialogVsAttendeeLiveBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private MeetingDialogVsAttendeeLiveBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingDialogVsAttendeeLiveBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the given view is not a FrameLayout.
        return new MeetingDialogVsAttendeeLiveBinding((FrameLayout) rootView);
    }
}
