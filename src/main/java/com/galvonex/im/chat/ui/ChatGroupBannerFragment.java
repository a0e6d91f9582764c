/*
 * Shows the group's notice in a plain text view that starts hidden. refresh, also run on a group
 * change, reads the notice from the host chat screen's group and shows or hides the view to match.
 */
package com.galvonex.im.chat.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.Group;

/**
 * The banner above a group chat's messages: the group's notice, when it has one.
 */
public class ChatGroupBannerFragment extends Fragment {

    private TextView banner;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        banner = new TextView(inflater.getContext());
        banner.setVisibility(View.GONE);
        return banner;
    }

    public void refresh() {
        // Outside a ChatActivity, or with no group yet, the notice is null and the banner is
        // hidden.
        Group group = getActivity() instanceof ChatActivity ? ((ChatActivity) getActivity()).group : null;
        String notice = noticeOf(group);
        // Before onCreateView the view is null, so refresh then changes nothing.
        updateVisibility(notice != null, false);
        if (banner != null && notice != null) {
            banner.setText(notice);
        }
    }

    public void onGroupChangeEvent() {
        refresh();
    }

    /**
     * Shows or hides the banner; animate is not used.
     */
    public void updateVisibility(boolean show, boolean animate) {
        if (banner != null) {
            banner.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private static String noticeOf(Group group) {
        if (group == null || group.param == null) {
            return null;
        }
        try {
            // optString gives an empty string for an absent key, so a param of {} hides the banner
            // just as a param that is no JSON object does.
            String notice = new org.json.JSONObject(group.param).optString("notice");
            return notice.isEmpty() ? null : notice;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
