/*
 * Shows the profile of a public account or robot and lets the user follow or unfollow it, accept
 * or refuse its pushes, and, when opened from a chat with a cached group, pin, mute or fold that
 * conversation. onCreate builds the views, then initData reads the intent extras, starts a
 * background read of the cached manager state and, unless the id is the current user's, loads the
 * account detail. Each load callback ends in bindDetail, which sets row visibility and then calls
 * updateViews to fill the controls. Switch listeners send server requests and use revertSwitch to
 * undo the toggle on failure. A sticky EventBus event sets the unread flag used for the badge, and
 * finish reports the follow state to the caller.
 */
package com.dornemex.eas.eclite.ui;

import subscription.SubscribeParser;
import subscription.SubscribeRequest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.TopGroupParser;
import com.dornemex.eas.eclite.message.TopGroupRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.sjyl.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.requests.PublicAccountPushEnableRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.robot.request.RobotRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.AppNameTranslator;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import util.PersonDetailLoader;
import app.util2.StringUtil;
import app.util2.ToastUtils;

import app.core.TypeChecks;

import events.UnreadEvent;

import io.reactivex.functions.Consumer;

import callback.OpenResponseCallback;

import org.greenrobot.eventbus.EventBus;

import base.AppContext;

/**
 * The loader callbacks, bindDetail and the request methods all share the personDetail, group and
 * subscribed fields, so whichever callback writes them last decides what the next bind shows.
 */
public class PublicInfoActivity extends SwipeBackActivity {
    private TextView noteText;
    private ImageView headImage;
    private LinearLayout publicInfoLayout;
    private View adminLayout;
    private TextView adminSummaryText;
    private TextView nameText;
    private TextView introduceText;
    private LinearLayout userMessageLayout;
    private LinearLayout enablePushLayout;
    private TextView pushTipsText;
    private SwitchCompat pushSwitch;
    private TextView badgeTagText;
    private Badge badgeView;
    /**
     * Set by the sticky unread event and read only inside bindDetail, so an event that arrives
     * after a bind shows no badge until the next bind.
     */
    private boolean hasUnreadEvent;

    private View groupTopLayout;
    private View disturbLayout;
    private View foldLayout;

    private SwitchCompat topSwitch;
    private SwitchCompat disturbSwitch;
    private SwitchCompat foldSwitch;

    private PersonDetail personDetail;
    /**
     * initData may replace this with bundle.getString, which yields null when the extra is absent;
     * isSelf compares it with TextUtils.equals, which accepts null.
     */
    private String userId = "";
    /**
     * Recomputed in bindDetail from personDetail.isPubAccSubscribed(). It drives the button text
     * and colour, the push row, the value toggleSubscribe sends, and the result that finish
     * returns.
     */
    public boolean subscribed;

    private String groupId = "";
    private boolean fromChat = false;
    /**
     * First looked up by the groupId extra in initData. loadManagerState may replace it from a
     * background thread with the group cached for the person id.
     */
    public Group group;

    private Button unfollowButton;

    /**
     * Copied from the intent's header detail and written back onto the freshly loaded detail in
     * loadPersonDetail, so the value passed in replaces the loader's subscribe value; it is 0 when
     * there was no header.
     */
    private int subscribeState = 0;
    /**
     * Set from the header detail, then replaced by the manager value of the first cached group
     * person if loadManagerState finds one.
     */
    private int managerState;

    /**
     * Clicks are ignored until a detail has been loaded, because toggleSubscribe reads
     * personDetail.id and its fields.
     */
    private View.OnClickListener unfollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (personDetail == null) {
                return;
            }
            toggleSubscribe();
        }
    };

    /**
     * This and the next three listeners only forward to a request method. Code that sets a switch
     * detaches its listener first, so only user taps send requests.
     */
    private CompoundButton.OnCheckedChangeListener topCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            requestTop();
        }
    };

    private CompoundButton.OnCheckedChangeListener disturbCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            requestDisturb();
        }
    };

    private CompoundButton.OnCheckedChangeListener foldCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            requestFold();
        }
    };

    private CompoundButton.OnCheckedChangeListener pushCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            requestPush();
        }
    };

    /**
     * Must run after setContentView and before initData, because initData and every later callback
     * use these fields.
     */
    private void initViews() {
        publicInfoLayout = findViewById(R.id.ly_publicinfo);
        adminLayout = findViewById(R.id.lay_admin_show);
        adminSummaryText = findViewById(R.id.tx_admin_summary);

        nameText = findViewById(R.id.public_info_name);
        headImage = findViewById(R.id.iv_userhead);
        unfollowButton = findViewById(R.id.public_attention_unfollow_btn);
        noteText = findViewById(R.id.portal_app_detail_con);
        introduceText = findViewById(R.id.tv_introduce);
        userMessageLayout = findViewById(R.id.li_user_message);
        enablePushLayout = findViewById(R.id.li_enable_push);
        pushTipsText = findViewById(R.id.tv_push_tips);
        badgeTagText = findViewById(R.id.tv_badge_tag);
        pushSwitch = findViewById(R.id.switch_push);

        topSwitch = findViewById(R.id.switch_top);
        disturbSwitch = findViewById(R.id.switch_disturb);
        foldSwitch = findViewById(R.id.switch_fold);
        groupTopLayout = findViewById(R.id.ll_group_top);
        disturbLayout = findViewById(R.id.ll_enable_disturb);
        foldLayout = findViewById(R.id.ll_group_fold);
    }

    private void loadPersonDetail(String personId) {
        // Robot ids are fetched through RobotRequest; any other id goes through
        // PersonDetailLoader.
        if (TypeChecks.isRobotId(personId)) {
            List<String> robotIds = new ArrayList<>(1);
            robotIds.add(personId);
            RobotRequest.fetchByIds(robotIds, new Response.Callback<List<RobotCtoModel>>() {
                @Override
                protected void onSuccess(List<RobotCtoModel> robotList) {
                    // Only the first robot is used; a null or empty list, or a null first entry,
                    // ends in the loading-failure toast.
                    if (robotList != null && robotList.size() > 0 && robotList.get(0) != null) {
                        personDetail = new PersonDetail();
                        personDetail.name = robotList.get(0).getRobotName();
                        personDetail.photoUrl = RobotCtoModel.formatRealImgUrl(robotList.get(0).getRobotImg());
                        personDetail.note = robotList.get(0).getRobotDesc();
                        // With canUnsubscribe 0, bindDetail hides the follow button and push rows
                        // unless the group is managed; a robot detail can never be followed here.
                        personDetail.subscribe = 0;
                        personDetail.canUnsubscribe = 0;
                        bindDetail(personDetail);
                    } else {
                        ToastUtils.show(AppContext.get(), AppUtils.getString2(R.string.public_account_info_loading_fail));
                    }
                }

                @Override
                protected void onFail(NetworkException error) {
                    ToastUtils.show(AppContext.get(), AppUtils.getString2(R.string.public_account_info_loading_fail));
                }
            });
        } else {
            PersonDetailLoader.load(this, personId, 0, new PersonDetailLoader.Callback() {
                @Override
                public void onLoaded(PersonDetail personDetail, String errorMsg) {
                    if (personDetail != null) {
                        PublicInfoActivity.this.personDetail = personDetail;
                        // The loader's subscribe value is replaced by the state taken from the
                        // intent, e.g. header subscribe 1 stays 1 whatever the loader returned.
                        PublicInfoActivity.this.personDetail.subscribe = subscribeState;
                        // Binding touches views, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bindDetail(PublicInfoActivity.this.personDetail);
                            }
                        });
                    } else {
                        // When the loader gives no message text, the generic loading-failure text
                        // is shown instead.
                        if (TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(AppContext.get(), AppUtils.getString2(R.string.public_account_info_loading_fail));
                        } else {
                            ToastUtils.show(AppContext.get(), errorMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the extras userId, groupId, isFromChat and header (a serialized PersonDetail); with no
     * extras the defaults stay and the load still runs for the empty id.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            groupId = bundle.getString("groupId");
            fromChat = bundle.getBoolean("isFromChat");
            personDetail = (PersonDetail) bundle.getSerializable("header");
            // The chat-setting rows and the top, mute and fold requests all depend on this group;
            // with an empty groupId it stays null here.
            if (!TextUtils.isEmpty(groupId)) {
                group = Cache.getGroup(groupId);
            }
        }
        if (personDetail != null) {
            subscribeState = personDetail.subscribe;
            managerState = personDetail.manager;
            // The manager state is read only when a header detail was passed.
            loadManagerState(personDetail);
        }

        // For the user's own id nothing is loaded and the layout is left as inflated. Otherwise it
        // is hidden until bindDetail shows it.
        if (!isSelf()) {
            publicInfoLayout.setVisibility(View.GONE);
            loadPersonDetail(userId);
        }
    }

    // Flips the switch back without triggering its listener again.
    private void revertSwitch(CompoundButton cb, CompoundButton.OnCheckedChangeListener listener) {
        cb.setOnCheckedChangeListener(null);
        // Inverting works because the switch still shows the state the user tapped when the
        // request fails, so the flip restores the state from before the tap.
        cb.setChecked(!cb.isChecked());
        cb.setOnCheckedChangeListener(listener);
    }

    /**
     * Called only at the end of bindDetail's success branch. The whole body sits in a catch of
     * Throwable that only prints the trace, so any exception skips the remaining steps without
     * telling the user.
     */
    private void updateViews() {
        try {
            nameText.setText(personDetail.name);
            ImageLoader.load(this, personDetail.photoUrl, headImage, R.drawable.app_img_app_normal);
            unfollowButton.setText((subscribed ? getString(R.string.ext_558) : getString(R.string.ext_559)));
            unfollowButton.setOnClickListener(unfollowClickListener);
            // The pin, mute and fold rows and their divider lines appear only when the screen came
            // from a chat and a group is known; otherwise their inflated visibility stays.
            if (fromChat && group != null) {
                groupTopLayout.setVisibility(View.VISIBLE);
                disturbLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.xtpub_line1).setVisibility(View.VISIBLE);
                findViewById(R.id.xtpub_line2).setVisibility(View.VISIBLE);
                // A group whose id is a robot id gets no fold row or third divider.
                if (!TypeChecks.isRobotId(group.groupId)) {
                    foldLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.xtpub_line3).setVisibility(View.VISIBLE);
                } else {
                    foldLayout.setVisibility(View.GONE);
                    findViewById(R.id.xtpub_line3).setVisibility(View.GONE);
                }
                // Listeners are detached so that loading the cached group state fires no requests,
                // and they are reattached after all three values are set.
                topSwitch.setOnCheckedChangeListener(null);
                disturbSwitch.setOnCheckedChangeListener(null);
                foldSwitch.setOnCheckedChangeListener(null);
                topSwitch.setChecked(group.isTop());
                // The mute switch shows the inverse of push: a group with push enabled shows the
                // switch off.
                disturbSwitch.setChecked(!group.isEnablePush());
                foldSwitch.setChecked(group.isFold());
                disturbSwitch.setOnCheckedChangeListener(disturbCheckListener);
                topSwitch.setOnCheckedChangeListener(topCheckListener);
                foldSwitch.setOnCheckedChangeListener(foldCheckListener);
            }

            if (subscribed) {
                unfollowButton.setTextColor(getResources().getColor(R.color.fc4));
                unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_white);
            } else {
                unfollowButton.setTextColor(getResources().getColor(R.color.fc6));
                unfollowButton.setBackgroundResource(R.drawable.selector_btn_common_login);
            }

            // Rebound on every bind; it passes the current group, which may be null, together with
            // userId.
            userMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityLauncher.openUserMessages(PublicInfoActivity.this, group, userId);
                }
            });
            // This runs after bindDetail's canUnsubscribe branch and decides the push row's final
            // visibility: it needs both a follow and canRejectMsg. Checked means pushes are
            // accepted, i.e. not rejected.
            if (subscribed && personDetail.canRejectMsg) {
                enablePushLayout.setVisibility(View.VISIBLE);
                pushTipsText.setVisibility(View.VISIBLE);
                pushSwitch.setOnCheckedChangeListener(null);
                pushSwitch.setChecked(!personDetail.reject);
                pushSwitch.setOnCheckedChangeListener(pushCheckListener);
            } else {
                enablePushLayout.setVisibility(View.GONE);
                pushTipsText.setVisibility(View.GONE);
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }
    }

    // Reads the cached manager status of the account's group in the background.
    @SuppressLint("CheckResult")
    private void loadManagerState(final PersonDetail d) {
        // Runs on the computation scheduler with no observeOn, so the consumer also runs off the
        // main thread. A value is emitted only when the person id, the cached group and a
        // non-empty person list all exist; otherwise the stream just completes and managerState
        // stays as it was.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            public void subscribe(ObservableEmitter<Integer> emitter) {
                if (!TextUtils.isEmpty(d.id)) {
                    // This also replaces the shared group field, which updateViews,
                    // toggleSubscribe and the request methods read.
                    group = Cache.getGroupByPersonId(d.id);
                    if (group != null) {
                        List<PersonDetail> managerList = XTMessageDataHelper.getGroupPersons(group.groupId);
                        if (managerList != null && !managerList.isEmpty()) {
                            emitter.onNext(managerList.get(0).manager);
                        }
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).subscribe(new Consumer<Integer>() {
            public void accept(Integer realManagerStatus) {
                Logger.log("publicacc", "get the realManagerStatus from cache -- " + managerState);
                managerState = realManagerStatus;
            }
        }, new Consumer<Throwable>() {
            // Errors from the cache read are dropped, leaving managerState unchanged.
            public void accept(Throwable throwable) {
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Sets the title and hides the right-hand button.
        titleBar.setTopTitle(R.string.ext_555);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    public void finish() {
        // Only a detail that can be unfollowed returns the extra "subscribe", set to the inverse
        // of the current flag: subscribed true gives 0, false gives 1. All other cases return
        // RESULT_OK with no data.
        if (personDetail != null && personDetail.canUnsubscribe == 1) {
            Intent data = new Intent();
            if (subscribed) {
                data.putExtra("subscribe", 0);
            } else {
                data.putExtra("subscribe", 1);
            }
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
        // Applied after super.finish so this exit animation replaces the default one.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtpublic_info);
        initActionBar(this);
        initViews();
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finish so the result is set, and the key event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Sticky, so the last posted UnreadEvent is delivered as soon as onCreate registers, on the
     * main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPublicAccountUnreadEvent(UnreadEvent event) {
        hasUnreadEvent = event.hasUnread;
    }

    private void showBadge() {
        // The badge view is created once, bound to the badge tag text, and reused on later binds.
        if (badgeView == null) {
            badgeView = new QBadgeView(this).bindTarget(badgeTagText).setBadgeBackgroundColor(getResources().getColor(R.color.fc31)).setBadgePadding(8, true).setBadgeGravity(Gravity.CENTER)
                    .setShowShadow(false);
        }
        badgeView.setBadgeNumber(-1);
    }

    private void toggleSubscribe() {
        SubscribeRequest request = new SubscribeRequest();
        request.setPersonId(personDetail.id);
        // Sends the inverse of the current state: when subscribed it sends 0, otherwise 1.
        request.setSubscribe(subscribed ? 0 : 1);
        NetClient.sendWithActivity(this, request, new SubscribeParser(), new OpenResponseCallback<NetResult>() {
            @Override
            public void onResponse(NetResult result) {
                // Results that are not ok leave the screen and model unchanged, with no message.
                if (result.isOk()) {
                    // The branch follows the flag from before the request. After unfollowing, the
                    // cached group is deleted, and when opened from a chat an intent carrying the
                    // groupId is broadcast.
                    if (subscribed) {
                        personDetail.subscribe = 1;
                        if (group != null) {
                            GroupCacheItem.deleteGroup(group.groupId);
                            if (fromChat) {
                                Intent intent = new Intent("com.dornemex.xt.chatactivity_close");
                                intent.putExtra("groupId", groupId);
                                sendBroadcast(intent);
                            }
                        }
                        ToastUtils.show(AppContext.get(), AppUtils.getString2(R.string.cancel_subscribe_success));
                    } else {
                        personDetail.subscribe = 0;
                        ToastUtils.show(AppContext.get(), AppUtils.getString2(R.string.subscribe_success));
                    }
                    // The changed detail is stored through PersonDao and rebound, which recomputes
                    // subscribed and redraws the button.
                    PersonDao.getInstance().save(personDetail);

                    bindDetail(personDetail);
                }
            }
        });
    }

    private void bindDetail(PersonDetail personDetail) {
        // Binding needs a detail and an id other than the user's own; otherwise only a failure
        // toast is shown.
        if (!isSelf() && personDetail != null) {
            // The name is translated in place on the shared detail, so later binds translate the
            // already translated text again.
            personDetail.name = AppNameTranslator.translate(personDetail.name);
            subscribed = personDetail.isPubAccSubscribed();
            publicInfoLayout.setVisibility(View.VISIBLE);
            String nicerName = personDetail.name;
            // A detail with manager 1 gets the user-messages row, plus the badge if an unread
            // event has arrived.
            if (personDetail.manager == 1) {
                userMessageLayout.setVisibility(View.VISIBLE);
                if (hasUnreadEvent) {
                    showBadge();
                }
            } else {
                userMessageLayout.setVisibility(View.GONE);
            }

            // For a group with manager 1 the admin summary replaces the follow button; its format
            // string takes the name three times.
            if (group != null && group.manager == 1) {
                adminLayout.setVisibility(View.VISIBLE);
                adminSummaryText.setVisibility(View.VISIBLE);
                unfollowButton.setVisibility(View.GONE);
                String summary = String.format(getString(R.string.ext_556), nicerName, nicerName, nicerName);
                adminSummaryText.setText(summary);
            } else {
                adminLayout.setVisibility(View.GONE);
                adminSummaryText.setVisibility(View.GONE);
                // canUnsubscribe 0 hides the follow button and push rows; any other value shows
                // them, but updateViews may hide the push rows again.
                if (personDetail.canUnsubscribe == 0) {
                    unfollowButton.setVisibility(View.GONE);
                    enablePushLayout.setVisibility(View.GONE);
                    pushTipsText.setVisibility(View.GONE);
                } else {
                    unfollowButton.setVisibility(View.VISIBLE);
                    enablePushLayout.setVisibility(View.VISIBLE);
                    pushTipsText.setVisibility(View.VISIBLE);
                }
            }

            // Called after the visibility choices so its push-row check has the final say.
            updateViews();
            // The server may send the literal text "null" for an empty note.
            if (StringUtil.hasText(personDetail.note) && !"null".equals(personDetail.note)) {
                noteText.setText(personDetail.note);
            } else {
                noteText.setText("");
                // The introduce text changes only when there is no note; a present note leaves it
                // as inflated.
                introduceText.setText(R.string.ext_557);
            }
        } else {
            ToastUtils.showRes(this, R.string.loading_traceless_failed_im);
        }
    }

    private boolean isSelf() {
        // TextUtils.equals treats two nulls as equal and one null as unequal.
        return TextUtils.equals(userId, Me.get().id);
    }

    private void requestFold() {
        // Nothing is sent without a group. The body carries the intent's groupId with value 1 when
        // the switch is checked and 2 when it is not. A JSON error is only printed, and the
        // request is still sent.
        String url = "xuntong/ecLite/convers/group/customFold.action";
        if (group == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("value", foldSwitch.isChecked() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONRequest request = new JSONRequest(url, jsonObject.toString(), new Response.Callback<String>() {
            @Override
            protected void onFail(NetworkException error) {
                // A failed request flips the switch back and shows the network error message;
                // success needs no action because the switch already shows the new state.
                revertSwitch(foldSwitch, foldCheckListener);
                Toast.makeText(PublicInfoActivity.this, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(String s) {
                // do nothing
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Without a group nothing is sent. Push is sent as 0 when mute is checked and 1 when not;
     * results are observed on the main thread so revertSwitch can touch the view. A non-success
     * response and a thrown error both revert and show the same fixed toast.
     */
    @SuppressLint("CheckResult")
    private void requestDisturb() {
        if (group == null) {
            return;
        }

        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        request.setParams(group.groupId, "push", disturbSwitch.isChecked() ? 0 : 1);
        NetManager.getInstance().rxRequest(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.Result>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.Result> result) throws Exception {
                        if (!result.isSuccess()) {
                            revertSwitch(disturbSwitch, disturbCheckListener);
                            ToastUtils.show(PublicInfoActivity.this, "免打扰操作失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        revertSwitch(disturbSwitch, disturbCheckListener);
                        ToastUtils.show(PublicInfoActivity.this, "免打扰操作失败！");
                    }
                });
    }

    private void requestPush() {
        // Without a loaded detail nothing is sent.
        if (personDetail == null) {
            return;
        }
        PublicAccountPushEnableRequest request = new PublicAccountPushEnableRequest();
        // A checked switch (accept pushes) sends "del", an unchecked one sends "add".
        request.action = pushSwitch.isChecked() ? "del" : "add";
        request.pid = personDetail.id;
        NetManager.getInstance().rxRequest(request)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> result) {
                        if (!result.isSuccess()) {
                            revertSwitch(pushSwitch, pushCheckListener);
                            ToastUtils.showRes(PublicInfoActivity.this, R.string.request_no_network_1);
                        } else {
                            // On success the model is updated to match the switch, e.g. switched
                            // on gives "del" and reject becomes false, which updateViews reads on
                            // the next bind.
                            personDetail.reject = !pushSwitch.isChecked();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        revertSwitch(pushSwitch, pushCheckListener);
                        ToastUtils.showRes(PublicInfoActivity.this, R.string.request_no_network_1);
                    }
                });
    }


    private void requestTop() {
        // Pin sends 1 when checked and 0 when not; the value is read before the group check, and
        // nothing is sent without a group.
        int v = topSwitch.isChecked() ? 1 : 0;
        if (group == null) {
            return;
        }

        TopGroupRequest request = new TopGroupRequest();
        request.setGroupId(group.groupId);
        request.setValue(v);

        NetClient.send(request, new TopGroupParser(), new OpenResponseCallback<NetResult>() {
            @Override
            public void onResponse(NetResult result) {
                // Only failure is handled: the switch flips back and a fixed toast is shown.
                // Success leaves the switch as tapped.
                if (!result.success) {
                    revertSwitch(topSwitch, topCheckListener);
                    ToastUtils.show(PublicInfoActivity.this, "置顶操作失败！");
                }
            }
        });
    }
}
