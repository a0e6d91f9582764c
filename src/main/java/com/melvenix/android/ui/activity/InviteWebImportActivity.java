package com.melvenix.android.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * How an administrator adds the staff in bulk from the web management console.
 */
public class InviteWebImportActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
