package com.galvonex.im.chat.ui;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.push.PushRegistrar;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.sjyl.yzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.chatfile.ui.FolderDetailActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.ChatPageCallback;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MessageListHost;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.imsdk.entity.MessageChange;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.startup.YzjApplication;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.StatusBarUtils;
import com.galvonex.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bus.EventCenter;
import callview.CallContextView;
import chataudio.AudioHelper;
import chatevents.GroupFileSchemeEvent;
import event.JoinToForwardEvent;
import chatevents.UnknownMsgEvent;
import chatevents.UserWorkStatusEvent;
import chathost.ChatHost;
import chatlist.ChatMessageAdapter;
import chatmodel.ChatViewModel;
import chatpopup.ActionPopup;
import chatpopup.MenuPopup;
import chattrack.ActiveChatTracker;
import app.util2.AppUtils;
import app.util2.BusProvider;
import app.util2.CommonUtils;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import groupevents.GroupChangeEvent;
import imevents.MessageChangeDirectPushEvent;
import imevents.SummarizationGeneratedEvent;
import logging.Logger;
import permission.PermissionHelper;
import permission.PermissionResultCallback;
import personcard.PersonCardHost;
import personcard.PersonStateCardChangeEvent;
import personcard.PersonStateHost;
import softkeyboard.SoftKeyboardPrefs;
import date.DateUtil;
import titlebar.TitleBarUtils;
import upgrade.AppUpdateChecker;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatHost, CallContextView, MarkBlockHelper.MarkBlockCallback,
        ChatPageCallback, MessageListHost, PersonCardHost, PersonStateHost {

    private MenuPopup menuPopup2;
    private ActionPopup actionPopup;
    public ChatMessageAdapter chatAdapter;
    private boolean initialized = false; //标记是否初始化成功
    private boolean importantMode = false;
    private boolean firstLoad = true;
    public EditText inputEdit;


    private VoiceManager voiceManager;
    public Group group;
    public String groupId;
    public String firstMsgId;
    private String groupLastReadMsgId;
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMsgs;
    private String jumpUpMsgId;
    private String jumpUpMsgTime;
    private int statusBarHeight;
    public List<RecMessageItem> cachedMessages = null;
    private MarkBlockHelper.MarkTextWatcher inputTextWatcher;
    private List<MarkBlock> markBlocks;
    private ViewGroup rootContainer;
    private FrameLayout actionBarContainer;
    private GroupChangeEvent pendingGroupChangeEvent;
    AudioHelper audioHelper;
    // 对应消息中的是“- - - - 以下是新消息 - - - -”，参数是backing_time
    public ArrayList<String> newMsgDividerIds = new ArrayList<>();
    private InputFuncEventHandler eventListener = new InputFuncEventHandler();

    public int unreadCount = 0;

    /**
     * Bottom insets larger than this, 100dp converted to px in onCreate, are treated as the soft
     * keyboard.
     */
    private int minKeyboardHeightPx;//以上高度的认为是软键盘

    public ChatViewModel chatViewModel = new ChatViewModel();

    /**
     * Atomic, so recording state can be read and changed from callbacks on other threads.
     */
    private AtomicBoolean isRecording = new AtomicBoolean(false);

    /**
     * Null means the keyboard state is not known yet. Otherwise it holds the last known
     * visibility.
     */
    private Boolean keyboardVisible = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fag_xtchat_new);
        minKeyboardHeightPx = CommonUtils.dp2px(this, 100.0F);
        initWindow();
        Logger.info("yzj-im", "ChatActivity onCreate intent: " + (getIntent() == null ? "null" : getIntent().toUri(0)));

        StatusBarUtils statusBarUtils = new StatusBarUtils();
        statusBarUtils.setStatusBarMode(1);
        statusBarUtils.setStatusBarColor(0);
        statusBarUtils.setDarkFont(true);
        statusBarUtils.apply(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.chat_lay), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int newPaddingBottom = insets.getSystemWindowInsetBottom();
                int oldPaddingBottom = v.getPaddingBottom();

                int minV = Math.min(oldPaddingBottom, newPaddingBottom);
                int maxV = Math.max(oldPaddingBottom, newPaddingBottom);
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, curPaddingBottom=" + oldPaddingBottom + ", min=" + minV +", max=" + maxV);
                // Treat the inset change as a soft keyboard only when one side is zero and the
                // other exceeds minKeyboardHeightPx. For example, at density 3 that limit is
                // 300px, so 0 → 900 counts as a keyboard, while a bar inset change such as 0 → 126
                // does not.
                if (minV == 0 && maxV > minKeyboardHeightPx) {
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, height changed more than 100dp, guessSoftKBHeight = " + maxV);
                    SoftKeyboardPrefs.setKeyboardHeight(maxV);
                    // A zero old padding means the keyboard is opening. Opening is reported only
                    // in the foreground, but closing is always reported.
                    if (oldPaddingBottom == 0) {
                        if (isInForeground()) {
                            onSoftKeyboardShow();
                        }
                    } else {
                        onSoftKeyboardHide();
                    }
                }
                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 1");
                // Padding is left alone when nothing changed, or when the activity is in the
                // background and had no bottom padding. That way a keyboard shown for another
                // window does not push this layout up, but a background close still shrinks the
                // padding back.
                if (!(isInForeground() || oldPaddingBottom != 0) || oldPaddingBottom == newPaddingBottom) {
                    // 无需修改bottomPadding
                } else {
                    // 更新padding
                    Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 2, sysBottom=" + newPaddingBottom);
                    v.setPadding(0, v.getPaddingTop(), 0, newPaddingBottom);
                    v.requestLayout();
                    v.invalidate();

                    // 键盘收起时，再延迟刷新一次布局
                    if (newPaddingBottom == 0) {
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("Chat_SoftKB", "chatLay onApplyWindowInsets, 3");
                                v.requestLayout();
                                v.invalidate();
                            }
                        }, 100);
                    }
                }

                // Insets are returned unconsumed so child views still receive them.
                return insets;
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.titlebar_container), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Keeps the status bar height for later layout use while padding the title bar
                // below it.
                statusBarHeight = insets.getSystemWindowInsetTop();
                v.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });
        final ViewGroup titlebarFakeContainer = findViewById(R.id.titlebar_fake_container);
        final FrameLayout statusBarColorView = titlebarFakeContainer.findViewById(R.id.fl_status_bar_color);
        ViewCompat.setOnApplyWindowInsetsListener(titlebarFakeContainer, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                statusBarColorView.setPadding(0, insets.getSystemWindowInsetTop(), 0, 0);
                return insets;
            }
        });

        // In overlay mode the title bar covers the list, so the list gets top padding equal to the
        // title bar height.
        if (TitleBarUtils.getOverlayMode(this) > 0) {
            // 列表顶部留出标题栏的高度
            View recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setPadding(0, TitleBarUtils.getTitleBarHeight(this), 0, recyclerView.getPaddingBottom());
        }
        initTitleBar(this);
        PushRegistrar.clearNotifications(this);

        // While initialized is false, onPause and onDestroy return early and skip their teardown,
        // including the receiver unregistration.
        initialized = false;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.chatactivity_close");
        filter.addAction("light_app_share_chat");
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.dornemex.network.connect.success");
        filter.addAction("light_app_share");

        // finishReceiver is unregistered in onDestroy only after the initialized check. Both local
        // receivers are unregistered there inside try blocks.
        registerReceiver(finishReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(translationReceiver,
                new IntentFilter("MSG_TRANSLATION_CHANGE"));
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION"));
        //init group id
        Bundle bundle = getIntent().getExtras();
        // Extras are read before initViews and loadChatData, which depend on the group id.
        initFromExtras(bundle);

        initViews();
        loadChatData(savedInstanceState);
        // Saved values are applied after loadChatData and overwrite what it set. The keys must
        // match onSaveInstanceState.
        if (savedInstanceState != null) {
            unreadCount = savedInstanceState.getInt("groupUnreadCount");
            firstMsgId = savedInstanceState.getString("unreadMsgId");
            groupLastReadMsgId = savedInstanceState.getString("groupLastReadMsgId");
            atMeMsgs = savedInstanceState.getParcelableArrayList("atMeMsgs");
            newMsgDividerIds = savedInstanceState.getStringArrayList("belowAreNewMsgsDividerBackingIds");
            // The divider list is never left null, because a bundle without the key returns null.
            if (newMsgDividerIds == null) {
                newMsgDividerIds = new ArrayList<>();
            }
            chatViewModel.setReplyMessage((SendMessageItem) savedInstanceState.getSerializable("replySendMessage"));
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }

        // Registered last and unregistered first in onDestroy, so events never arrive before the
        // views and data are set up.
        EventCenter.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {

        EventCenter.getDefault().unregister(this);

        if (voiceManager != null) {
            voiceManager.setPlaying(Boolean.FALSE);
        }

        if (chatAdapter != null) {
            chatAdapter.release();
        }
        if (cachedMessages != null) {
            cachedMessages.clear();
            cachedMessages = null;
        }
        dismissBottomDialog();
        // super.onDestroy runs before the initialized check, so it is reached in every case.
        super.onDestroy();
        if (!initialized) {
            return;
        }
        if (menuPopup2 != null) {
            menuPopup2.dismiss();
            menuPopup2 = null;
        }
        if (actionPopup != null) {
            actionPopup.dismiss();
            actionPopup = null;
        }
        if (chatAdapter != null) {
            // Releases the adapter's audio player in addition to chatAdapter.release() above.
            chatAdapter.audioPlayer.release();
        }
        unregisterReceiver(finishReceiver);
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(translationReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ImageUitls.clearMemoryCache();
        ((YzjApplication) getApplication()).onChatDestroyed();
        audioHelper.onDestroy();
        BusProvider.unregister(eventListener);
    }

    @com.squareup.otto.Subscribe
    public void onFillInMsgEvent(FillInMsgEvent event) {
        if (StringUtils.isBlank(event.mReply)) {
            return;
        }

        JSONObject replyJson = null;
        String replyMsgId = null;
        JSONArray originDescList;
        // A reply is refused while a time block in the current input is unfinished. The input is
        // left unchanged.
        if (MarkBlockHelper.hasUnfinishedTimeBlock(getMarkBlocks())) {
            DialogUtils.showAlert(this, getString(R.string.please_finish_appoint_time_first),
                    getString(R.string.ext_540), null);
            return;
        }

        // The param JSON is optional. Malformed JSON is handled as if it were absent, and
        // optString yields an empty id when replyMsgId is missing.
        if (!TextUtils.isEmpty(event.param)) {
            try {
                replyJson = new JSONObject(event.param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (replyJson != null) {
                replyMsgId = replyJson.optString("replyMsgId");
                originDescList = replyJson.optJSONArray("originDesc");
            } else {
                originDescList = null;
            }
        } else {
            originDescList = null;
        }
        List<MarkBlock> mbs = MarkBlockHelper.fromJsonArray(originDescList);
        if (mbs == null || mbs.isEmpty()) {
            setTextWithAt(inputEdit, event.mReply);
        } else {
            setTextWithAt(inputEdit, event.mReply);
            markBlocks = mbs;
            highlightAtMentions();
        }

        // A reply item is added only when the param carried a non-empty replyMsgId.
        if (replyJson != null && !TextUtils.isEmpty(replyMsgId)) {
            addSendingMessage(buildReplyItem(replyMsgId, replyJson));
        }

        setInputMode(0);
    }


    @com.squareup.otto.Subscribe
    public void onGroupFileSchemeEvent(GroupFileSchemeEvent event) {
        // A disabled group shows the not-in-group dialog and opens no file page. A null group
        // skips that check.
        if (null != group && !group.isEnable()) {
            DialogUtils.showTitledAlert(this, "", getResources().getString(R.string.not_in_group_tips),
                    getResources().getString(R.string.confirm), null);
            return;
        }
        Uri uri = event.getUri();

        String folderId = uri.getQueryParameter("folderId");
        String folderName = uri.getQueryParameter("folderName");
        // Without a folderId the group file home opens. Otherwise the named folder opens directly.
        if (StringUtils.isNullOrEmpty(folderId)) {
            GroupFileMainActivity.start(ChatActivity.this, group.groupId,
                    group.isGroupManagerIsMe(), 1, -1);
        } else {
            FolderDetailActivity
                    .start(this, folderId, group.isGroupManagerIsMe(), folderName, groupId, -1);
        }
    }

    @com.squareup.otto.Subscribe
    public void onJoinToForwardEvent(JoinToForwardEvent event) {
        isSingleRelay = true;
        // Multi-select is entered only when its state is explicitly FALSE. A null state leaves the
        // mode untouched.
        if (Boolean.FALSE.equals(chatViewModel.getMultiSelectState().getValue())) {
            setMultiSelectMode(null, true);
        }
        actionBarContainer.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(MessageChangeDirectPushEvent event) {
        Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, event = " + event);
        MessageChange pushMsg = event.change;
        if (pushMsg == null) {
            return;
        }
        if (TextUtils.isEmpty(pushMsg.msgId)) {
            return;
        }
        // Pushes without a message id, or for another group, are ignored.
        boolean isGroupPush = pushMsg.groupId != null && pushMsg.groupId.equals(this.groupId);
        if (!isGroupPush) {
            return;
        }

        if (chatAdapter == null) {
            return;
        }

        // 他人对我的历史消息设置快捷回复
        if ("quickExpr".equals(pushMsg.changeType)) {
            if (pushMsg.changeTime > 0 && pushMsg.quickExpr != null && "add".equals(pushMsg.quickExpr.action)
                    && !Me.get().isCurrentMe(pushMsg.quickExpr.userId) && Me.get().isCurrentMe(pushMsg.msgOwnerId)) {
                // 目标消息比当前页最早消息还早时，需更新跳转按钮内容
                String quickExprTime = DateUtil.formatTime(pushMsg.changeTime);
                // Times are compared as formatted strings, so DateUtil.formatTime must sort in the
                // same order as time. The jump-up target moves only when another user added a
                // quick expression to one of my messages that is older than the earliest loaded
                // message.
                if (quickExprTime.compareTo(chatAdapter.earliestTime) < 0) {
                    Logger.info("yzj-im", "ChatActivity onMessageChangeDirectPushEvent, updateJumpUpButton due to quick expr notify");
                    jumpUpMsgId = pushMsg.msgId;
                    jumpUpMsgTime = quickExprTime;
                    updateUnreadHint();
                }
            }
        }

        RecMessageItem[] searchRes = new RecMessageItem[1];
        // findMessage returns the position and writes the found item into searchRes[0]. A null
        // item means the message is not loaded, and nothing is notified.
        int position = chatAdapter.findMessage(pushMsg.msgId, searchRes);
        RecMessageItem msg = searchRes[0];
        if (msg == null) {
            return;
        }
        if ("quickExpr".equals(pushMsg.changeType) && pushMsg.quickExpr != null) {
            if (msg.quickExprs == null) {
                msg.quickExprs = new ArrayList<>();
            }
            MsgQuickExpr msgQuickExpr = new MsgQuickExpr(pushMsg.quickExpr.expr, pushMsg.quickExpr.userId);
            if ("add".equals(pushMsg.quickExpr.action)) {
                // Duplicate checks and removal rely on MsgQuickExpr equality of expression and
                // user.
                if (!msg.quickExprs.contains(msgQuickExpr)) {//add
                    msg.quickExprs.add(msgQuickExpr);
                }
            } else if ("del".equals(pushMsg.quickExpr.action)) {//delete
                msg.quickExprs.remove(msgQuickExpr);
            }

        } else if ("replyCount".equals(pushMsg.changeType)) {
            msg.replyCount = pushMsg.replyCount;
        } else if ("solitaire".equals(pushMsg.changeType)) {
            msg.solitaireJSON = pushMsg.solitaireJson;
        } else if ("pin".equals(pushMsg.changeType)) {
            msg.pinJson = pushMsg.pinJson;
        } else if ("msgEdit".equals(pushMsg.changeType) && msg instanceof TextMsgEntity) {
            TextMsgEntity entity = (TextMsgEntity) msg;
            entity.msgIsEdited = true;
            // editData[0] holds the new text and editData[1] holds the edit JSON. The edit JSON is
            // stored under the "msgEdit" key and supplies the new mention blocks.
            msg.content = (String) pushMsg.editData[0]; // 更新text成新的content
            // 修改extFieldsMap中的msgEdit
            if (msg.extFieldsMap == null) {
                msg.extFieldsMap = new HashMap<String, String>();
            }
            msg.extFieldsMap.put(pushMsg.changeType, (String) pushMsg.editData[1]);
            // paramJson中的艾特也更新一遍
            JSONObject ediitDesc = JsonUtils.parseJsonObject((String) pushMsg.editData[1]);
            if (ediitDesc != null && ediitDesc.has("msgParamDesc")) {
                List<MarkBlock> atDesc = MarkBlockHelper.fromJsonString(ediitDesc.optString("msgParamDesc"));
                // A missing or unparsable msgParamDesc clears the mentions rather than keeping the
                // old ones.
                if (atDesc == null) atDesc = new ArrayList<>(0);
                entity.markBlocks = atDesc;
                JSONObject paramJson = JsonUtils.parseJsonObject(msg.paramJson);
                if (paramJson == null) paramJson = new JSONObject();
                JsonUtils.putObject(paramJson, "desc", MarkBlockHelper.toJsonArray(atDesc));
                msg.paramJson = paramJson.toString();
            }

            // An edited character-expression message is swapped in the list for a TextMsgEntity
            // built from it.
            if (position > 0 && msg instanceof CharExprMsgEntity) {
                // 编辑后的表情消息在列表中换成普通文本消息
                chatAdapter.messages.set(position, new TextMsgEntity(msg));
            }
        }
        // Runs for every change type that found a loaded message, including types not handled
        // above.
        chatAdapter.notifyMessageChanged(position);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isSoftKeyboardShowing()) {
            // The keyboard state is recorded as hidden when leaving with the keyboard up.
            keyboardVisible = Boolean.FALSE;
        }

        if (!initialized) {
            return;
        }
        // An active voice recording is stopped before the activity goes to the background.
        if (isRecording.get()) {
            stopVoiceRecord(false);
        }
        // Paired with BusProvider.register in onResume, so Otto events reach this activity only
        // while it is resumed.
        BusProvider.unregister(this);
        if (chatAdapter.audioPlayer.isPlaying()) {
            chatAdapter.audioPlayer.stop();
        }
        // The draft is saved on every pause, while the adapter and input are still alive.
        saveDraft();
        chatAdapter.onPause();
        audioHelper.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonStateCardChangeEvent(PersonStateCardChangeEvent event) {
        if (event.getChanges() != null && event.getChanges().size() > 0 && chatAdapter != null) {
            List<Pair<String, Long>> pairs = event.getChanges();
            Map<String, Long> eventMap = new HashMap<>();
            for (Pair<String, Long> item : pairs) {
                if (item == null || TextUtils.isEmpty(item.first) || item.second == null) {
                    continue;
                }
                // If a card id repeats, the later pair overwrites the earlier one.
                eventMap.put(item.first, item.second);
            }
            Set<String> cardIds = eventMap.keySet();


            List<RecMessageItem> allMessages = new ArrayList<>();
            allMessages.addAll(chatAdapter.messages);
            allMessages.addAll(chatAdapter.pendingMessages);

            // The index runs across messages and then pendingMessages, so an index at or beyond
            // messages.size() addresses a pending item. Null entries still advance it to keep
            // positions aligned.
            int index = 0;
            for (RecMessageItem messageItem : allMessages) {
                if (messageItem == null) {
                    index++;
                    continue;
                }
                // Items of this msgType are cast to InteractiveCardMsgEntity. The card is flagged
                // for update only when the event time is newer than its stored JSON update time.
                if (messageItem.msgType == 25) {
                    InteractiveCardMsgEntity entity = (InteractiveCardMsgEntity) messageItem;
                    if (cardIds.contains(entity.getCardId())) {
                        Long eventChange = eventMap.get(entity.getCardId());
                        if (eventChange != null && eventChange > entity.getCardJsonUpdateTime()) {
                            entity.setNeedUpdate(1);
                            chatAdapter.notifyMessageChanged(index);
                        }
                    }
                }
                index++;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                    .dismiss();
            // Request 101 counts as granted only with exactly one result and that result granted.
            boolean cameraAccepted = grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!cameraAccepted) {
                ToastUtils.show(this, getString(R.string.toast_59));
            }
        }

        PermissionHelper.handleResult(requestCode, permissions, grantResults, new PermissionResultCallback() {
            @Override
            public void onDenied(int requestCode, List<String> list) {

                if (requestCode == 1005) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                } else if (requestCode == 1006) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                }
            }

            @Override
            public void onGranted(int requestCode, List<String> list) {
                // After 1005 is granted, camera permission is requested as well. Recording starts
                // only once both are granted.
                if (requestCode == 1005) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                    requestCameraPermission(new PermissionResultCallback() {
                        @Override
                        public void onDenied(int i, List<String> list) {
                        }

                        @Override
                        public void onGranted(int i, List<String> list) {
                            CameraPicker.startRecording(ChatActivity.this, 13);
                        }
                    });
                } else if (requestCode == 1006) {
                    com.galvonex.PermissionDialogUtils.PermissionTipDialog.holder
                            .dismiss();
                    // Granting 1006 retries the send that asked for it.
                    checkAndSend();
                }
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring EditText state sets text. The mark watcher is detached for that step so
        // restored text is not treated as user input, then attached again.
        inputEdit.removeTextChangedListener(inputTextWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        inputEdit.addTextChangedListener(inputTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.register(this);
        YzjApplication.onChatResumed();
        if (audioHelper != null) {
            audioHelper.onResume();
        }

        // The active group is set on every resume. The current group id is cleared to an empty
        // string in onStop.
        ActiveChatTracker.setActiveGroup(groupId);

        UserPrefs.setCurrentGroupId(groupId);

        // A group change that arrived while paused is replayed once here, then dropped.
        if (pendingGroupChangeEvent != null) {
            eventListener.onGroupChangeEvent(pendingGroupChangeEvent);
            pendingGroupChangeEvent = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("unreadMsgId", firstMsgId);
        outState.putString("groupLastReadMsgId", groupLastReadMsgId);
        outState.putInt("groupUnreadCount", unreadCount);
        // @-messages are saved only while some are unread. The cast requires atMeMsgs to be an
        // ArrayList.
        if (countUnreadAtMessages() > 0) {
            outState.putParcelableArrayList("atMeMsgs", (ArrayList<? extends android.os.Parcelable>) atMeMsgs);
        } else {
            outState.putParcelableArrayList("atMeMsgs", null);
        }
        // The key names differ from the field names, and onCreate reads these same keys.
        outState.putStringArrayList("belowAreNewMsgsDividerBackingIds", newMsgDividerIds);
        if (chatViewModel.getReplyMessage() != null) {
            outState.putSerializable("replySendMessage", chatViewModel.getReplyMessage());
        }
        if (markBlocks != null) {
            // The cast requires markBlocks to be an ArrayList.
            outState.putParcelableArrayList("markBlocks", (ArrayList<? extends android.os.Parcelable>) markBlocks);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UserPrefs.setCurrentGroupId("");
    }

    @com.squareup.otto.Subscribe
    @Deprecated
    public void onUserWorkStatusEvent(UserWorkStatusEvent event) {
        if (chatAdapter != null) {
            chatAdapter.refreshWorkStatus();
        }
    }

    private boolean isSingleRelay = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSummarizationGeneratedEvent(SummarizationGeneratedEvent event) {
        boolean isCurrentGroup = event.groupId != null && event.groupId.equals(groupId);
        if (!isCurrentGroup) {
            return;
        }
        if (chatAdapter != null) {
            // Only the most recent summarization message is refreshed. Clearing its fake system
            // fields makes it render from its real content.
            int latestSummarizationPos =
                    CommonUtils.lastIndexOfMatch(chatAdapter.messages, item -> isSummarizeMessage(item));
            if (latestSummarizationPos != -1) {
                RecMessageItem message = chatAdapter.messages.get(latestSummarizationPos);
                message.fakeSystemMessageContent = null;
                message.fakeSystemMessageExtraText = null;
                message.fakeSystemMessageExtraActionData = null;
                chatAdapter.notifyMessageChanged(latestSummarizationPos);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void onUnKnownEvent(UnknownMsgEvent event) {
        DialogUtils.showConfirm(this, "", getString(R.string.tip_low_version),
                AppUtils.getString2(R.string.cancel), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, AppUtils.getString2(R.string.sure), new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm button starts an update check with false. The cancel button
                        // does nothing.
                        new AppUpdateChecker(ChatActivity.this).checkUpdate(false);
                    }
                });
    }
}
