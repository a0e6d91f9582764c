package com.galvonex.im.chat.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;
import base.IChatView;
import call.CallContextView;
import chatlist.ChatLoader;
import chatvm.ChatInputPresenter;
import chatvm.ChatViewModel;
import app.message.MsgCollectHelper;
import app.prefs.TeamConfig;
import host.ChatInputHost;
import host.ChatPageHost;
import log.LogUtil;
import media.MediaPaths;
import message.MessageFactory;
import net.OpenResponseCallback;
import permission.MsgPermission;
import popup.ChatMenuPopup;
import task.AsyncHelper;
import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import util.CollectionUtils;
import app.util2.DensityUtil;
import util.FileUriUtils;
import util.StringUtil;
import app.util2.ToastUtils;
import voice.VoiceCallback;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.MessageResponse;
import com.dornemex.eas.eclite.message.RecallRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.sjyl.yzj.R;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.Logger;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockProvider;
import com.galvonex.im.OfficeAppChecker;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.utils.GroupUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

import org.json.JSONObject;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements IChatView, CallContextView,
       Logger.MarkHost,
        MarkBlockProvider,
        OfficeAppChecker, ChatPageHost, ChatInputHost {

    public List<RecMessageItem> messageItems;
    private LinearLayout bottomBar;//底部Bar
    public ChatLoader chatAdapter;
    private TextView subtitleView;//未读提示

    private SendMessageItem pendingSendItem;//正在录音的待发送的录音对象，录音完成后再发送
    private List<MarkBlock> markBlocks;//标记流水明细
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMsgs;
    private ChatMenuPopup menuPopup2;
    public EditText inputEdit;                    // 底部聊天输入
    private ViewGroup contentRoot;
    private FrameLayout actionBarContainer;
    private FrameLayout decorFrame;
    private FrameLayout emptyViewContainer;
    private FrameLayout bannerFrame;
    private FrameLayout contentContainer;
    private boolean importantMode = false;
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    /**
     * 会话id
     */
    public String groupId;
    public String toUserId;
    public Group group;
    public String publicId;
    public String firstMsgId;
    /**
     * 群组成员的个人信息
     */
    public PersonDetail personDetail;
    private boolean firstLoad = true;
    public List<RecMessageItem> cachedMessages = null;
    public int unreadCount = 0;
    public ChatViewModel chatViewModel = new ChatViewModel();

    /**
     * voice
     */
    private long recordSeconds = 0;
    private VoiceManager voiceManager;
    private Timer recordTimer = null;
    private TimerTask recordTimerTask = null;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private StringBuilder textBuffer;

    private TextView hintText;                        // 录音时的提示

    private Handler handler = null;
    private Boolean keyboardVisible = null;//软键盘是否显示

    private ObjectAnimator arrowAnimator;

    private TextView newMsgView;
    private AudioManager audioManager = null;
    private ChatInputPresenter chatPresenter;

    private boolean isSingleRelay = false;
    private boolean initialized=false;

    private boolean hasAtMe;
    private String jumpUpMsgId;
    private String jumpUpMsgTime;

    /**
     * The chat is opened by group id; msgId is passed along as an extra.
     */
    public static void launch(Context context, String groupId, String msgId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("msgId", msgId);
        context.startActivity(intent);
    }

    private void resetMarkInput() {
        //清空标记流水
        Logger.clearMarks(inputEdit, markBlocks);
        chatViewModel.getMarkInputState().setValue(false);
    }

    private void initViews() {
        handler = new ChatHandler(this);

        subtitleView = (TextView) findViewById(R.id.chat_unread);
        initChatViews();
        bindListeners();
        newMsgView = findViewById(R.id.tv_bottom_new_msg);
        newMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatAdapter != null)
                    chatAdapter.scrollToBottom();
            }
        });
    }

    /**
     * Empty input shows the "cannot collect" toast. One message needs its own permission. Several
     * are collected together under this chat's id, name and header, using "" for name and header
     * when no group is loaded.
     */
    private void collectMessages(List<RecMessageItem> msgs) {
        if (msgs == null || msgs.size() == 0) {
            ToastUtils.show(this, getString(R.string.all_msg_cannot_collection));
            return;
        }
        if (msgs.size() == 1) {
            RecMessageItem msg = msgs.get(0);
            if (msg != null) {
                if (MsgPermission.isCanCollection(msg)) {
                    MsgCollectHelper.collect(this, msg);
                    //收藏后就退出多选
                    if (bottomBar.getVisibility() == View.VISIBLE) {
                        toggleBottomPanel(null);
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.all_msg_cannot_collection));
                }
            }
        } else {
            String sender = groupId;
            MsgCollectHelper.collectAll(this, msgs, sender, group != null ? group.headerUrl : "", group != null ? group.groupName : "");
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            toggleBottomPanel(null);
        }

    }

    /**
     * 开始录音
     */
    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {
        // Any playing voice message is stopped first, and recording is refused while other media
        // is in use.
        if (chatAdapter.voicePlayer.isPlaying()) {
            chatAdapter.voicePlayer.stop();
        }
        //媒体被占用时不能录音
        if (DelegateHelper.INSTANCE.isUsingMedia()){
            ToastUtils.show(this, getString(R.string.can_not_start_record));
            return;
        }
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        if (voiceManager == null) {
            try {
                voiceManager = new VoiceManager(this);
                voiceCallback = new VoiceCallback() {

                    @Override
                    public void onRecordFinished(String file, boolean translateEnable,
                                  long timeSpan) {
                        // A null pending item means the recording was cancelled or judged too
                        // short in stopVoiceRecord, so the finished file is dropped.
                        if (pendingSendItem == null) {
                            return;
                        }

                        if (TextUtils.isEmpty(file)) {
                            voiceManager = null;
                            return;
                        }

                        //文件路径，录音文字，消息Len，消息Id
                        pendingSendItem = MessageFactory.createVoiceItem(MediaPaths.getVoiceDir() + File.separator + file,
                                translateEnable ? textBuffer.toString() : "",
                                pendingSendItem.msgLen, pendingSendItem.msgId);
                        if (pendingSendItem != null) {
                            sendItemWithoutRetry(pendingSendItem);
                        }
                        // The manager is discarded after each recording, so the next
                        // startVoiceRecord builds a new one together with a new callback.
                        voiceManager = null;
                    }

                    @Override
                    public void onTextRecognized(String txt) {
                        textBuffer.append(txt);
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(this, getString(R.string.toast_61));
            }

        }
        // Text buffer and pending item are fresh for every recording, so text from an earlier
        // recording never leaks into this one.
        textBuffer = new StringBuilder();
        pendingSendItem = new SendMessageItem();

        recordTimerTask = new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer's own thread; posting to hintText moves
                // tickRecordTimer onto that view's UI thread.
                hintText.post(new Runnable() {
                    @Override
                    public void run() {
                        tickRecordTimer();
                    }
                });
            }
        };

        // A daemon timer, first tick after 100 ms and then every 100 ms until stopVoiceRecord
        // cancels it.
        recordTimer = new Timer(true);
        recordTimer.schedule(recordTimerTask, 100, 100);

        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(100);
        try {
            voiceManager.startRecord(TeamConfig.useAltRecordMode() ? 4 : 3, voiceCallback, MediaPaths.getVoiceDir());
            // isRecording becomes true only if startRecord returned without throwing.
            isRecording.set(true);
            hintText.setText(R.string.stop_record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void mergeMessages(List<RecMessageItem> msgs) {
        if (msgs == null || msgs.size() == 0) {
            ToastUtils.show(this, getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (msgs.size() == 1) {
            // isSingleRelay forwards the messages one by one and is reset right after, so it
            // applies to a single forward only.
            if (isSingleRelay) {
                ActivityLauncher.forwardEach(this, msgs, 0, group);
                isSingleRelay = false;
            } else {
                RecMessageItem msg = msgs.get(0);
                if (msg != null) {
                    if (canRelayOrShare(msg)) {
                        //检查权限
                        if (MsgPermission.ifCanRelay(msg)) {
                            // isEntGroup is true only when a group is loaded and it is not
                            // external.
                            boolean isEntGroup = group == null || group.isExtGroup() ? false
                                    : true;
                            ActivityLauncher.forwardMessage(this, msg, 0, group, isEntGroup);
                            if (bottomBar.getVisibility() == View.VISIBLE) {
                                toggleBottomPanel(null);
                            }
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.all_msg_cannot_merge));
                    }
                }
            }
        } else {
            if (isSingleRelay) {
                ActivityLauncher.forwardEach(this, msgs, 0, group);
                isSingleRelay = false;
            } else {
                // Request code 101 is used for the merged forward result.
                ActivityLauncher.forwardMerged(this, msgs, group, 101);
            }
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            toggleBottomPanel(null);
        }

    }

    /**
     * 结束录音
     */
    private void stopVoiceRecord(boolean isSend) {
        hintText.setPressed(false);
        hintText.setText(R.string.auto_transfer_text);
        // With neither timer nor task present no recording is running; only the hint is reset.
        if (recordTimerTask == null && recordTimer == null) {
            return;
        }
        isRecording.set(false);
        Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(100);
        hideRecordDialog();
        // Blocks the calling thread for 300 ms after the record dialog is hidden and before the
        // recorder is stopped, so any caller on the main thread freezes for that long.
        SystemClock.sleep(300);
        if (!isSend) {
            voiceManager.stopRecord(false);
            voiceManager = null;
        } else {
            // Under one unit of length counts as too short. Clearing pendingSendItem here makes
            // onRecordFinished return at its first check, so nothing is sent.
            if (pendingSendItem.msgLen < 1) {
                pendingSendItem = null;
                voiceManager.stopRecord(false);
                ToastUtils.showRes(AppContext.get(), R.string.msg_audio_recorder_short);
            } else {
                // Lengths of 58 or 59 are rounded up to 60, so a 59 becomes 60. Every other length
                // is sent unchanged.
                if (pendingSendItem.msgLen == 58 || pendingSendItem.msgLen == 59) {
                    pendingSendItem.msgLen = 60;
                }
                voiceManager.stopRecord(true);
            }
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        // Timer state is cleared and recordSeconds reset to 0, so the next start begins from zero
        // and the early-return check above works.
        recordTimerTask.cancel();
        recordTimer.cancel();
        recordTimer.purge();
        recordTimerTask = null;
        recordTimer = null;
        recordSeconds = 0;
    }

    private boolean isExternalChat() {
        // A one-to-one chat with no group loaded yet is judged by the peer's user id.
        if (group == null && !TextUtils.isEmpty(toUserId)) {
            return GroupUtils.isExtId(toUserId);
        }
        // && binds tighter than ||: external if the loaded group is external, or if groupId itself
        // is an external id.
        return group != null && group.isExtGroup() || GroupUtils.isExtId(groupId);
    }

    /**
     * If mark blocks exist, the marks in the text are converted and a new block list is stored
     * with the draft. Otherwise the current markBlocks, possibly null, is serialized.
     */
    private void saveDraft() {
        String text = inputEdit.getText().toString();
        List<MarkBlock> blocks = markBlocks;
        if (Logger.hasMarks(blocks)) {
            blocks = new ArrayList<>();
            text = Logger.replaceMarks(text, markBlocks, blocks);
        }
        XTMessageDataHelper.saveDraft(this, groupId, publicId, text, Logger.toJson(blocks));
    }

    /**
     * When both group ids are non-empty the result rests on group id alone. Friend and public id
     * checks apply only when one side has no group id.
     */
    private boolean isCurrentChat(String friendId, String groupId, String publicId) {
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(this.groupId)) {
            return groupId.equals(this.groupId);
        }
        if (!TextUtils.isEmpty(this.groupId) && TextUtils.equals(groupId, this.groupId)) {
            return true;
        }
        if (!TextUtils.isEmpty(toUserId) && TextUtils.equals(friendId, toUserId)) {
            return true;
        }
        if (!TextUtils.isEmpty(this.publicId) && TextUtils.equals(publicId, this.publicId)) {
            return true;
        }
        return false;
    }

    /**
     * 开关多选面板
     *
     * @param msg 触发面板的消息（长按聊天item时调用则有消息，点击title旁多选按钮则为null）
     */
    private void toggleBottomPanel(RecMessageItem msg) {
        if (chatAdapter == null) {
            return;
        }
        // A null state counts as "not selecting", so the first toggle always enters multi-select.
        boolean select = !Boolean.TRUE.equals(chatViewModel.getMultiSelectState().getValue());
        chatViewModel.getMultiSelectState().setValue(select);

        chatAdapter.setMultiSelect(select, msg);
        if (select) {
            enterMultiSelect();
        } else {
            // Leaving multi-select also clears the one-shot "forward each" flag.
            isSingleRelay = false;
            exitMultiSelect();
        }
    }

    /**
     * Only non-empty fields from replyInfo are copied, so a missing key leaves the item's default.
     * optString yields "" for an absent key.
     */
    private static SendMessageItem buildReplyItem(String replyMsgId, JSONObject replyInfo) {
        SendMessageItem sendItem = new SendMessageItem();
        sendItem.msgType = 2;
        sendItem.replyMsgId = replyMsgId;
        String replyRootMsgId = replyInfo.optString("replyRootMsgId");
        if (!TextUtils.isEmpty(replyRootMsgId)) {
            sendItem.replyRootMsgId = replyRootMsgId;
        }
        String replyPersonName = replyInfo.optString("replyPersonName");
        if (!TextUtils.isEmpty(replyPersonName)) {
            sendItem.replyPersonName = replyPersonName;
        }
        String replyPersonId = replyInfo.optString("replyPersonId");
        if (!TextUtils.isEmpty(replyPersonId)) {
            sendItem.replyPersonId = replyPersonId;
        }
        String summary = replyInfo.optString("replySummary");
        if (!TextUtils.isEmpty(summary)) {
            sendItem.replySummary = summary;
        }
        String replyTitle = replyInfo.optString("replyTitle");
        if (!TextUtils.isEmpty(replyTitle)) {
            sendItem.replyTitle = replyTitle;
        }
        String replyImgUrl = replyInfo.optString("replyImgUrl");
        if (!TextUtils.isEmpty(replyImgUrl)) {
            sendItem.replyImgUrl = replyImgUrl;
        }
        String replyURI = replyInfo.optString("replyURI");
        if (!TextUtils.isEmpty(replyURI)) {
            sendItem.replyURI = replyURI;
        }
        // -1 marks an absent replyType, and the item's own default is kept.
        int replyType = replyInfo.optInt("replyType", -1);
        if (replyType != -1) {
            sendItem.replyType = replyType;
        }
        return sendItem;
    }

    private VoiceCallback voiceCallback;

    private boolean isPureUrlMessage(SendMessageItem sendMessageItem, String[] demoData) {
        if (sendMessageItem.msgType == 2
                && TextUtils.isEmpty(sendMessageItem.replyMsgId)
                && (sendMessageItem.content.trim().toLowerCase().startsWith("https://") || sendMessageItem.content.trim().toLowerCase().startsWith("http://"))) {
            Matcher matcher = FileUriUtils.URL_PATTERN.matcher(sendMessageItem.content);
            if (matcher.find()) {
                String url = matcher.group();
                if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://")) {
                    // The match runs on the untrimmed content but is compared with the trimmed
                    // length, so leading and trailing spaces still pass.
                    if (url.length() == sendMessageItem.content.trim().length()) {
                        // demoData is an out parameter: slot 0 receives the URL when the array has
                        // at least one element.
                        if (demoData != null && demoData.length > 0) {
                            demoData[0] = url;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressLint("CheckResult")
    private void loadPersonDetail2(String personId){
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Object> emitter) {
                // personDetail is assigned before the item is emitted, so the consumer always sees
                // the looked-up value.
                personDetail = PersonDao.getInstance().getPersonDetail(personId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        showPersonDetail(group, personDetail, profileClickListener);
                    }
                });
    }

    public boolean isSoftKeyboardShowing() {
        // null means keyboard state not yet known and counts as hidden.
        boolean isSoftKeyboardShowing = keyboardVisible != null && keyboardVisible;
        LogUtil.debug("Chat_SoftKB", "isSoftKeyboardMaybeShowing = " + isSoftKeyboardShowing);
        return isSoftKeyboardShowing;
    }

    /**
     * 发消息
     */
    public void sendText(String text) {
        // In important mode nothing is sent here; the call only toggles important mode.
        if(!importantMode){
            getSender().send(text, value -> this.refreshIfNotFlag(value));
        }else {
            toggleImportant();
        }
    }

    /**
     * Returns true only when the popup was dismissed, which consumes the back press. Otherwise the
     * keyboard is hidden, the input gets a chance to react, and false lets the caller go on.
     */
    public boolean handleBack() {
        if (menuPopup2 != null && menuPopup2.isShowing()) {
            menuPopup2.dismiss();
            return true;
        }
        ActivityUtils.hideSoftInput(this);
        consumeBackForInputFunc();
        return false;
    }

    public void setMultiSelectMode(RecMessageItem msg, boolean isMultiSelect) {
        if (isMultiSelect) {
            decorFrame.setVisibility(View.GONE);
            emptyViewContainer.setVisibility(View.GONE);
            actionBarContainer.setVisibility(View.GONE);
            contentContainer.setVisibility(View.GONE);
            bannerFrame.setVisibility(View.VISIBLE);
        } else {
            decorFrame.setVisibility(View.VISIBLE);
            // The empty view is restored only when AI is enabled, so it stays hidden otherwise.
            if (TeamConfig.isEnableAI()) {
                emptyViewContainer.setVisibility(View.VISIBLE);
            }
            actionBarContainer.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            bannerFrame.setVisibility(View.GONE);
        }
        // toggleBottomPanel flips the stored state whatever isMultiSelect says, so the argument
        // must be the opposite of the current state or the views and the state disagree.
        toggleBottomPanel(msg);

    }


    public void recallMessage(final RecMessageItem item) {
        if (item == null) {
            return;
        }
        // 状态为5时直接删除
        if (item.status == 5) {
            deleteMessage(item);
            return;
        }
        RecallRequest request = new RecallRequest();
        request.setGroupId(groupId);
        request.setMsgId(item.msgId);
        request.setPublicId(publicId);
        NetClient.send(request,
                new MessageResponse(),
                new OpenResponseCallback<NetResponse>() {
                    @Override
                    public void onResponse(NetResponse result) {
                        if (result.isOk()) {
                            deleteMessage(item);
                        } else {
                            ToastUtils.show(AppContext.get(), result.getError());
                        }
                    }
                });
    }



    public void updateAnnouncementIcon() {
        if (isFinishing()) {
            return;
        }

        // 显示公告图标
        titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);


    }

    /**
     * 更新聊天界面底部未读消息数提示 navCount：新消息数 isDown：无新消息时是否显示回到底部按钮
     */

        public void updateNewMsgHint ( int navCount, boolean isDown){
            // A positive count shows the count badge. Zero shows the back-to-bottom arrow only
            // when isDown, else the view is hidden.
            if (navCount > 0) {
                newMsgView.setVisibility(View.VISIBLE);
                newMsgView.setBackgroundResource(R.drawable.selector_bottom_new_msg);
                newMsgView.setText(String.valueOf(navCount));
            } else {
                if (isDown) {
                    newMsgView.setVisibility(View.VISIBLE);
                    newMsgView.setBackgroundResource(R.drawable.selector_back_to_bottom);
                    newMsgView.setText("");
                } else {
                    newMsgView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public List<MarkBlock> getMarkBlocks () {
            // Created lazily so this accessor never returns null; code that reads the markBlocks
            // field directly can still see null.
            if (markBlocks == null) {
                markBlocks = new ArrayList<>();
            }
            return markBlocks;
        }

        /**
         * @param item
         * @description 删除消息
         */
        public void deleteMessage2 ( final RecMessageItem item){
            if (item == null) {
                return;
            }

            //后台删除本地缓存中的消息
            AsyncHelper.execute(null, new AsyncHelper.AsyncCallback<String>() {
                @Override
                public void doInBackground(String s) throws AbsException {
                    try {
                        // Local cache rows are deleted only for items with a msgId. Errors are
                        // logged and swallowed, so a failed local delete never reaches the UI.
                        if (!StringUtil.isEmpty(item.msgId)) {
                            MsgCacheItem.delete(groupId, item);
                            createDataHelper().deleteByMsgId(groupId, item.msgId);
                        }
                    } catch (Exception e) {
                        LogUtil.info("ChatActivity", "deleteMsg: " + e.getMessage());
                    }
                }

                @Override
                public void onFail(String s, AbsException e) {

                }

                @Override
                public void onSuccess(String s) {

                }
            });


            chatAdapter.removeMessage(item);
            DeleteMsgRequest request = new DeleteMsgRequest();
            request.groupId = (groupId);
            request.msgId = (item.msgId);
            NetClient.send(request, new MessageResponse(), new OpenResponseCallback<NetResponse>() {
                @Override
                public void onResponse(NetResponse result) {
                    result.isOk();
                }
            });
        }

        public void openAtMemberPicker ( boolean isEnterAtByHand){
            // Needs a loaded group with at least two participants and a group id; otherwise
            // nothing opens.
            if (group == null || group.paticipantIds == null || group.paticipantIds.size() <= 1) {
                return;
            }
            if (TextUtils.isEmpty(groupId)) {
                return;
            }

            Intent intent = AtMemberActivity.createIntent(this, groupId);
            if (isEnterAtByHand) intent.putExtra("isEnterAtByHand", true);
            // Request code 100 identifies the @ member picker result.
            startActivityForResult(intent, 100);
        }

    /**
     * Priority: unread @ messages, then unloaded history with quick replies, then the unread
     * count, otherwise the tip slides out.
     */
    public void updateUnreadHint() {
        int count = countUnreadAtMessages();
        //有未读的 @ 消息
        if (count > 0) {
            hasAtMe = true;
            if (subtitleView.getVisibility() != View.VISIBLE || !subtitleView.getText().toString().contains("@")) {//如果当前不在显示，就显示动画，否则只更新数字
                slideInTipView();
            }

            subtitleView.setText(getString(R.string.x_at_msgs, count));
            //点击事件，跳到未读@消息
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only acts while the list is idle (scroll state 0) and the earliest loaded
                    // message time is known.
                    if (atMeMsgs != null && chatAdapter != null && !TextUtils.isEmpty(chatAdapter.earliestMsgTime) && chatAdapter.recyclerView.getScrollState() == 0) {
                        GetAtMeMsgOfGroupRequest.AtMeMsg item = CollectionUtils.findFirst(atMeMsgs,
                                new CollectionUtils.Predicate<GetAtMeMsgOfGroupRequest.AtMeMsg>() {
                            @Override
                            public boolean test(GetAtMeMsgOfGroupRequest.AtMeMsg item) {
                                // sendTime is compared as a string, so times must be formatted so
                                // that text order matches time order. Picks the first @ message
                                // older than anything loaded.
                                return item != null && !TextUtils.isEmpty(item.sendTime)
                                        && item.sendTime.compareTo(chatAdapter.earliestMsgTime) < 0;
                            }
                        });
                        if (item != null) {
                            jumpToMessage(item.msgId);
                        }
                    }
                }
            });
        }
        //没有未读@消息时，提示表情回复
        else if (hasUnloadedHistory()) {
            if (subtitleView.getVisibility() != View.VISIBLE) slideInTipView();
            subtitleView.setText(R.string.has_quick_expr_reply);
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToMessage(jumpUpMsgId);
                }
            });
        }
        // 显示新消息未读数
        else if (hasUnreadItems()) {
            if (subtitleView.getVisibility() != View.VISIBLE) slideInTipView();
            subtitleView.setText(getString(R.string.chat_tips_new_unread, unreadCount));
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loaded unread items are shown in place; with none loaded the list jumps to
                    // firstMsgId instead.
                    if (!TextUtils.isEmpty(firstMsgId) && unreadCount > 0 && chatAdapter != null && chatAdapter.recyclerView.getScrollState() == 0) {
                        if (messageItems != null && messageItems.size() > 0) {
                            hideGroupBanner();
                            chatAdapter.showUnread(messageItems);
                        } else {
                            jumpToMessage(firstMsgId);
                        }
                    }
                }
            });

        } else {
            if (subtitleView.getVisibility() != View.GONE) {
                // Built once and reused: slides the tip 100 dp to the right in 100 ms.
                if (arrowAnimator == null) {
                    arrowAnimator = ObjectAnimator
                            .ofFloat(subtitleView, "translationX", 0f, DensityUtil.dip2px(this, 100f))
                            .setDuration(100);
                    arrowAnimator.setInterpolator(new AccelerateInterpolator());
                    arrowAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Hidden, then translation reset to 0, so the next slide-in starts
                            // from the normal position.
                            subtitleView.setVisibility(View.GONE);
                            subtitleView.setTranslationX(0f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                }
                // Not restarted while already running, so repeated calls do not make the tip jump.
                if (!arrowAnimator.isRunning()) {
                    arrowAnimator.start();
                }
            }
        }
    }

}
