package com.galvonex.contact;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Invites colleagues to the company; INTENT_FROMWHERE says which screen asked.
 */
public class CommonInviteActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
