package com.galvonex.contact.contactTab.ui;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The contacts tab as a screen of its own.
 */
public class ContactV10Activity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
