/*
 * A settings screen that shows device, app and push details and lets the user choose a push
 * channel. onCreate inflates the layout, binds the views, fills the info labels and starts an
 * asynchronous fetch of the public account list. Choosing a dialog entry saves the push type in
 * LocalUserStore, refreshes both push labels and asks PushRegistrar to register again. The
 * feedback link looks up the account with id "XT-10000" in the fetched list and opens a chat with
 * it, attaching a text summary of the labels, then finishes. If the list has not arrived yet, the
 * feedback link does nothing.
 */
package com.melvenix.android.ui.push;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util2.AppUtils;
import com.galvonex.utils.ClickUtils;
import app.util2.CommonUtils;
import app.util2.DeviceModelUtils;
import app.util2.ToastUtils;

import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.sjyl.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.im.chat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import callback.OpenResponseCallback;
import store.LocalUserStore;

public class PushSettingActivity extends SwipeBackActivity implements
        View.OnClickListener {
    private TextView pushSelectView;
    private RelativeLayout pushDesignLayout;
    private TextView deviceModelView;
    private TextView androidVersionView;
    private TextView networkModelView;
    private TextView clientVersionView;
    private TextView pushDesignView;
    private TextView channelIdView;
    private TextView feedbackView;
    private TextView userIdView;
    private TextView networkStatusView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(AppUtils.getString2(R.string.about_findbugs_tv_pushsetting_text));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_pushdesign) {
            showPushTypeDialog();
        } else if (id == R.id.tv_push_feedback) {
            openFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_setting);
        setupTitleBar(this);
        initViews();
        bindClickListeners();
    }

    /**
     * type is the value stored under the push-type key, with "" meaning default. label is the text
     * shown in the dialog, and summary is the toast shown after the user chooses the entry.
     */
    static class PushOption {
        String type;
        String label;
        String summary;

        public PushOption(String type, String label, String summary) {
            this.type = type;
            this.label = label;
            this.summary = summary;
        }
    }

    private void showPushTypeDialog() {

        // The default entry's label appends the open_yzj_push text in parentheses. Locale.US keeps
        // the format independent of the device locale.
        final String defSummary = AppUtils.getString2(R.string.use_default_push)
                + String.format(Locale.US, "(%s)", AppUtils.getString2(R.string
                .open_yzj_push));
        final String xiaoMiSummary = AppUtils.getString2(R.string
                .open_mi_push);
        final String huaWeiSummary = AppUtils.getString2(R.string
                .open_huawei_push);
        final String fcmSummary = AppUtils.getString2(R.string
                .open_fcm_push);
        AppUtils.getString2(R.string
                .open_oppo_push);
        AppUtils.getString2(R.string
                .open_vivo_push);
        final String yzjSummary = AppUtils.getString2(R.string
                .open_yzj_push);
        // options and items must stay in the same order. The checked index is found in options but
        // shown in items, and a click index i is looked up with options.get(i). Each list holds
        // five entries.
        final List<PushOption> options = new ArrayList<>();
        options.add(new PushOption("", defSummary, AppUtils
                .getString2(R.string.change_2_def_push)));
        options.add(new PushOption("XiaoMi", xiaoMiSummary, AppUtils
                .getString2(R.string.change_2_mi_push)));
        options.add(new PushOption("HuaWei", huaWeiSummary, AppUtils
                .getString2(R.string.change_2_huawei_push)));
        options.add(new PushOption("FCM", fcmSummary, AppUtils
                .getString2(R.string.change_2_fcm_push)));
        options.add(new PushOption("GalvoNex", yzjSummary, AppUtils
                .getString2(R.string.change_2_yzj_push)));

        List<String> items = new ArrayList<>();
        items.add(defSummary);
        items.add(xiaoMiSummary);
        items.add(huaWeiSummary);
        items.add(fcmSummary);
        items.add(yzjSummary);

        final String type = getPushType();

        // Finds the first option whose type equals the stored type, compared with TextUtils.equals
        // so a null stored value can match nothing.
        int selItem = CommonUtils.indexOf(options, new CommonUtils.Filter<PushOption>() {
            @Override
            public boolean accept(PushOption pushOption) {
                return TextUtils.equals(pushOption.type, type);
            }
        });
        // For example, a stored "FCM" gives index 3. A value matching no option, such as null or
        // an unknown type, gives -1 and checks the default entry at index 0.
        if (selItem == -1)
            selItem = 0;

        Dialog dialog = new AlertDialog.Builder(this).setTitle(AppUtils.getString2(R.string.push_program))
                .setSingleChoiceItems(items.toArray(new String[]{}), selItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The new type is saved before the labels are rebuilt from storage and
                        // before registerPush runs, so both see the new choice.
                        PushOption key = options.get(i);
                        setPushType(key.type);
                        ToastUtils.show(PushSettingActivity.this, key.summary);
                        final String text = getPushType();
                        // Builds the label the same way initViews does: the stored type, or a
                        // fixed label when it is empty, followed by the push suffix.
                        // pushDesignView then copies that text after its own prefix.
                        pushSelectView.setText(TextUtils.isEmpty(text) ? "默认" : text);
                        pushSelectView.append(getString(R.string.push));
                        pushDesignView.setText(AppUtils.getString2(R.string.push_setting_tv_pushdesign_text) +
                                pushSelectView.getText().toString());
                        PushRegistrar.registerPush(PushSettingActivity.this);
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(AppUtils.getString2(R.string.ext_580),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }

    /**
     * Filled asynchronously by the network callback in initViews. It stays empty until the
     * response arrives.
     */
    private List<PublicAccount> publicAccounts;

    /**
     * A linear scan with a case-insensitive id match that stops at the first hit. If no account
     * matches, the click has no effect.
     */
    private void openFeedback() {
        for (PublicAccount p : publicAccounts) {
            if (p.getPublicId().equalsIgnoreCase("XT-10000")) {
                openPublicAccount(p);
                break;
            }
        }
    }

    /**
     * Used when the user is already a member, so only the public id is passed to the chat.
     */
    private void openChatById(String userId) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("userId", userId);
        intent.putExtra("shareObject", shareObjects);
        startActivityForResult(intent, 1);
        finish();
    }


    /**
     * The share list is reused: it is cleared rather than replaced, and it ends up holding just
     * one string, the summary of the on-screen labels.
     */
    private void openPublicAccount(PublicAccount p) {
        if (shareObjects != null) {
            shareObjects.clear();
        } else {
            shareObjects = new ArrayList<Object>();
        }
        // Show device info for feedback
        String deviceInfo = getSettingsSummary();
        shareObjects.add(deviceInfo);

        // 判断是否已经关注该子账号
        if (!p.isInMember(Me.get().id)) {
            // 未关注
            openAccountChat(p);
        } else {
            // A member is opened by id alone. A non-member goes through openAccountChat, which
            // also passes the account object and its name.
            String userId = p.getPublicId();
            openChatById(userId);
        }
    }

    /**
     * Like openChatById, it starts the chat with CLEAR_TOP and request code 1, then finishes this
     * screen right away.
     */
    private void openAccountChat(PublicAccount info) {
        Intent intent = new Intent();
        intent.setClass(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("header", info);
        intent.putExtra("title",
                info.getName());
        intent.putExtra("userId",
                info.getPublicId());
        intent.putExtra("shareObject", shareObjects);
        startActivityForResult(intent, 1);
        finish();
    }

    /**
     * Joins seven label texts with newlines, in the order the labels are filled, producing the
     * text attached to the feedback chat.
     */
    private String getSettingsSummary() {
        return deviceModelView.getText().toString() + "\n" +
                androidVersionView.getText().toString() + "\n" +
                clientVersionView.getText().toString() + "\n" +
                pushDesignView.getText().toString() + "\n" +
                networkStatusView.getText().toString() + "\n" +
                userIdView.getText().toString() + "\n" +
                channelIdView.getText().toString();
    }

    private ArrayList<Object> shareObjects;


    /**
     * A package-visible entry point for saving the type. The key is known only inside this class.
     */
    static void setPushType(String type) {
        savePushType(type);
    }


    /**
     * Reads the same key that savePushType writes. The value is "" for default or one of the
     * option types, such as "XiaoMi" or "FCM".
     */
    private static String getPushType() {
        return LocalUserStore.getInstance().getString("melvenix_push_type_180921");
    }

    private static void savePushType(String type) {
        LocalUserStore.getInstance().putString("melvenix_push_type_180921", type);
    }

    /**
     * Must run after pushSelectView has its text, because pushDesignView copies it; initViews sets
     * that text first. The userId label actually shows the device token from PushRegistrar.
     */
    private void fillDeviceInfo() {
        deviceModelView.setText(AppUtils.getString2(R.string.push_setting_tv_device_model_text)
                + DeviceModelUtils.getModel());
        androidVersionView.setText(AppUtils.getString2(R.string.android_version) + ClickUtils.getOsVersion());
        clientVersionView.setText(AppUtils.getString2(R.string.push_setting_tv_client_version_text)
                + AppUtils.NetworkUtils.getAppVersionName());
        networkModelView.setText(AppUtils.getString2(R.string.push_setting_tv_network_model_text)
                + ClickUtils.getNetworkType(this));
        pushDesignView.setText(AppUtils.getString2(R.string.push_setting_tv_pushdesign_text)
                + pushSelectView.getText().toString());
        userIdView.setText("userId:" + PushRegistrar.getDeviceToken());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both views are handled by this activity's onClick, which branches on the view id.
     */
    private void bindClickListeners() {
        pushDesignLayout.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
    }

    private void initViews() {
        pushDesignLayout = (RelativeLayout) findViewById(R.id.layout_pushdesign);
        pushSelectView = (TextView) findViewById(R.id.tv_pushselect);
        deviceModelView = (TextView) findViewById(R.id.tv_device_model);
        androidVersionView = (TextView) findViewById(R.id.tv_android_version);
        networkModelView = (TextView) findViewById(R.id.tv_network_model);
        clientVersionView = (TextView) findViewById(R.id.tv_client_version);
        userIdView = (TextView) findViewById(R.id.tv_userid);
        pushDesignView = (TextView) findViewById(R.id.tv_push_belowdesign);
        channelIdView = (TextView) findViewById(R.id.tv_channelId);
        feedbackView = (TextView) findViewById(R.id.tv_push_feedback);
        networkStatusView = (TextView) findViewById(R.id.tv_network_status);
        final String type = getPushType();
        pushSelectView.setText(TextUtils.isEmpty(type) ? "默认" : type);
        pushSelectView.append(getString(R.string.push));

        fillDeviceInfo();
        // The list is created before the request is sent, so the callback's addAll and
        // openFeedback never see null.
        publicAccounts = new ArrayList<PublicAccount>();
        NetClient.send(this, new PublicSubscriptionActivity.ListRequest(), new AccountsResult(), new OpenResponseCallback<AccountsResult>() {
            @Override
            public void onResult(AccountsResult result) {
                publicAccounts.addAll(result.accounts);
            }
        });
    }

    /** The public accounts the server holds, from the same list the follow screen shows. */
    static class AccountsResult extends NetResult {
        /**
         * Starts empty and holds whatever accounts the response yields.
         */
        List<PublicAccount> accounts = new ArrayList<>();
    }
}
