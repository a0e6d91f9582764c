package com.galvonex.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvonex.account.login.activity.LoginActivity;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.sjyl.yzj.R;

/**
 * The introduction shown before the first login; its start button (and skip, when offered) goes on
 * to the login page or back to the caller.
 */
public class GuideActivity extends KDBaseFragmentActivity {

    private static final String EXTRA_SHOW_SKIP = "show_skip";
    private static final String EXTRA_OPEN_LOGIN = "open_login";

    public static void openGuide(Activity activity) {
        openGuideWithOptions(activity, true, true);
    }

    /**
     * @param showSkip  whether the guide offers to skip it
     * @param openLogin whether leaving the guide opens the login page
     */
    public static void openGuideWithOptions(Activity activity, boolean showSkip, boolean openLogin) {
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.putExtra(EXTRA_SHOW_SKIP, showSkip);
        intent.putExtra(EXTRA_OPEN_LOGIN, openLogin);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide_start);
        View skip = findViewById(R.id.btn_guide_skip);
        skip.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_SKIP, true) ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> leave());
        findViewById(R.id.btn_guide_start).setOnClickListener(v -> leave());
    }

    private void leave() {
        if (getIntent().getBooleanExtra(EXTRA_OPEN_LOGIN, true)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}
