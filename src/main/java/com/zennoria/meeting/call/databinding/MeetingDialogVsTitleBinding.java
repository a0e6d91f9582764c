/*
 * Binds the meeting_dialog_vs_title layout. bind casts the inflated root to LinearLayout and finds
 * the title EditText and the clear ImageView by id, so callers reach both through final fields.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;

/**
 * View binding of meeting_dialog_vs_title.
 */
public final class MeetingDialogVsTitleBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText titleEdit;

    @NonNull
    public final ImageView clearButton;

    private MeetingDialogVsTitleBinding(LinearLayout rootView, EditText titleEdit, ImageView clearButton) {
        this.rootView = rootView;
        this.titleEdit = titleEdit;
        this.clearButton = clearButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingDialogVsTitleBinding bind(@NonNull View rootView) {
        // The given view must be a LinearLayout, and the views with title_edit and clear_button
        // ids must be an EditText and an ImageView.
        return new MeetingDialogVsTitleBinding((LinearLayout) rootView
                , rootView.<EditText>findViewById(R.id.title_edit)
                , rootView.<ImageView>findViewById(R.id.clear_button));
    }
}
