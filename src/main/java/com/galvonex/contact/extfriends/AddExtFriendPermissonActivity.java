/*
 * Shows three privacy switches: whether outside people may add the user, whether they must send a
 * verification request, and whether invitations to outside group chats need the user's approval.
 * The first two are always sent to the server together through SetUserExtProfileRequest and cached
 * in UserPrefs once the server accepts them. The group-approval flag is cached in YzjPrefs under
 * "extGroupNeedAgree", and the user's change is posted to setStatus.action. loadStatus reads the
 * server value from getStatus.action and updates the cache and the switch when they differ. The
 * cache is compared before each post, so putting a cached value back on the switch sends nothing.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.sjyl.yzj.R;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.RequestCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserExtProfileRequest;
import com.galvonex.ui.common.CommonListItem;

import app.prefs.YzjPrefs;

import logging.Logger;

import app.util2.ToastUtils;

public class AddExtFriendPermissonActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = AddExtFriendPermissonActivity.class.getSimpleName();
    /**
     * Switch row for "outside people can add me"; its checked state also decides whether
     * sendVerifyItem is shown.
     */
    CommonListItem permissionItem;
    /**
     * Switch row for "must send verification"; only visible while the permission switch is on.
     */
    CommonListItem sendVerifyItem;
    TextView warningText;
    /**
     * 是否同意外部群聊的邀请
     */
    private CommonListItem groupAgreeItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_setting);
        initActionBar(this);
        initViews();
        bindListeners();
        //默认总是关闭状态
        permissionItem.getSingleHolder().setChecked(false);
        permissionItem.getSingleHolder().setSwitchEnabled(false);
        permissionItem.setOnClickListener(null);
        saveExtProfile(false, true);
        loadStatus();
    }

    /**
     * Returns early when the new value equals the cached one. This stops the loop when onError or
     * loadStatus sets the switch back to the cached value and the checked-change listener calls
     * here again.
     */
    private void saveGroupAgree(boolean newStatus) {
        if (isGroupAgreeUnchanged(newStatus)) {
            return;
        }
        // The flag is posted as the string "true" or "false" under the name "extGroupNeedAgree".
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("xuntong/ecLite/convers/user/setStatus.action"), new RequestCallback<UserStatusModel>(false) {
            @Override
            protected void onError(NetworkException exception) {
                super.onError(exception);
                // Sets the switch back to the cached value. The listener call this causes reaches
                // saveGroupAgree, finds no change and sends nothing.
                groupAgreeItem.getSingleHolder().setChecked(getGroupNeedAgree());
            }

            @Override
            protected void onSuccess(UserStatusModel data) {
                super.onSuccess(data);
                // The cache is written only after the server confirms. Until then
                // getGroupNeedAgree still returns the old value.
                YzjPrefs.getInstance().putBoolean("extGroupNeedAgree", newStatus);
            }
        }, UserStatusModel.class)
            .addPostJsonParam("name", "extGroupNeedAgree")
                .addPostJsonParam("value", String.valueOf(newStatus))
            .send();
    }

    private void initViews() {
        groupAgreeItem = findViewById(R.id.act_privacy_setting_group_agree);
        permissionItem = findViewById(R.id.layout_add_extfriend_permission);
        warningText = findViewById(R.id.tv_contact_add_extfriend_warning);

        sendVerifyItem = findViewById(R.id.layout_add_extfriend_send_verify);
        sendVerifyItem.getSingleHolder().setChecked(UserPrefs.getAddExtPersonNeedSendVerify());

        permissionItem.getSingleHolder().setChecked(UserPrefs.getUserExtProfile());
        // Whether the verification row is shown follows the stored permission flag, as the
        // checked-change listener does later.
        if (UserPrefs.getUserExtProfile()) {
            sendVerifyItem.setVisibility(View.VISIBLE);
        } else {
            sendVerifyItem.setVisibility(View.GONE);
        }
        groupAgreeItem.getSingleHolder().setChecked(getGroupNeedAgree());
    }

    private void bindListeners() {
        permissionItem.getSingleHolder().setOnClickListener(this);
        permissionItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendVerifyItem.setVisibility(View.VISIBLE);
                } else {
                    sendVerifyItem.setVisibility(View.GONE);
                }
                // Sends the cached verification flag with the new permission, because both values
                // go out in one request.
                saveExtProfile(isChecked, UserPrefs.getAddExtPersonNeedSendVerify());
            }
        });

        sendVerifyItem.getSingleHolder().setOnClickListener(this);
        sendVerifyItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Pairs the new verification value with the cached permission flag, not with the
                // permission switch's current state.
                saveExtProfile(UserPrefs.getUserExtProfile(), isChecked);
            }
        });

        groupAgreeItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.log(TAG, "onCheckedChanged: " + isChecked);
                saveGroupAgree(isChecked);
            }
        });
    }

    private void loadStatus() {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("xuntong/ecLite/convers/user/getStatus.action"), new RequestCallback<UserStatusModel>(true) {
            @Override
            protected void onSuccess(UserStatusModel data) {
                super.onSuccess(data);
                if (!isGroupAgreeUnchanged(data.isExtGroupNeedAgree())) {
                    // Writes the cache before changing the switch, so the listener's
                    // saveGroupAgree sees no change and does not post the value back.
                    YzjPrefs.getInstance().putBoolean("extGroupNeedAgree", data.isExtGroupNeedAgree());
                    groupAgreeItem.getSingleHolder().setChecked(data.isExtGroupNeedAgree());
                }

            }
        }, UserStatusModel.class)
            .addPostJsonParam("name", "extGroupNeedAgree")
            .send();
    }

    /**
     * Both the permission flag and sendVerify are cached on success. On
     * error a toast is shown and the switch is left as it is.
     */
    private void saveExtProfile(final boolean isChecked, final boolean sendVerify) {
        SetUserExtProfileRequest request = new SetUserExtProfileRequest(new Response.Callback<Void>() {
            @Override
            protected void onError(NetworkException e) {
                ToastUtils.show(AddExtFriendPermissonActivity.this, e.getErrorMessage());
            }

            @Override
            protected void onSuccess(Void successResult) {
                UserPrefs.setUserExtProfile(isChecked);
                UserPrefs.setAddExtPersonNeedSendVerify(sendVerify);
            }
        });
        request.setCanAdd(isChecked);
        request.setNeedVerify(sendVerify);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        //设置导航栏标题
        titleBar.setTopTitle(getString(R.string.feature_setting_layout_newmsg_left_privicy));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_add_extfriend_permission:
                // Toggles from the cached value, not from the switch's current state. Saving
                // happens through the checked-change listener, not here.
                boolean canExtAdd = UserPrefs.getUserExtProfile();
                permissionItem.getSingleHolder().setChecked(!canExtAdd);
                break;
            case R.id.layout_add_extfriend_send_verify:
                boolean needVerify = UserPrefs.getAddExtPersonNeedSendVerify();
                sendVerifyItem.getSingleHolder().setChecked(!needVerify);
            default:
                break;
        }
    }

    private boolean isGroupAgreeUnchanged(boolean newStatus) {
        // Example: if nothing is stored yet, the cached value is true, so a request to set true is
        // skipped.
        return getGroupNeedAgree() == newStatus;
    }

    private boolean getGroupNeedAgree() {
        return YzjPrefs.getInstance().getBoolean("extGroupNeedAgree", true);
    }
}
