package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.sjyl.yzj.R;

import app.prefs.AppPrefs;
import base.AppContext;

/**
 * Takes over the data an older install left (marks it migrated), then goes on with the intent the
 * app was started with.
 */
public class DataMigrateActivity extends KDBaseFragmentActivity {

    private static final String EXTRA_NEXT = "next_intent";

    public static void start(Intent next) {
        Intent intent = new Intent(AppContext.get(), DataMigrateActivity.class);
        intent.putExtra(EXTRA_NEXT, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.get().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_migrate_start);
        AppPrefs.getInstance().putBool("data_migrated", true);
        Intent next = getIntent().getParcelableExtra(EXTRA_NEXT);
        if (next != null) {
            startActivity(next);
        }
        finish();
    }
}
