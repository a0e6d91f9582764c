package com.galvonex.appcenter.ui;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The app center, opened on a brand's apps with its banner (extras BUNDLE_SHOW_TYPE, bundle_extra_lightapp, bundle_extra_banner).
 */
public class AppCenterNetActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
