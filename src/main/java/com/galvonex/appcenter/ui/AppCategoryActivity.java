package com.galvonex.appcenter.ui;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The light apps of one brand or category (extra bundle_extra_lightapp, a LightAppBrand).
 */
public class AppCategoryActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
