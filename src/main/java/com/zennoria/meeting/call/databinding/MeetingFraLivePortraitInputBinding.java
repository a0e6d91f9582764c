/*
 * Binds the comment input of the portrait live meeting: a mask view, a panel, a bar, the text
 * field, an action text and a send text. bind casts the given root to FrameLayout, and the
 * constructor finds each child by id under that root. MeetingFraLivePortraitControlBinding uses it
 * to wrap this layout where it is included in the control layout.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.sjyl.yzj.R;

/**
 * View binding of meeting_fra_live_portrait_input: the comment input over the live meeting.
 */
public final class MeetingFraLivePortraitInputBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View meetingFraLivePortraitInputMask;
    @NonNull
    public final LinearLayout meetingFraLivePortraitInputPanel;
    @NonNull
    public final LinearLayout meetingFraLivePortraitInputBar;
    @NonNull
    public final EditText meetingFraLivePortraitInputEt;
    @NonNull
    public final TextView meetingFraLivePortraitInputAction;
    @NonNull
    public final TextView meetingFraLivePortraitInputSend;

    /**
     * findViewById searches only below the given root, so the ids resolve inside this included
     * layout even when it sits in a larger one. A missing id leaves its field null.
     */
    private MeetingFraLivePortraitInputBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        meetingFraLivePortraitInputMask = rootView.findViewById(R.id.meeting_fra_live_portrait_input_mask);
        meetingFraLivePortraitInputPanel = rootView.findViewById(R.id.meeting_fra_live_portrait_input_panel);
        meetingFraLivePortraitInputBar = rootView.findViewById(R.id.meeting_fra_live_portrait_input_bar);
        meetingFraLivePortraitInputEt = rootView.findViewById(R.id.meeting_fra_live_portrait_input_et);
        meetingFraLivePortraitInputAction = rootView.findViewById(R.id.meeting_fra_live_portrait_input_action);
        meetingFraLivePortraitInputSend = rootView.findViewById(R.id.meeting_fra_live_portrait_input_send);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MeetingFraLivePortraitInputBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the view passed in is a FrameLayout.
        return new MeetingFraLivePortraitInputBinding((FrameLayout) rootView);
    }
}
