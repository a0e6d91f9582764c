/*
 * Binds the meeting_dialog_vs_setting layout. bind takes an inflated LinearLayout root, finds the
 * title, privacy and mute MeetingItemView rows by id and hands all of them to the private
 * constructor, which stores them as final fields.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;
import com.zennoria.meeting.call.ui.widget.MeetingItemView;

/**
 * View binding of meeting_dialog_vs_setting.
 */
public final class MeetingDialogVsSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MeetingItemView titleItem;

    @NonNull
    public final MeetingItemView privacyItem;

    @NonNull
    public final MeetingItemView muteItem;

    /**
     * Reached only through bind, so the three rows are fixed once the binding exists.
     */
    private MeetingDialogVsSettingBinding(LinearLayout rootView, MeetingItemView titleItem, MeetingItemView privacyItem, MeetingItemView muteItem) {
        this.rootView = rootView;
        this.titleItem = titleItem;
        this.privacyItem = privacyItem;
        this.muteItem = muteItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingDialogVsSettingBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout. Each id must be present in the layout, since
        // findViewById returns null for a missing one.
        return new MeetingDialogVsSettingBinding((LinearLayout) rootView
                , rootView.<MeetingItemView>findViewById(R.id.title_item)
                , rootView.<MeetingItemView>findViewById(R.id.privacy_item)
                , rootView.<MeetingItemView>findViewById(R.id.mute_item));
    }
}
