package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * One announcement of a group (extras groupId, noticeId).
 */
public class AnnouncementDetailActivity extends SwipeBackActivity {

    public static void start(Context context, String groupId, String noticeId) {
        Intent intent = new Intent(context, AnnouncementDetailActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("noticeId", noticeId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
