/*
 * Shows the account and security screen: the bound phone number from UserPrefs, and two rows that
 * open device management and account deletion. It sets up the title bar through the swipe-back
 * base and overrides the initTitleBar hook so its own title replaces the activity label.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.galvonex.account.logout.AccountDeleteActivity;
import com.galvonex.account.safe.ManageDevicesActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

/**
 * Account and security: the bound phone, the devices the account is logged in on, and deleting
 * the account.
 */
public class AccountAndSafeActivity extends SwipeBackActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountAndSafeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_and_safe);
        // Must follow setContentView so the layout's title bar can be found; it runs the
        // initTitleBar hook below and turns on swipe back.
        initActionBar(this);
        ((TextView) findViewById(R.id.tv_bind_phone)).setText(getString(R.string.contact_phone) + " " + UserPrefs.getBindPhone());
        findViewById(R.id.tv_manage_devices).setOnClickListener(
                v -> startActivity(new Intent(this, ManageDevicesActivity.class)));
        findViewById(R.id.tv_delete_account).setOnClickListener(
                v -> startActivity(new Intent(this, AccountDeleteActivity.class)));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Runs after the default, so this title replaces the activity label that the default set.
        titleBar.setTopTitle(R.string.account_safe_title);
    }
}
