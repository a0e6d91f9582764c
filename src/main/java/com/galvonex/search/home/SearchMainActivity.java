/*
 * The search screen; start opens it with the keyword under EXTRA_KEYWORD, and onCreate sets up its
 * action bar.
 */
package com.galvonex.search.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The search screen, started on a keyword (EXTRA_KEYWORD).
 */
public class SearchMainActivity extends SwipeBackActivity {

    public static final String EXTRA_KEYWORD = "keyword";

    public static void start(Activity activity, String keyword) {
        Intent intent = new Intent(activity, SearchMainActivity.class);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(this);
    }
}
