/*
 * start copies the items into the launching intent. onCreate reads them back, shows one text row
 * per title and, on a tap, joins that item's meeting and closes. The list and titles share
 * indexes, which is how a tapped position finds its item.
 */
package com.galvonex.meeting.common.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The meetings a banner stands for (EXTRA_ITEMS), when there is more than one; a tap joins one.
 */
public class MeetingListActivity extends SwipeBackActivity {

    public static final String EXTRA_ITEMS = "meeting_items";

    public static void start(Activity activity, List<AbsMeetingItem> items) {
        Intent intent = new Intent(activity, MeetingListActivity.class);
        // Copying into an ArrayList gives a Serializable list for the extra. A null list becomes
        // an empty one, so the screen opens with no rows.
        intent.putExtra(EXTRA_ITEMS, items == null ? new ArrayList<AbsMeetingItem>() : new ArrayList<>(items));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        List<AbsMeetingItem> items = (List<AbsMeetingItem>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        List<String> titles = new ArrayList<>();
        // titles keeps the item order, so a row's position indexes straight back into items.
        for (AbsMeetingItem item : items) {
            titles.add(item.getTitle());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The meeting is joined with this activity before the list finishes.
            items.get(position).join(this);
            finish();
        });
        setContentView(list);
        initActionBar(this);
    }
}
