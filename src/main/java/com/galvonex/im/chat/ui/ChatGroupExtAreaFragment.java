/*
 * Shows a fixed tip in a text view that starts hidden; refresh, also run on a group change, shows
 * it only while the host chat screen's group is an external group.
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
import com.sjyl.yzj.R;

/**
 * The strip over an external group's messages telling that people of other companies are in it.
 */
public class ChatGroupExtAreaFragment extends Fragment {

    private TextView strip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        strip = new TextView(inflater.getContext());
        strip.setText(R.string.im_ext_group_tip);
        strip.setVisibility(View.GONE);
        return strip;
    }

    public void refresh() {
        Group group = getActivity() instanceof ChatActivity ? ((ChatActivity) getActivity()).group : null;
        if (strip != null) {
            // A missing group or a non-ChatActivity host hides the strip; before onCreateView
            // strip is null and nothing changes.
            strip.setVisibility(group != null && group.isExtGroup() ? View.VISIBLE : View.GONE);
        }
    }

    public void onGroupChangeEvent() {
        refresh();
    }
}
