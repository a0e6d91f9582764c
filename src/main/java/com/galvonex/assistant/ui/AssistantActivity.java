/*
 * Opens the assistant screen, optionally with an AssistantJump stored under EXTRA_JUMP; start
 * opens it with no jump.
 */
package com.galvonex.assistant.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.assistant.net.model.AssistantJump;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The assistant's screen; an assistant link hands it where to start (EXTRA_JUMP).
 */
public class AssistantActivity extends SwipeBackActivity {

    public static final String EXTRA_JUMP = "assistant_jump";

    public static void start(Context context) {
        startWithJump(context, null);
    }

    public static void startWithJump(Context context, AssistantJump jump) {
        Intent intent = new Intent(context, AssistantActivity.class);
        // With a null jump the extra is left out entirely, so the screen finds no EXTRA_JUMP.
        if (jump != null) {
            intent.putExtra(EXTRA_JUMP, jump);
        }
        // A context that is not an Activity, such as an application or a service, has no task to
        // start into, so Android requires FLAG_ACTIVITY_NEW_TASK.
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
