/*
 * Hosts the group chat settings screen and leaves its behaviour to a GroupSettingPresenter, which
 * is created in onCreate and destroyed in onDestroy. Every finish() call, including the one from
 * the light_app_share broadcast, is handed to presenter.exit. finishWithResult is the path that
 * sets RESULT_OK and actually closes the activity. Activity results are forwarded to the
 * presenter, and group change notifications make it refresh when they concern this screen's group.
 */
package com.galvonex.im.group.setting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.dao.GroupChangeDispatcher;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;
import com.galvonex.utils.SystemBarHelper;

import org.apache.commons.lang3.ArrayUtils;

/**
 * 群聊设置Activity
 */
public class GroupSettingActivity extends SwipeBackActivity {

    private GroupSettingPresenter presenter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.ext_501);
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTitlebarBackground(0xffffffff);
    }

    @Override
    public void finish() {
        // Does not close the activity here; in this class only finishWithResult reaches
        // super.finish().
        presenter.exit(null);
    }

    /**
     * 接收到该广播后，关闭
     */
    private void registerShareReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("light_app_share");
        registerReceiver(shareReceiver, filter);
    }

    private BroadcastReceiver shareReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The isFinishing check keeps a broadcast from starting another exit while the
            // activity is already closing.
            if (intent.getAction().equals("light_app_share") && !isFinishing()) {
                finish();
            }
        }
    };

    public void finishWithResult(Intent data) {
        setResult(RESULT_OK, data);
        // Calls super.finish directly, because the overridden finish would route back into
        // presenter.exit; the slide-out-to-right animation is applied afterwards.
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);
        initActionBar(this);
        SystemBarHelper systemBarHelper = new SystemBarHelper();
        systemBarHelper.setStyle(1);
        systemBarHelper.setColor(0);
        systemBarHelper.setLightMode(true);
        systemBarHelper.apply(this);

        // The presenter is created and initialised before the receiver and the dispatcher listener
        // are registered, since both callbacks call into it.
        presenter = new GroupSettingPresenter(this);
        presenter.init();
        registerShareReceiver();

        GroupChangeDispatcher.getInstance().register(this, new GroupChangeDispatcher.OnChangeListener() {
            @Override
            public void onChanged(String[] data, String[] data2) {
                String groupId = getIntent().getStringExtra("groupId");
                // A null data array counts as a change to every group; otherwise the screen
                // refreshes only when the array contains its own groupId extra.
                if (data == null || ArrayUtils.contains(data, groupId)) {
                    presenter.refresh();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreate are undone before the presenter is destroyed.
        unregisterReceiver(shareReceiver);
        GroupChangeDispatcher.getInstance().unregister(this);
        presenter.destroy();
    }
}
