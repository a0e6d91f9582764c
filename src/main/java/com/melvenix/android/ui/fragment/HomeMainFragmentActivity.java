package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.sjyl.yzj.R;

/**
 * The home screen after login: the user and company, and what the screen was opened with (the
 * parameters of a link, a push message).
 */
public class HomeMainFragmentActivity extends KDBaseFragmentActivity {

    private static HomeMainFragmentActivity instance;

    /**
     * Closes the home screen that is open, so the one opened next shows the account logged in
     * since.
     */
    public static void resetInstance() {
        if (instance != null) {
            instance.finish();
            instance = null;
        }
    }

    /**
     * Loads the stored user home shows, while the start screen is still up.
     */
    public static void preload() {
        Me.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.act_home_start);
        Me me = Me.get();
        ((TextView) findViewById(R.id.tv_home_user)).setText(getString(R.string.home_user_start,
                me.name == null ? "" : me.name, me.getCurrentCompanyName() == null ? "" : me.getCurrentCompanyName()));
        StringBuilder opened = new StringBuilder();
        if (getIntent().getData() != null) {
            opened.append(getIntent().getDataString()).append('\n');
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                opened.append(key).append(" = ").append(extras.get(key)).append('\n');
            }
        }
        ((TextView) findViewById(R.id.tv_home_extras)).setText(opened.toString().trim());
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
