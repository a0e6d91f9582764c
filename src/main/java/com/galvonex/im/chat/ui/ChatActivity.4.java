package com.galvonex.im.chat.ui;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import chatsync.ChatEventListener;
import chatsync.ChatStateListener;
import chatsync.MsgReadReporter;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.contact.status.ContactStatusManager;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.ImCallbacks;
import com.galvonex.im.OfficeAppChecker;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.chat.utils.GroupParticipantsUtil;
import com.galvonex.im.ImListener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pconline.PcOnlineRequest;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.PermissionChecker;
import com.galvonex.utils.ScreenUtils;
import com.galvonex.utils.EmojiUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

import sharelink.ShareLinkInfo;
import sharelink.ShareLinkInfoImpl;

import chatmodel.ChatViewModel;
import app.util.SendButtonAnimator;

import app.util2.ActivityUtils;
import app.util2.BusProvider;
import app.util2.DensityUtil;
import app.util2.StringUtils;
import app.util2.ToastUtils;

import reply.ReplyConverter;

import call.CallContextView;
import chatui.ChatUiCallback;
import chatmenu.MenuPopup;
import session.ChatSessionHelper;
import assistant.XiaoluoManager;
import assistantmodel.GreetingInfo;
import app.message.FetchMsgManager;
import msgfetch.MsgSyncManager;
import crm.contact.ContactCallHelper;
import chatlist.ChatAdapter;
import app.prefs.AppPrefs;
import app.prefs.TeamConfig;
import executor.ThreadPool;
import support.ReadPositionStore;
import config.AppConfig;
import logging.Logger;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatUiCallback, CallContextView, ImListener.Listener, ImCallbacks, OfficeAppChecker, ChatEventListener, ChatStateListener {
    private static final String TAG;
    private String displayName;
    private String chatTitle;
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMsgs;
    private String jumpUpMsgId;
    private String jumpUpMsgTime;
    private String groupLastReadMsgId;
    private ImageButton extraButton;
    private ViewGroup chatLayout;
    public EditText inputEdit;
    private String draftText;
    private boolean hasXiaoluo;
    private LinearLayout bottomMenuLayout;
    private Button sendBtn;
    private TextView hintText;
    private TextView footerView;
    private String pendingText;
    public ChatAdapter chatAdapter;
    private SendMessageItem pendingSendItem;
    private FrameLayout groupBannerFrame;
    public String groupId;
    public String publicId;
    public Group group;
    private TextView titleView;
    public String toUserId;
    private View inputFuncFrame;
    private SendButtonAnimator chatPresenter;
    private ContactCallHelper personCardHelper;
    private ArrayList<Object> cachedItems;
    public String personId;
    public PersonDetail personDetail;
    public FetchMsgManager chatLoader;
    private boolean pendingRefresh;
    List<XtMenu> menuItems;
    private List<MarkBlock> markBlocks;
    ShareLinkInfo audioHelper;
    private List<PersonDetail> participants;
    private boolean initialized = false;
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    private boolean hasPendingText = false;
    private BusEventHandler eventListener = new BusEventHandler();
    public ChatViewModel chatViewModel = new ChatViewModel();
    private long recordSeconds = 0L;
    private AtomicBoolean isRecording = new AtomicBoolean(false);
    private boolean replyMode = false;
    public int chatType = -1;
    private String lastMsgId = null;
    private AtomicBoolean cancelRecord = new AtomicBoolean(false);
    private Map<String, MenuPopup> menuPopupMap = new HashMap<>();
    private Handler handler = null;
    private Boolean keyboardVisible = null;

    private void buildMenuItems() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // One params object is shared by every item. WRAP_CONTENT width with weight 1 splits the
        // bar evenly, and height matches the parent.
        LinearLayout.LayoutParams item_h_lp = new LinearLayout.LayoutParams(-2, -1, 1.0F);
        // Cleared first so a rebuild does not append duplicate items.
        bottomMenuLayout.removeAllViews();
        int index = 0;
        while (index < menuItems.size()) {
            XtMenu menuItem = menuItems.get(index);
            View menuLay = inflater.inflate(com.sjyl.yzj.R.layout.xt_menu_item_h, null);
            View menuView = menuLay.findViewById(com.sjyl.yzj.R.id.menuBtnLayout);

            TextView textView = (TextView) menuLay.findViewById(com.sjyl.yzj.R.id.menuBtn);

            textView.setText(menuItem.getName());
            menuView.setTag(menuItem);
            menuView.setOnClickListener(menuClickListener);
            // 17 is Gravity.CENTER.
            item_h_lp.gravity = 17;
            menuLay.setLayoutParams(item_h_lp);
            bottomMenuLayout.addView(menuLay);
            ImageView imageView = (ImageView) menuLay.findViewById(com.sjyl.yzj.R.id.xt_menu_item_situation);
            // Only "menu" entries with at least one sub item get the indicator and a popup. The
            // popup is keyed by menu id, so a repeated id keeps the last popup.
            if ("menu".equals(menuItem.getType()) && menuItem.getSub().size() != 0) {
                imageView.setVisibility(View.VISIBLE);
                MenuPopup popup = new MenuPopup(this, menuClickListener, menuItem.getSub());
                menuPopupMap.put(menuItem.getId(), popup);
            } else {
                imageView.setVisibility(View.GONE);
            }
            ++index;
        }
    }

    private void restoreDraft(final int selectionPosition) {
        // A non-blank draft is applied directly. Otherwise loading happens on a background thread.
        if (!StringUtils.isBlank(draftText)) {
            applyDraft(draftText, null, false, null, selectionPosition);
            return;
        }
        ThreadPool.local().execute(() -> postMessageLoad(selectionPosition));
    }

    private void startMobileSignRemark(double latitude, double longitude, String featureName, String address) {
        Intent intent = new Intent();
        intent.putExtra("mobile_sign_feature_name", featureName);
        intent.putExtra("mobile_sign_address", address);
        intent.putExtra("mobile_sign_latitude", latitude);
        intent.putExtra("mobile_sign_longitude", longitude);
        intent.setClass(this, MobileSignAddRemarkActivity.class);
        // The remark result returns through onActivityResult with request code 31.
        startActivityForResult(intent, 31);
    }

    private void applyDraft(final String draftContext, final List<MarkBlock> draftBlocks, final boolean restoreReplyDraft, final RecMessageItem draftReplyItem, final int selectionPosition) {
        if (!TextUtils.isEmpty(draftContext)) {
            setInputMode(3);
            chatPresenter.setDraft(draftContext);
            ChatActivity.setTextWithAt(inputEdit, draftContext);
            markBlocks = draftBlocks;
            highlightAtMentions();
            // An existing reply is kept. The draft's reply is restored only when asked for, when
            // none is set, and when the draft carries one.
            if (restoreReplyDraft && chatViewModel.getReplyMessage() == null && draftReplyItem != null) {
                chatViewModel.setReplyMessage(ReplyConverter.fromRecMessage(draftReplyItem));
            }
            ActivityUtils.hideSoftInput(this);

            Logger.info(TAG, "helpShowDraft: " + selectionPosition);
            // Only a position in 0 to length-1 is applied. The -1 passed from restoreDraft, or a
            // position equal to the text length, leaves the cursor where setText put it.
            if (selectionPosition >= 0 && selectionPosition < inputEdit.getText().length()) {
                inputEdit.setSelection(selectionPosition);
            }
        }
    }

    private void resetInputFunc() {
        Fragment frag = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (frag instanceof ChatInputFuncFragment) {
            cancelAdapterAction();
            ((ChatInputFuncFragment) frag).showFunctionGuide();
        }
    }

    final void initChat(final Bundle savedState) {
        // A finishing activity skips all setup, including session marking and bus registration.
        if (isFinishing()) return;
        ChatSessionHelper.markOpened(groupId);
        UserPrefs.setCurrentGroupId(groupId);
        displayName = ScreenUtils.normalize(displayName);
        if (group != null) {
            // chatType stays -1 when there is no group.
            chatType = group.groupType;
        }
        initData();
        chatAdapter = new ChatAdapter(this, groupId, publicId, toUserId, personDetail, group, replyMode, lastMsgId);
        multiSelectHelper.bindAdapter(chatAdapter);
        audioHelper = new ShareLinkInfoImpl();
        audioHelper.onCreate();
        audioHelper.setCallback(this);
        audioHelper.setContext(this);
        audioHelper.setGroup(group);
        audioHelper.setChatIds(groupId, toUserId);
        audioHelper.onResume();
        chatLoader = new FetchMsgManager(groupId, toUserId, publicId, new ChatLoadCallback(this));
        // The loader treats groupType 1 as a private chat.
        if (group != null && group.groupType == 1) {
            chatLoader.setPrivateChat(true);
        }
        String personDetailID = null;
        if (!StringUtils.isEmpty(groupId)) {
            if (TeamConfig.isUnreadLocateEnabled() && group != null && !TextUtils.isEmpty(group.lastReadMsgId)) {
                // A groupLastReadMsgId that is already set wins over the one stored on the group.
                if (groupLastReadMsgId == null) {
                    groupLastReadMsgId = group.lastReadMsgId;
                }
                ThreadPool.local().execute(() -> markGroupRead());
            } else {
                // Without unread locating, the group refresh is deferred by 1000 on the looper of
                // the calling thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MsgSyncManager.getInstance().refreshGroup(groupId, true);
                    }
                }, 1000L);
            }
            applyGroupInfo(group);
            // Group chats (type 2) get the member button and the announcement bar. Mute and
            // manager state are set further down.
            if (group != null && group.groupType == 2) {
                titleBar.setRightBtnIcon(com.sjyl.yzj.R.drawable.selector_common_btn_duoren);
                updateAnnouncementBar();
            }
            if ("XT-0060b6fb-b5e9-4764-a36d-e3be66276586".equals(toUserId)
                    || (groupId != null && groupId.contains("XT-0060b6fb-b5e9-4764-a36d-e3be66276586"))) {
                updateAnnouncementBar();
            }
            if (group != null && group.groupType == 2) {
                //更新群禁言状态
                chatViewModel.groupBanned().setValue(group.isGroupBanned());
                chatViewModel.managerIsMe().setValue(group.isGroupManagerIsMe());
            }
            if (group != null && (group.groupType == 1 || group.groupType == 2)) {
                GroupParticipantsUtil.INSTANCE.loadParticipants(group.groupId, () -> completeParticipantsCheck());
            }
            if (group != null && group.isExtGroup()) {
                ThreadPool.local().execute(() -> loadGroupMembers());
            }
            if (group != null) {
                ThreadPool.local().execute(() -> loadNicknames());
            }
            if (TextUtils.isEmpty(chatTitle)) {
                ThreadPool.local().execute(() -> loadLocalMessages());
            } else {
                chatAdapter.setChatTitle(chatTitle);
            }
            com.galvonex.im.dev.InputDevHelper.bind(this, inputEdit, groupId);
        } else if (personDetail != null && !personDetail.isPublicAccount()) {
            titleBar.setChatTopTitle(personDetail, relocateClickListener);
            updatePhoneButton(null);
        }
        refreshInputArea();
        setupViews();
        showPublicAccountTips();
        // The draft is restored only on a fresh start, not when state is being restored.
        if (savedState == null) {
            restoreDraft(-1);
        }
        // Set after views, input area and draft are ready.
        initialized = true;
        if (personDetail != null && hasXiaoluo) {
            GreetingInfo greetingInfo = XiaoluoManager.getInstance().getGreeting("xiaoluo_hi");
            if (greetingInfo != null) {
                showXiaoluoGreeting(greetingInfo.getName(), greetingInfo.getContent(), greetingInfo.getUrl());
            }
        }

        chatLayout = (ViewGroup) findViewById(com.sjyl.yzj.R.id.chat_lay);
        // The plain background is used when a global watermark is on, when there is no group, or
        // when the group is not in safe mode, has chat watermarks off and is not a public account.
        // A chat with a toUserId but no group always gets the watermark.
        if ((WaterMarkUtil.isGlobalWaterMark()
                || group == null
                || !group.isSafeMode() && !TeamConfig.isChatWaterMarkEnabled() && !group.isPublicAccount())
                && (group != null || TextUtils.isEmpty(toUserId))) {
            chatLayout.setBackgroundColor(ContextCompat.getColor(this, com.sjyl.yzj.R.color.chat_bg));
        } else {
            WaterMarkUtil.apply(this, chatLayout);
        }
        if (hasPendingText && !StringUtils.isBlank(pendingText)) {
            audioHelper.handlePendingText(groupId, toUserId, pendingText, this);
        }
        // This is parsed as (toUserId equals this fixed id) OR first use of "first_open_plus". In
        // either case the input panel opens and the intent is handled 500 later.
        if (toUserId != null && toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || AppPrefs.isFirstUse("first_open_plus")) {
            setInputMode(3);
            hasRecentImage();
            resetInputFunc();
            AppPrefs.markUsed("first_open_plus");
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent ishareLinkIntent = getIntent();
                    audioHelper.handleIntent(ishareLinkIntent);
                }
            }, 500L);
        }
        boolean notTobShowInput = getIntent().getBooleanExtra("extra_show_input", false);
        if (notTobShowInput) {
            setInputMode(3);
        }
        setupListeners();
        // Online status is requested only for one-to-one chats whose person id lacks the external
        // suffix.
        if (chatType == 1 && !TextUtils.isEmpty(personId) && !personId.endsWith(AppConfig.EXT_ID_SUFFIX)) {
            // 请求对方PC在线状态
            String userId = personId;
            ContactStatusManager.INSTANCE.requestStatus(userId);
            PcOnlineRequest pcOnlineRequest = new PcOnlineRequest(new Response.Callback<Map<String, Boolean>>() {
                @Override
                protected void onSuccess(Map<String, Boolean> data) {
                    // The result map is keyed by person id. A missing or false entry leaves the
                    // title icon unchanged, and failures are ignored.
                    Boolean isOnLine = data.get(personId);
                    if (isOnLine != null && isOnLine) {
                        titleBar.setGroupNameRightDrawable(com.sjyl.yzj.R.drawable.icon_pc_online);
                    }
                }

                @Override
                protected void onFailure(NetworkException exception) {

                }
            });
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(personId);
            pcOnlineRequest.setPersons(jsonArray);
            NetManager.getInstance().sendRequest(pcOnlineRequest);
        }
        if (Group.isPublicAccount(chatType)) {
            // Public-account detail id priority: personDetail.id, then personId, then toUserId,
            // the last two only when they start with "XT-". If none match, nothing is loaded.
            if (personDetail != null && !TextUtils.isEmpty(personDetail.id)) {
                personDetailID = personDetail.id;
            } else if (!TextUtils.isEmpty(personId) && personId.startsWith("XT-")) {
                personDetailID = personId;
            } else if (!TextUtils.isEmpty(toUserId) && toUserId.startsWith("XT-")) {
                personDetailID = toUserId;
            }
            if (!TextUtils.isEmpty(personDetailID)) {
                final String finalId = personDetailID;
                ThreadPool.remote().execute(() -> loadPersonDetail(finalId));
            }
        }
        BusProvider.register(eventListener);
        // A pending refresh with a non-empty draft sends the draft immediately once setup is done.
        if (pendingRefresh && !TextUtils.isEmpty(draftText)) {
            onSendClicked();
        }
        if (TeamConfig.isUnreadLocateEnabled() && chatType == 2) {// 群聊并且开关打开
            // Already known @-me messages only refresh the hint. A request is made only when the
            // group reports a mention.
            if (atMeMsgs != null && atMeMsgs.size() > 0) {
                updateUnreadHint();
            } else if (group != null && group.isHasMention()) {// 有@信息
                NetManager.getInstance().sendRequest(true,
                        new GetAtMeMsgOfGroupRequest(group.groupId, group.lastReadMsgId,
                                new Response.Callback<List<GetAtMeMsgOfGroupRequest.AtMeMsg>>() {
                                    @Override
                                    protected void onSuccess(
                                            List<GetAtMeMsgOfGroupRequest.AtMeMsg> msgs) {
                                        Logger.record("yzj-im",
                                                "ChatActivity fetch at me msgs success, count = "
                                                        + (msgs == null ? 0 : msgs.size()));
                                        // The reply can arrive after the screen is gone, so the
                                        // views must not be touched then.
                                        if (ChatActivity.this.isDestroyed()) {// activity已经销毁，不能再setText()
                                            return;
                                        }
                                        atMeMsgs = msgs;
                                        updateUnreadHint();
                                    }

                                    @Override
                                    protected void onFailure(NetworkException exception) {
                                    }
                                }));
            }
        }
        if (group != null && group.groupType == 1 && group.isExtGroup()) {
            // For an external one-to-one group, the first cached participant is used. Otherwise
            // the ids are read from the database on a background thread.
            if (group.paticipantIds != null && group.paticipantIds.size() > 0) {
                setFirstParticipant(group.paticipantIds.get(0));
            } else if (!TextUtils.isEmpty(group.groupId)) {
                ThreadPool.local().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<String> list = XTMessageDataHelper.loadParticipantIds(group.groupId);
                        if (list != null && list.size() > 0) {
                            setFirstParticipant(list.get(0));
                        }
                    }
                });
            }
        }
        if (group != null && (group.groupType == 1 || group.groupType == 2)
                && group.hasQuickExprReply()) {
            String[] fields = group.getParamFields();
            // getParamFields must return at least two entries here. Index 0 is the jump message id
            // and index 1 its time.
            jumpUpMsgId = fields[0];
            jumpUpMsgTime = fields[1];
        }
        if (group != null) {
            long readTime = ReadPositionStore.getLastReadTime(this, group.groupId);
            long latestTime = ReadPositionStore.getLatestTime(this, group.groupId);
            if (readTime < latestTime) {
                // A stored read time of 0 is treated as a window of 10000 before the latest time.
                // Example: latest 50000 reports 40000 to 50000. Nothing is reported when the read
                // time is not earlier.
                if (readTime == 0) {
                    readTime = latestTime - 10000;
                }
                MsgReadReporter.report(group.groupId, readTime, latestTime, 1);
            }
        }
        Fragment decorFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.chat_decor_fragment);
        if (decorFragment instanceof ChatGroupExtAreaFragment) {
            ((ChatGroupExtAreaFragment) decorFragment).refresh();
        }
        Fragment bannerFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.group_banner_fragment);
        if (bannerFragment instanceof ChatGroupBannerFragment) {
            ((ChatGroupBannerFragment) bannerFragment).refresh();
        }
        Fragment inputFuncFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (inputFuncFragment instanceof ChatInputFuncFragment) {
            ((ChatInputFuncFragment) inputFuncFragment).onChatInitialized();
        }
    }

    private boolean updateBottomBar(Group group) {
        // Hides the input bar and its shadow together. Returns true when input stays available.
        boolean disabled = isChatDisabled(group);
        findViewById(com.sjyl.yzj.R.id.xt_chat_ll_bottom).setVisibility(
                disabled ? View.GONE : View.VISIBLE);
        findViewById(com.sjyl.yzj.R.id.xt_chat_ll_bottom_shadow).setVisibility(
                disabled ? View.GONE : View.VISIBLE);
        return !disabled;
    }

    private void slideInTipView() {
        footerView.setVisibility(View.VISIBLE);
        // Starts 100dp to the right and slides in over 200 ms, slowing at the end.
        footerView.setTranslationX(DensityUtil.dip2px(this, 100.0F));
        footerView.animate()
                .translationX(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

    private void hideGroupBanner() {
        Fragment bannerFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.group_banner_fragment);
        if (bannerFragment instanceof ChatGroupBannerFragment) {
            ((ChatGroupBannerFragment) bannerFragment).updateVisibility(false, false);
        }
    }

    /**
     * 录音计时
     */
    private void tickRecordTimer() {
        // Ticks that arrive after recording stopped leave the counter unchanged.
        if (!isRecording.get()) {
            return;
        }
        recordSeconds++;
        // recordSeconds advances by one per tick and is read as tenths of a second. Example: 125
        // gives 12 whole seconds, so minute 0, second 12, tenth 5, shown as "00:12:5".
        int hundredth = (int) (recordSeconds / 10);
        int tenth = (int) (recordSeconds % 10);
        int minute = hundredth / 60;
        int second = hundredth % 60;
        // Any exception while formatting or setting msgLen ends the recording with true rather
        // than letting the timer keep running. pendingSendItem must therefore be set before the
        // first tick.
        try {
            String timeText = String.format(Locale.US, "%1$02d:%2$02d:%3$d", minute, second, tenth);
            updateTimerText(timeText, second);
            pendingSendItem.msgLen = (int) (recordSeconds / 10.0);
            // The tick that reaches second 59 (recordSeconds 590, "00:59:0", msgLen 59) ends the
            // recording with true, so no clip runs past 59 seconds.
            if (second > 58) { //最大59秒截止
                stopVoiceRecord(true);
            }
        } catch (Exception ex) {
            stopVoiceRecord(true);
            ex.printStackTrace();
            Logger.error("MyTimer onCreate", "Format string error.");
        }
    }

    /**
     * Back is consumed only if the function panel actually collapsed, and only then is the pending
     * adapter action cancelled.
     */
    private boolean consumeBackForInputFunc() {
        Fragment functionFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (functionFragment instanceof ChatInputFuncFragment) {
            boolean consumed = ((ChatInputFuncFragment) functionFragment).collapsePanel();
            if (consumed) {
                cancelAdapterAction();
            }
            return consumed;
        }
        return false;
    }

    private void onSoftKeyboardHide() {
        Logger.debug("Chat_SoftKB", "onSoftKeyboardHide");
        // keyboardVisible stays null until the first show or hide event.
        keyboardVisible = false;
        Fragment functionFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (functionFragment instanceof ChatInputFuncFragment) {
            ((ChatInputFuncFragment) functionFragment).onSoftKeyboardHide();
        }
    }

    private void onSoftKeyboardShow() {
        Logger.debug("Chat_SoftKB", "onSoftKeyboardShow");
        keyboardVisible = true;
        if (chatAdapter != null) {
            chatAdapter.onKeyboardShown();
        }
        Fragment functionFragment = getSupportFragmentManager().findFragmentById(com.sjyl.yzj.R.id.input_func_fragment);
        if (functionFragment instanceof ChatInputFuncFragment) {
            ((ChatInputFuncFragment) functionFragment).onSoftKeyboardShow();
        }
    }

    private void showPersonCard() {
        if (personDetail == null) {
            return;
        }
        // The helper is created and bound once, then reused for later calls.
        if (personCardHelper == null) {
            personCardHelper = new ContactCallHelper();
            personCardHelper.bindView(this);
        }
        personCardHelper.callPerson(personDetail);
    }

    private void applyWorkStatus(Group group, PersonDetail personDetail) {
        if (personDetail == null
                || TextUtils.isEmpty(personDetail.workStatusJson)) return;
        StatusInfo statusInfo = StatusInfo.Companion.parse(personDetail.workStatusJson);
        // An emoji missing from the status or from the code map shows as id 0.
        Integer emojiId = 0;
        if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
            emojiId = EmojiUtil.emojiCodeMap.get(statusInfo.getEmoji());
            if (emojiId == null) {
                emojiId = 0;
            }
        }
        titleBar.showWorkStatus(group, personDetail, statusInfo, emojiId);
    }

    private void bindListeners() {
        extraButton.setOnClickListener(toolbarClickListener);
        sendBtn.setOnClickListener(toolbarClickListener);
        findViewById(com.sjyl.yzj.R.id.record_dialog).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The record overlay swallows every touch so views beneath it cannot react while
                // recording.
                return true;
            }
        });
        hintText.setOnTouchListener(new View.OnTouchListener() {
            // Drag distance, 100dp, above the hint's top edge that switches the release into the
            // cancel path.
            private final int slop = DensityUtil.dip2px(getApplicationContext(), 100.0F);

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // The permission result is asynchronous. Recording starts only on a granted
                    // result, with the cancel flag reset first.
                    PermissionChecker.check(new PermissionChecker.Callback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                hintText.setPressed(true);
                                cancelRecord.set(false);
                                startVoiceRecord();
                            } else {
                                // On API 23 and up a tip is shown and RECORD_AUDIO is requested
                                // with code 101. The toast appears on every denial.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    com.galvonex.PermissionDialogUtils.PermissionTipDialogHolder.INSTANCE.show(ChatActivity.this,
                                            com.sjyl.yzj.R.string.tip_title_permission_record_audio,
                                            com.sjyl.yzj.R.string.tip_content_permission_record_audio);
                                    ChatActivity.this.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 101);
                                }
                                ToastUtils.show(ChatActivity.this, getString(com.sjyl.yzj.R.string.toast_59));
                            }
                        }
                    });
                } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A release more than slop above the view stops with false, any other release
                    // or cancel with true. This matches the flag set while moving.
                    if (ev.getY() < (-slop)) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    if (ev.getY() < (-slop)) {
                        cancelRecord.set(true);
                    } else {
                        cancelRecord.set(false);
                    }
                }
                // Returning true for every action keeps MOVE and UP events coming to this view.
                return true;
            }
        });

    }
}
