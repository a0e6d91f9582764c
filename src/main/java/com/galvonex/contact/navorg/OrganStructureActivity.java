package com.galvonex.contact.navorg;

import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The company's organisation chart; a link opens it at the department in EXTRA_ORG_ID.
 */
public class OrganStructureActivity extends SwipeBackActivity {

    public static final String EXTRA_FROM_SCHEME = "intent_isform_scheme";
    public static final String EXTRA_ORG_ID = "intent_scheme_orgid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
