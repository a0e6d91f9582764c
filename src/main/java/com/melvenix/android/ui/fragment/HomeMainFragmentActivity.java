package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.drouter.api.DRouter;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.newappcenter.ui.home.AppCenterParentFragment;
import com.galvonex.portal.PortalFragment;
import com.galvonex.ui.activity.focuspush.dialog.NonDisturbSettingDialog;
import com.melvenix.android.dailog.NewMessageMenuPopUpWindow;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.sjyl.yzj.R;

import focuspush.FocusPushManager;
import focuspush.FocusPushSettings;
import service.HomeCreatedService;

/**
 * The home screen after login: the user and company, and what the screen was opened with (the
 * parameters of a link, a push message), and the app center. The title bar's "+" opens the
 * new-message menu.
 */
public class HomeMainFragmentActivity extends MelveNixFragmentActivity
        implements NewMessageMenuPopUpWindow.NonDisturbListener {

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
        initActionBar(this);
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
        if (savedInstanceState == null) {
            // Asked for the sessions (a tapped notification on some phones), home shows them.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_app_center, getIntent().getBooleanExtra("intent_homeMain_goto_newsMsgfragment", false)
                            ? NewMsgFragment.newInstance(2) : new AppCenterParentFragment()).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.home_portal, new PortalFragment()).commit();
        }
        for (HomeCreatedService service : DRouter.build(HomeCreatedService.class).getAllService()) {
            service.parseHomeCreated(this);
        }
        // A tapped chat notification opens its chat at its message.
        PushMessage push = (PushMessage) getIntent().getSerializableExtra(PushMessage.EXTRA_PUSH_MESSAGE);
        if (savedInstanceState == null && push != null && push.groupId != null) {
            startActivity(new Intent(this, ChatActivity.class).putExtra("groupId", push.groupId).putExtra("msgId", push.msgId));
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initTopBar() {
        titleBar.setRightBtnText("+");
        titleBar.setTopRightClickListener(v -> {
            NewMessageMenuPopUpWindow menu = new NewMessageMenuPopUpWindow(this,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            menu.setListener(this);
            menu.showAsDropDown(v);
        });
    }

    /**
     * Focus mode: leaves it when on, else offers the states to enter.
     */
    @Override
    public void onNonDisturbClick() {
        if (!FocusPushManager.getInstance().isFocusPushOn()) {
            new NonDisturbSettingDialog(this, null).show();
            return;
        }
        FocusPushManager.getInstance().switchState("none", (isSuccess, info, e) -> {
            if (isSuccess && info != null) {
                FocusPushSettings.saveState(info.getState());
                FocusPushSettings.saveStateType(FocusPushSettings.toStateType(info.getState()));
            }
        });
    }
}
