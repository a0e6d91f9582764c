/*
 * Binds the meeting_dialog_vs_privacy layout. bind takes a root that is already inflated, finds
 * four MeetingItemView rows by id and passes them with the root to the private constructor.
 * Callers then reach the rows as final fields.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;
import com.zennoria.meeting.call.ui.widget.MeetingItemView;

/**
 * View binding of meeting_dialog_vs_privacy.
 */
public final class MeetingDialogVsPrivacyBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MeetingItemView allCanLookItem;

    @NonNull
    public final MeetingItemView partCanLookItem;

    @NonNull
    public final MeetingItemView forwardItem;

    @NonNull
    public final MeetingItemView displayConnectItem;

    /**
     * Only bind calls this, so each field is set once and stays fixed.
     */
    private MeetingDialogVsPrivacyBinding(LinearLayout rootView, MeetingItemView allCanLookItem, MeetingItemView partCanLookItem, MeetingItemView forwardItem, MeetingItemView displayConnectItem) {
        this.rootView = rootView;
        this.allCanLookItem = allCanLookItem;
        this.partCanLookItem = partCanLookItem;
        this.forwardItem = forwardItem;
        this.displayConnectItem = displayConnectItem;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingDialogVsPrivacyBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or the cast throws. The layout must hold all four ids,
        // because findViewById returns null for an id it cannot find.
        return new MeetingDialogVsPrivacyBinding((LinearLayout) rootView
                , rootView.<MeetingItemView>findViewById(R.id.all_can_look_item)
                , rootView.<MeetingItemView>findViewById(R.id.part_can_look_item)
                , rootView.<MeetingItemView>findViewById(R.id.forward_item)
                , rootView.<MeetingItemView>findViewById(R.id.display_connect_item));
    }
}
