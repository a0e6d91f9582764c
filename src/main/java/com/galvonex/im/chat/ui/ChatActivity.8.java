package com.galvonex.im.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import appevents.AppListChangeEvent;
import callbacks.ExtPersonOpenRequest;
import callbacks.MessageHandler;
import callbacks.ViewHandler;
import call.CallContextView;
import camera.CameraConfig;
import chatfunc.ChatFunctionHelper;
import chathost.ChatHost;
import chatlist.ChatMessageAdapter;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.sjyl.yzj.R;
import com.galvonex.im.ImChatListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.OfficeAppChecker;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.WaterMarkUtil;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util2.ActivityUtils;
import common.CastUtils;
import app.util2.CommonUtils;
import app.util2.StringUtils;
import app.util2.AppConstants;
import imaging.ImageCompressor;
import logging.Logger;
import msgbuild.SendItemFactory;
import msgevents.WholeMsgChangeEvent;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import popup.ChatActionPopup;
import popup.ChatMenuPopup;
import reply.ReplyViewModel;
import app.prefs.TeamConfig;
import executor.ThreadPool;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatHost, CallContextView, MarkBlockHelper.Callback, ImChatListener, OfficeAppChecker, MessageHandler, ViewHandler {

    private static final String TAG = "ChatActivity";

    public String groupId;
    public String toUserId;
    String groupName;
    public String firstMsgId;
    private String jumpUpMsgId;//上滚到某条消息的msgId
    private String groupLastReadMsgId;
    public int chatTypeValue = -1;
    private String jumpUpMsgTime;//用于上滚到某条消息：判断此消息是否为【有表情回复】的消息

    public void onChatVisibilityChanged(boolean isVisible) {
        refreshChatState();
        if (isVisible) {
            // Older history is fetched only when there are 10 or more unread messages and the
            // last-read message id is known.
            if (!TextUtils.isEmpty(groupLastReadMsgId) && (unreadCount >= 10)) {
                loadHistoryMessages();
            }
            // A summary is requested only with AI enabled, chat type 2 and at least 10 unread
            // messages.
            if (TeamConfig.isEnableAI() && chatTypeValue == 2 && unreadCount >= 10) {
                chatAdapter.requestSummary(groupLastReadMsgId);
            }
            sendPendingShares();
        }
    }

    private FrameLayout bannerFrame;
    private ViewGroup chatBackground;// 聊天页背景，用于处理水印显示
    public PopupWindow menuPopup;
    private TextView subtitleView;
    public EditText inputEdit; // 输入框
    private LinearLayout normalBottomBar;// 普通模式的bottombar
    private LinearLayout bottomBar; // 多选模式的bottombar
    private RelativeLayout bottomTagLayout;
    private ViewGroup fullScreenLayout;
    private FrameLayout actionBarContainer;
    private FrameLayout secondaryPanel;
    private ImageView iconView;

    public Group group;
    public PersonDetail personDetail; //单聊额外对象
    private List<MarkBlock> markBlocks;
    public List<RecMessageItem> messageItems;

    private StringBuilder textBuffer;
    private ChatActionPopup actionPopup;
    private ChatMenuPopup menuPopup2;
    // 多选辅助对象
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    private boolean firstLoad = true;
    public int unreadCount = 0;
    private InputFuncEventHandler eventListener = new InputFuncEventHandler();
    public boolean initFetchDone = false;
    private SendMessageItem pendingSendItem;
    public ChatMessageAdapter chatAdapter; // 消息适配器
    private final Map<String, WeakReference<ExtPersonOpenRequest>> cachedReferences = new HashMap<>();
    public ReplyViewModel chatViewModel = new ReplyViewModel();

    ChatFunctionHelper locationTextView;

    private String cameraFilePath = "";
    private Handler handler = null;
    private String locationName = "";
    private String locationAddress = "";
    private double locationLatitude = 0.0;
    private double locationLongitude = 0.0;

    /**
     * 清除聊天输入框草稿
     */
    protected void clearInput() {
        MarkBlockHelper.clearMarkInput(inputEdit, markBlocks);
        // Clearing the draft also drops the reply quote.
        this.chatViewModel.setReplyMessage(null);
    }

    /**
     * 选择文件
     */
    public void openFileSelector() {
        Intent selectFileIntent = new Intent(this, MyFileActivity.class);
        selectFileIntent.putExtra("selectFileMode", true);
        boolean showSecFile = true;
        // The encrypted-file list is hidden for this fixed account id and for any user id ending
        // in the secure suffix.
        if (toUserId != null && (toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") ||
                toUserId.endsWith(AppConstants.secureSuffix))) {// 不显示加密文件
            showSecFile = false;
        }
        if (showSecFile && group != null && group.isExtGroup()) {//外部群不显示加密文件列表
            showSecFile = false;
        }
        selectFileIntent.putExtra("extra_show_secfile", showSecFile);
        // Request code 4 comes back to the case 4/8 branch, which passes the result to
        // locationTextView.
        startActivityForResult(selectFileIntent, 4);
    }

    /**
     * 按发送时间排序后刷新消息列表
     */
    public void onMessagesLoaded(List<RecMessageItem> list) {
        if (list != null && list.size() > 0) {
            // Sorting happens in place on the caller's list, which is then stored as messageItems.
            // The order is ascending by the sendTime string.
            Collections.sort(list, new Comparator<RecMessageItem>() {
                @Override
                public int compare(RecMessageItem item, RecMessageItem other) {
                    return item.sendTime.compareTo(other.sendTime);
                }
            });
        }
        messageItems = list;
        if (list != null && list.size() > 0) {
            // firstMsgId is read after sorting, so it is the earliest message. A null or empty
            // list leaves the previous firstMsgId in place.
            firstMsgId = list.get(0).msgId;
        }
        refreshMessageList();
    }

    public void onMsgVisibleWindowChange() {
        Logger.debug("alex", "ChatActivity onMsgVisibleWindowChange start");
        if (initFetchDone && jumpUpMsgTime != null && chatAdapter != null) {
            String topMsgTime = chatAdapter.topMsgTime;
            // 可见区域已到达目标消息时，清除上滚标记
            if (topMsgTime != null && topMsgTime.compareTo(jumpUpMsgTime) <= 0) {
                Logger.debug("alex",
                        "ChatActivity onMsgVisibleWindowChange \u6d88\u6389\u3010\u6709\u8868\u60c5\u56de\u590d\u3011\u7684\u6570\u636e");
                jumpUpMsgId = null;
                jumpUpMsgTime = null;
            }
        }
        refreshMessageList();
    }

    @Override
    public void onReplyInputChanged() {
        // A pending reply quote is dropped once the input holds mark blocks.
        if (chatViewModel.hasReply() && !MarkBlockHelper.isEmpty(getMarkBlocks())) {
            clearReplyQuote();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        switch (requestCode) {
            case 0: {
                if (RESULT_OK != resultCode)
                    break;
                if (null == data)
                    break;
                if (null == chatAdapter)
                    break;
                // The adapter is deactivated only after the result, the data and the adapter are
                // all present.
                chatAdapter.setActive(false);
                String strNewGroupId = "";
                if (data.hasExtra("groupId"))
                    strNewGroupId = data.getStringExtra("groupId");
                boolean quitGroup = data.getBooleanExtra("QuitGroup", false);
                // When the group was quit, the caller gets NewGroupId, which can be empty if no
                // groupId extra was returned.
                if (quitGroup) {
                    Intent ret = new Intent();
                    ret.putExtra("NewGroupId", strNewGroupId);
                    setResult(RESULT_OK, ret);
                    ActivityUtils.prepareFinish(this);
                    this.finish();
                } else {
                    boolean markAllAsRead = false;
                    if (data.hasExtra("MarkAllAsRead"))
                        markAllAsRead = data.getBooleanExtra("MarkAllAsRead", false);
                    boolean deleteAll = false;
                    if (data.hasExtra("DeleteAll"))
                        deleteAll = data.getBooleanExtra("DeleteAll", false);

                    boolean hasChatFiles = false;
                    if (data.hasExtra("hasChatFiles"))
                        hasChatFiles = data.getBooleanExtra("hasChatFiles", false);
                    // Even after finishing with the new group id, the code does not return. The
                    // delete, mark-read and group reload steps below still run on this instance.
                    if (!StringUtils.isEmpty(strNewGroupId)
                            && !TextUtils.isEmpty(groupId) && !strNewGroupId.equals(groupId)) {// 群id变化时返回新的群id
                        Intent ret = new Intent();
                        ret.putExtra("NewGroupId", strNewGroupId);
                        setResult(RESULT_OK, ret);
                        ActivityUtils.prepareFinish(this);
                        super.finish();
                        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                    }
                    if (deleteAll)
                        chatAdapter.setMessages(new LinkedList<>());
                    if (markAllAsRead)
                        chatAdapter.markAllRead();

                    if (hasChatFiles)
                        locationTextView.onActivityResult(data);

                    // 重新查询群信息
                    if (group != null) {
                        // The group is re-read off the main thread, and views are only touched
                        // inside runOnUiThread. Cache.getGroup may leave group null, which is why
                        // the UI block checks it.
                        ThreadPool.get().execute(new Runnable() {
                            @Override
                            public void run() {
                                group = Cache.getGroup(group.groupId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (locationTextView != null) {
                                            locationTextView.onGroupUpdated(group);
                                        }
                                        if (null != group) {
                                            groupName = group.groupName;
                                            ChatActivity.this.setupTitleBar(group, personDetail, profileClickListener);
                                            chatAdapter.setGroup(group);
                                            // The watermark is applied only when it is not
                                            // switched off globally and the group is in safe mode,
                                            // a custom watermark is configured, or the group is a
                                            // public account. Otherwise the plain chat background
                                            // colour is restored.
                                            if (!WaterMarkUtil.isWatermarkOff()
                                                    && (group.isSafeMode() || TeamConfig.isCustomWatermark() || group.isPublicAccount())) {
                                                WaterMarkUtil.apply(ChatActivity.this, chatBackground);
                                            } else {
                                                chatBackground.setBackgroundColor(ContextCompat.getColor(ChatActivity.this,
                                                        R.color.chat_bg));
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
            break;
            case 1:
                // -1 is Activity.RESULT_OK. When no file-system path can be resolved, the content
                // URI is sent instead.
                if (-1 == resultCode && data != null && data.getData() != null) {
                    String path = CommonUtils.getPath(this, data.getData());
                    if (StringUtils.isNotEmpty(path)) {
                        sendFileByPath(this, path);
                    } else {
                        sendFileUri(data.getData(), false);
                    }
                }
                break;
            case 2:// 照相
                if (-1 == resultCode) {
                    // The system camera writes to the image directory under the cached camera file
                    // name, and that file is compressed. The custom camera returns its own path in
                    // an extra.
                    cameraFilePath = Cache.getCameraFileName();
                    if (!CameraConfig.useCustomCamera()) {
                        ImageCompressor.compress(this, StoragePaths.getImageDir() + cameraFilePath, 0);

                    } else {
                        String path = null;
                        if (data != null) {
                            path = data.getStringExtra("extra_capture_file_return");
                        }
                        if (!TextUtils.isEmpty(path)) {
                            MediaFileUtils.scanFile(path);
                            if (handler != null) {
                                // Pending handler messages with what 2 are dropped before the
                                // image is sent.
                                handler.removeMessages(2);
                            }
                            sendImageFile(path, false);
                        }
                    }
                }
                break;
            case 3:
                if (RESULT_OK == resultCode) {
                    if (null == data)
                        break;
                    // For XT- and EXT_ contacts, only the subscribe flag is synced back. It is
                    // saved only when it changed, and no new user id is returned.
                    if (null != personDetail && !TextUtils.isEmpty(personDetail.id) && (personDetail.id
                            .startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonDao.getInstance().savePerson(personDetail, false);
                        }
                        break;
                    }
                    String newUserId = "";
                    if (data.hasExtra("userId"))
                        newUserId = data.getStringExtra("userId");
                    if (!StringUtils.isEmpty(newUserId)) {
                        Intent ret = new Intent();
                        ret.putExtra("NewUserId", newUserId);
                        ret.putExtra("header", data.getStringExtra("header"));
                        ret.putExtra("title", data.getStringExtra("title"));
                        ret.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                        ret.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                        setResult(RESULT_OK, ret);
                        ActivityUtils.prepareFinish(this);
                        super.finish();
                    }
                }
                break;
            case 4:
            case 8:
                if (-1 == resultCode) {
                    locationTextView.onActivityResult(data);
                }
                break;
            case 5: {
                // 选择大图返回
                if (RESULT_OK != resultCode) {
                    break;
                }
                if (handler != null) {
                    handler.removeMessages(2);
                }
                List<ImageUrl> selectedImages = (List<ImageUrl>) CastUtils.cast(data.getSerializableExtra("sl"));
                if (selectedImages != null && selectedImages.size() > 0) {
                    // Only the first selected image is sent.
                    sendImageFile(selectedImages.get(0).getThumbUrl(), false);
                }
                break;
            }
            case 10:
            case 104:
                if (-1 == resultCode) {
                    sendMediaFiles(data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false),
                            (List) CastUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA")));
                }
                break;
            case 13: {
                if (data != null && resultCode == RESULT_OK) {
                    String videoPath = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(videoPath)) {
                        // Returning here has the same effect as break, because nothing follows the
                        // switch.
                        return;
                    }
                    // The thumbnail path is taken from the video path, for example "/v/a.mp4"
                    // becomes "/v/a.jpg". Every ".mp4" in the path is replaced.
                    sendVideoMessage(videoPath, videoPath.replace(".mp4", ".jpg"),
                            data.getLongExtra("intent_the_size_of_video", 0L),
                            data.getIntExtra("intent_the_time_of_video", 0), new Bundle());
                }
                break;
            }
            case 15:
                eventListener.onAppListChangeEvent(new AppListChangeEvent());
                break;
            case 18: {
                if (-1 == resultCode && data != null && data.getExtras() != null) {
                    bundle = data.getExtras();
                    RecMessageItem msg = (RecMessageItem) bundle.getSerializable("msg");
                    String content = data.getExtras().getString("content");
                    // The old message is removed before the rebuilt one is sent with the new
                    // content.
                    deleteMessage(msg, true);
                    sendItemWithoutRetry(SendItemFactory.create(msg, content));
                }
                break;
            }
            case 19: {
                if (data != null && locationTextView != null) {
                    YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                    String featureName;
                    String address;
                    double longitude;
                    double latitude;
                    // With no location, an empty name and address and coordinates 0,0 are sent.
                    if (location != null) {
                        address = location.getAddress();
                        featureName = location.getFeatureName();
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    } else {
                        featureName = "";
                        address = "";
                        latitude = 0.0;
                        longitude = 0.0;
                    }
                    String picId = (String) data.getSerializableExtra("picid");
                    locationTextView.sendLocation(latitude, longitude, featureName, address, picId);
                }
                break;
            }
            case 30: { // 地图页面选择位置后返回
                if (data == null) {
                    return;
                }
                YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                // The fields are reset first so a missing location never reuses an earlier pick.
                locationLatitude = 0.0;
                locationLongitude = 0.0;
                locationName = "";
                locationAddress = "";
                if (location != null) {
                    locationName = location.getFeatureName();
                    locationAddress = location.getAddress();
                    // A blank address falls back to the place name.
                    if (CommonUtils.isBlank(locationAddress)) locationAddress = locationName;
                    locationLatitude = location.getLatitude();
                    locationLongitude = location.getLongitude();
                }
                startMobileSignRemark(locationLatitude, locationLongitude, locationName, locationAddress);
                break;
            }
            case 31:
                if (data != null) {
                    if (locationTextView != null) {
                        locationTextView.onLocationChosen(data);
                    }
                }
                break;
            case 37:
                if (-1 == resultCode && !CameraConfig.useCustomCamera()) {
                    handleMediaResult(data);
                }
                break;
            case 45:
                if (data != null && resultCode == RESULT_OK) {
                    if (data.getBooleanExtra("hasUnreaderUserChange", false) && chatAdapter != null) {
                        chatAdapter.refreshUnread();
                    }
                }
                break;
            case 100:
                if (-1 == resultCode) {
                    // The input switches to mode 0 before the chosen mentions are inserted.
                    setInputMode(0);
                    if (data != null) {
                        MarkBlockHelper.insertMentions(inputEdit, this, data);
                    }
                }
                break;
            case 103: { // 大编辑窗口，编辑完成回调
                if (data != null) {
                    SendMessageItem replySendMessage = (SendMessageItem) data.getSerializableExtra("replySendMessage");
                    // The reply quote is restored even when the big editor was cancelled.
                    chatViewModel.setReplyMessage(replySendMessage);
                }
                // Text is sent only on OK, when the editor was not closed, and when the text is
                // non-empty.
                if (resultCode == RESULT_OK && data != null && !data.getBooleanExtra("close", false)) {
                    String text = data.getStringExtra("text");
                    ArrayList markBlockList = data.getParcelableArrayListExtra("markBlocks");
                    Logger.info(TAG, "big input");
                    if (!TextUtils.isEmpty(text)) {
                        sendTextMessage(text, markBlockList, false,
                                chatViewModel.getReplyMessage());
                    }
                }
                if (data != null) {
                    int selection = data.getIntExtra("selection", -1);
                    // The draft is restored with the returned cursor position, or -1 when there is
                    // no data.
                    restoreDraft(selection);
                    boolean imeShow = data.getBooleanExtra("imeShow", false);
                    if (imeShow) {
                        focusInput();
                    }
                } else {
                    restoreDraft(-1);
                }
                break;
            }
            case 105:
                if (resultCode == RESULT_OK) {
                    sendFileList(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            case 106:
                if (resultCode == RESULT_OK && data != null) {
                    String msgId = data.getStringExtra("go_back_to_msg_id");
                    if (!TextUtils.isEmpty(msgId)) {
                        scrollToMessage(msgId);
                    }
                }
                break;
            case 108:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    if (!TextUtils.isEmpty(content)) {
                        // The returned content replaces the whole input rather than being inserted
                        // at the cursor.
                        inputEdit.getText().clear();
                        inputEdit.getText().insert(0, content);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed by the first open layer, in this order: menus, input function, input
        // panel, recording dialog, full-screen layer, multi-select bar. Only when none is open
        // does the screen close.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
            return;
        }

        if (menuPopup2 != null && menuPopup2.isShowing()) {
            menuPopup2.dismiss();
            return;
        }
        if (consumeBackForInputFunc()) {
            return;
        }
        if (dismissInputPanel()) {
            return;
        }
        // While the recording dialog is visible, back does nothing.
        if (!isFinishing() && findViewById(R.id.record_dialog).getVisibility() == View.VISIBLE) {
            return;
        }
        if (!isFinishing() && fullScreenLayout != null && fullScreenLayout.getVisibility() == View.VISIBLE) {
            fullScreenLayout.setVisibility(View.GONE);
            return;
        }
        if (!isFinishing() && bottomBar.getVisibility() == View.VISIBLE) {
            // With the multi-select bar showing, back goes to showRecItem(null) instead of
            // closing.
            showRecItem(null);
            return;
        }
        super.onBackPressed();
    }

    /**
     * 聊天框中功能点击按扭事件
     */
    public void showActionPopup() {
        // A popup that is already showing is kept, so repeated taps never stack popups.
        if (actionPopup != null && actionPopup.isShowing()) {
            return;
        }
        actionPopup = new ChatActionPopup(this);
        int xoff = 0;
        // The offset is twice the bottom bar height plus one margin. For example, a 50px bar and a
        // 16px margin give yoff = 116.
        int yoff = (int) (getResources().getDimension(R.dimen.message_bottom_height) * 2 + getResources().getDimension(R.dimen.common_margin_dz2) + 0);
        actionPopup.showAtLocation(findViewById(R.id.chat_lay), Gravity.BOTTOM, xoff, yoff);
        actionPopup.update();
    }

    /**
     * 退出多选模式
     */
    public void exitMultiSelect() {
        // For a chat where sending is disabled, the bottom area is shown only while multi-select
        // is active and hidden again on exit.
        if (isChatDisabled(group)) {
            this.findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.GONE);
            this.findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.GONE);
        }
        normalBottomBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        findViewById(R.id.multi_sel_cancel_container).setVisibility(View.GONE);
        multiSelectHelper.exit();
    }

    /**
     * 进入多选模式
     */
    public void enterMultiSelect() {
        if (isChatDisabled(group)) {
            this.findViewById(R.id.xt_chat_ll_bottom).setVisibility(View.VISIBLE);
            this.findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
        }
        normalBottomBar.setVisibility(View.GONE);
        bottomTagLayout.setVisibility(View.GONE);
        secondaryPanel.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        actionBarContainer.setVisibility(View.VISIBLE);
        View cancelBtnContainer = findViewById(R.id.multi_sel_cancel_container);
        cancelBtnContainer.setVisibility(View.VISIBLE);
        TextView tv = (TextView) cancelBtnContainer.findViewById(R.id.tv_multi_sel_cancel);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.this.onSendButtonClick(v);
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.dialog_enter);
        bottomBar.startAnimation(animation);
        multiSelectHelper.enter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(WholeMsgChangeEvent event) {
        Logger.record("yzj-im", "ChatActivity onCompensateWholeMsgChgEvent, event = " + event);
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }
        // Events for any other group are ignored.
        boolean needRefreshForOffline = event.groupId != null && event.groupId.equals(groupId);
        if (!needRefreshForOffline) {
            return;
        }
        if (null == chatAdapter) return;
        // This one-element array is an out-parameter: findMessage returns the position and puts
        // the matching item in slot 0.
        RecMessageItem item[] = new RecMessageItem[1];
        int position = chatAdapter.findMessage(event.msgId, item);
        // An empty slot means the message is not in the loaded list, so there is nothing to patch
        // or redraw.
        if (null == item[0]) return;
        // The reaction list is cleared and refilled in place, so the list object the item already
        // holds stays the same.
        if (item[0].quickExprs == null) item[0].quickExprs = new ArrayList<>();
        item[0].quickExprs.clear();
        item[0].quickExprs.addAll(event.quickExprs);
        item[0].replyCount = event.replyCount;
        item[0].solitaireJSON = event.solitaireJson;
        item[0].pinJson = event.pinJson;
        item[0].extFieldsMap = event.extFields;
        if (!TextUtils.isEmpty(event.editedContent) && item[0] instanceof TextMsgEntity) {
            ((TextMsgEntity) item[0]).msgIsEdited = true;
            item[0].content = event.editedContent;
            if (event.extFields != null) {
                String extJson = event.extFields.get("msgEdit");
                JSONObject jsonObject = JsonUtils.parse(extJson);
                if (jsonObject != null && jsonObject.has("msgParamDesc")) {
                    List<MarkBlock> markList = MarkBlockHelper.parseMarkBlocks(jsonObject.optString("msgParamDesc"));
                    // When parsing yields null, an empty list is used, so markBlocks is never left
                    // null after an edit.
                    if (markList == null) {
                        markList = new ArrayList<>(0);
                    }
                    ((TextMsgEntity) item[0]).markBlocks = markList;
                    // 刷新更新paramJson
                    JSONObject param = JsonUtils.parse(item[0].paramJson);
                    if (param == null) {
                        param = new JSONObject();
                    }
                    JsonUtils.put(param, "desc", MarkBlockHelper.toDescJson(markList));
                    item[0].paramJson = param.toString();
                }
            }
            // Only a match above index 0 is swapped for a TextMsgEntity built from the old item,
            // so the edited text is shown as plain text; a match at index 0 keeps its
            // CharExprMsgEntity and only has its fields updated.
            if (position > 0 && item[0] instanceof CharExprMsgEntity) {
                chatAdapter.items.set(position, new TextMsgEntity(item[0]));
            }
        }
        // The row is redrawn even when only reactions, reply count, pin or solitaire data changed.
        chatAdapter.notifyMessageChanged(position);
    }
}
