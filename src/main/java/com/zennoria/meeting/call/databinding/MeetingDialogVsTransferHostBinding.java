/*
 * Binds the meeting_dialog_vs_transfer_host layout. bind casts the root to FrameLayout and finds
 * only the RecyclerView; the constructor fills refreshLayout from the root itself.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of meeting_dialog_vs_transfer_host.
 */
public final class MeetingDialogVsTransferHostBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    /** The root: the list pulls up to load more. */
    @NonNull
    public final FrameLayout refreshLayout;

    private MeetingDialogVsTransferHostBinding(FrameLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        // getRoot() and refreshLayout therefore return the same object.
        this.refreshLayout = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingDialogVsTransferHostBinding bind(@NonNull View rootView) {
        // Only recycler_view is looked up. A view passed in that is not a FrameLayout makes the
        // cast throw.
        return new MeetingDialogVsTransferHostBinding((FrameLayout) rootView
                , rootView.<RecyclerView>findViewById(R.id.recycler_view));
    }
}
