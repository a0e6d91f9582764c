package com.galvonex.im.chat.mult;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.List;

import app.chat.loader.ChatAdapterWrapper;

/**
 * The multi-select mode of the chat list: on entering, the action buttons are enabled for what is
 * selected; on leaving, the selection is dropped.
 */
public class MultiSelectHelper {

    private final ChatActivity activity;
    private ChatAdapterWrapper adapter;

    public MultiSelectHelper(ChatActivity activity) {
        this.activity = activity;
    }

    public void bindAdapter(ChatAdapterWrapper adapter) {
        this.adapter = adapter;
    }

    public void enter() {
        if (adapter == null) {
            return;
        }
        List<RecMessageItem> selected = adapter.getSelectedMessages();
        boolean any = !selected.isEmpty();
        activity.setDeleteEnabled(any);
        activity.setMultiSelectEnabled(any);
        activity.setMergeEnabled(any && !adapter.hasUnmergeableSelection());
    }

    public void exit() {
        if (adapter != null && adapter.isMultiSelect()) {
            adapter.setMultiSelect(false, null);
        }
    }
}
