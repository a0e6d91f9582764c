package com.galvonex.meeting.common.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The meetings a banner stands for (EXTRA_ITEMS), when there is more than one.
 */
public class MeetingListActivity extends SwipeBackActivity {

    public static final String EXTRA_ITEMS = "meeting_items";

    public static void start(Activity activity, List<AbsMeetingItem> items) {
        Intent intent = new Intent(activity, MeetingListActivity.class);
        intent.putExtra(EXTRA_ITEMS, items == null ? new ArrayList<AbsMeetingItem>() : new ArrayList<>(items));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
