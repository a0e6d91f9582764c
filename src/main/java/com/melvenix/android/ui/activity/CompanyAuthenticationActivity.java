/*
 * Sets no layout, so initActionBar finds no bar in one, builds the default title bar, and turns on
 * swipe back.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * Where an administrator has the company verified.
 */
public class CompanyAuthenticationActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
