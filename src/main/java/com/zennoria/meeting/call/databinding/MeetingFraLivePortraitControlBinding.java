/*
 * Binds the portrait control layout of a live meeting. inflate inflates the layout without
 * attaching it, adds the root to parent if asked, and passes the FrameLayout root to the
 * constructor. The constructor finds every child by id: the top control and its shadows, the
 * stop-share text, the comment and con-mike lists, and separate host and audience bottom layouts
 * with their own comment and action views. It also binds the included input layout through
 * MeetingFraLivePortraitInputBinding.bind.
 */
package com.zennoria.meeting.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;
import com.zennoria.meeting.call.ui.widget.LiveCommentLayout;
import com.zennoria.meeting.call.ui.widget.LiveTopControlView;
import com.zennoria.meeting.call.ui.widget.MeetingActionView;

/**
 * View binding of meeting_fra_live_portrait_control: the controls over a live meeting in
 * portrait.
 */
public final class MeetingFraLivePortraitControlBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final LiveTopControlView topControl;
    @NonNull
    public final View topShadow;
    @NonNull
    public final View bottomShadow;
    @NonNull
    public final TextView stopShareTv;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final RecyclerView commentRv;
    @NonNull
    public final RecyclerView conMikeRv;
    @NonNull
    public final LinearLayout hostBottomLayout;
    @NonNull
    public final LiveCommentLayout hostCommentLayout;
    @NonNull
    public final LinearLayout hostActionLayout;
    @NonNull
    public final MeetingActionView micAction;
    @NonNull
    public final MeetingActionView attendeeAction;
    @NonNull
    public final TextView hostMoreAction;
    @NonNull
    public final LinearLayout audienceBottomLayout;
    @NonNull
    public final LiveCommentLayout audienceCommentLayout;
    @NonNull
    public final MeetingActionView applyAction;
    @NonNull
    public final TextView audienceMoreAction;
    @NonNull
    public final MeetingFraLivePortraitInputBinding meetingFraLivePortraitInput;

    /**
     * The lookups run here in the constructor, not in a static bind, so every field is set by the
     * time inflate returns. An id missing from the layout leaves its field null.
     */
    private MeetingFraLivePortraitControlBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        topControl = rootView.findViewById(R.id.top_control);
        topShadow = rootView.findViewById(R.id.top_shadow);
        bottomShadow = rootView.findViewById(R.id.bottom_shadow);
        stopShareTv = rootView.findViewById(R.id.stop_share_tv);
        contentLayout = rootView.findViewById(R.id.content_layout);
        commentRv = rootView.findViewById(R.id.comment_rv);
        conMikeRv = rootView.findViewById(R.id.con_mike_rv);
        hostBottomLayout = rootView.findViewById(R.id.host_bottom_layout);
        hostCommentLayout = rootView.findViewById(R.id.host_comment_layout);
        hostActionLayout = rootView.findViewById(R.id.host_action_layout);
        micAction = rootView.findViewById(R.id.mic_action);
        attendeeAction = rootView.findViewById(R.id.attendee_action);
        hostMoreAction = rootView.findViewById(R.id.host_more_action);
        audienceBottomLayout = rootView.findViewById(R.id.audience_bottom_layout);
        audienceCommentLayout = rootView.findViewById(R.id.audience_comment_layout);
        applyAction = rootView.findViewById(R.id.apply_action);
        audienceMoreAction = rootView.findViewById(R.id.audience_more_action);
        // The included layout's root has the id meeting_fra_live_portrait_input. Its own binding
        // finds the children inside it, and that root must be a FrameLayout or the cast in bind
        // throws.
        meetingFraLivePortraitInput = MeetingFraLivePortraitInputBinding.bind(
                rootView.findViewById(R.id.meeting_fra_live_portrait_input));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingFraLivePortraitControlBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, the inflater returns the layout's own FrameLayout rather than
        // parent. Passing parent still lets the root's layout params be built for that parent.
        View root = inflater.inflate(R.layout.meeting_fra_live_portrait_control, parent, false);
        // Adding the root here gives the same result as attaching during inflation, while the
        // binding still wraps the FrameLayout. When attachToParent is true, parent must not be
        // null.
        if (attachToParent) {
            parent.addView(root);
        }
        return new MeetingFraLivePortraitControlBinding((FrameLayout) root);
    }
}
