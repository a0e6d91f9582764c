/*
 * Static picture check-in recommendation screen that only inflates its layout, sets the title and
 * hides the right title-bar button.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

public class MobilePicSignRecommendActivity extends SwipeBackActivity {

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.checkin_pic_sign_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picsign_recommend);
        initActionBar(this);
    }
}
