/*
 * Opens the review screen for one join request, passing its id in EXTRA_REQUEST_ID.
 */
package com.galvonex.im.group.invite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * A request to join a group, for its administrator to review (EXTRA_REQUEST_ID).
 */
public class GroupInviteDetailActivity extends SwipeBackActivity {

    public static final String EXTRA_REQUEST_ID = "requestId";

    public static Intent createIntent(Context context, String requestId) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra(EXTRA_REQUEST_ID, requestId);
        // Starting an activity from a non-Activity context, such as the application or a service,
        // needs a new task, so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
