package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.sjyl.yzj.R;
import com.galvonex.utils.StatusBarUtils;

import app.util2.ActivityLauncher;

@Router(uri = "cloudhub://new/message")
public class NewMsgActivity extends SwipeBackActivity {
    /**
     * Defaults to 1, the public-account view, when the intent has no "ShowType" extra.
     */
    private int showType;
    private String publicId;
    private String groupName;
    private Group currentGroup;
    private String networkId = "";

    // Sets up the title bar for the show type passed in the intent
    private void applyShowType(int showType) {
        // Types 3 and 5 take their title from the "GroupName" extra. Any value not listed leaves
        // the title bar unchanged.
        switch (showType) {
            case 3:
            case 5:
                titleBar.setTopTitle(groupName);
                break;
            case 1:
                titleBar.setTopTitle(R.string.title_public_account_kingdee);
                titleBar.setRightBtnStatus(View.VISIBLE);
                titleBar.setRightBtnText(getString(R.string.subscribe));
                // Only type 1 shows the right button, which opens PublicSubscriptionActivity.
                titleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.start(
                                NewMsgActivity.this,
                                PublicSubscriptionActivity.class);

                    }
                });
                break;
            case 2:
                titleBar.setTopTitle(R.string.title_mutil_sessions);
                break;
            case 8:
                titleBar.setTopTitle(R.string.title_do_not_disturb_folded_group);
                break;
            case 9:
                titleBar.setTopTitle(R.string.title_external_groups_folded_group);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();

        titleBar.setTopTitle(R.string.title_public_account);

        // The button starts out hidden, so only type 1 shows it.
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    public void readIntentExtras(Intent intent) {
        // After finish() on a null intent, onCreate still builds the fragment from the unset
        // fields, with showType 0.
        if (intent == null) {
            finish();
            return;
        }
        showType = intent.getIntExtra("ShowType", 1);
        publicId = intent.getStringExtra("PublicId");
        groupName = intent.getStringExtra("GroupName");
        currentGroup = (Group) intent.getSerializableExtra("CurrentGroup");
        // A missing extra sets networkId to null, replacing its "" start value.
        networkId = intent.getStringExtra("networkId");
        applyShowType(showType);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);
        readIntentExtras(getIntent());

        FragmentTransaction fragmentTrans = getSupportFragmentManager()
                .beginTransaction();
        NewMsgFragment mNewMsgFragment = NewMsgFragment.newInstance(showType);

        mNewMsgFragment.setPublicId(publicId);
        mNewMsgFragment.setCurrentGroup(currentGroup);
        mNewMsgFragment.setEmbedded(false);
        mNewMsgFragment.setNetworkId(networkId);
        fragmentTrans.replace(R.id.group_timeline, mNewMsgFragment);
        // Unlike commit(), this call does not throw if the activity's state has already been
        // saved.
        fragmentTrans.commitAllowingStateLoss();

        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarMode(1);
        statusBarUtils.setStatusBarColor(0);
        statusBarUtils.setDarkFont(true);
        statusBarUtils.apply(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
