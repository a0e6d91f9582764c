package com.galvonex.privacy;

import android.os.Bundle;

import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.sjyl.yzj.R;

import hybrid.HybridDebugHelper;

/**
 * The privacy policy shown on the first start: accepting it is kept and answers RESULT_OK;
 * declining (or going back) answers RESULT_CANCELED.
 */
public class StartPrivacyActivity extends KDBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_start);
        findViewById(R.id.btn_privacy_accept).setOnClickListener(v -> {
            HybridDebugHelper.setPrivacyAccepted(true);
            setResult(RESULT_OK);
            finish();
        });
        findViewById(R.id.btn_privacy_decline).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
    }
}
