package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chatbox.ChatBoxListener;
import chatbox.MenuClickListener;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.SyncFlagDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.sjyl.yzj.R;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.im.ChatEventListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.OfficeAppChecker;
import com.galvonex.im.ReplyHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.dev.DevCommandHandler;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.utils.JsonUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import base.PageCallback;
import call.CallContextView;
import chatlist.ChatWrapper;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import app.util2.LoadingDialogHelper;
import app.util2.SchemeRouter;
import app.util2.StringUtils;
import app.util2.ToastUtils;
import config.AppConfig;
import debug.HybridDebugHelper;
import executor.ThreadPool;
import input.SendInterceptor;
import links.UrlUtils;
import log.Logger;
import media.ChatMediaHelper;
import app.message.FetchMsgManager;
import app.message.MessageSender;
import person.PersonInfoRequest;
import person.PersonInfoResponse;
import app.prefs.TeamConfig;
import storage.StorageDirs;
import task.AsyncHelper;
import utils.DateUtil;
import utils.UriUtils;
import viewmodel.ChatViewModel;

import ru.truba.touchgallery.bean.ImageInfo;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements
        PageCallback, CallContextView, ReplyHelper.Callback, ChatEventListener, OfficeAppChecker,
        ChatBoxListener, MenuClickListener {

    public FetchMsgManager chatLoader;
    public ChatWrapper chatAdapter;
    public EditText inputEdit;
    public ChatViewModel chatViewModel = new ChatViewModel();

    private RelativeLayout headerLayout;
    private LinearLayout bottomMenuLayout;
    private ImageButton extraButton;
    private ViewGroup rootContainer;
    private FrameLayout contentContainer;
    private FrameLayout emptyViewContainer;
    private View footerView;
    private boolean importantMode = false;
    private boolean atMeLoaded = false;


    private TextView titleView;

    public String groupId;
    public String publicId;
    private String displayName;
    public String personId;
    public String toUserId;
    public Group group;
    public PersonDetail personDetail;
    private String groupLastReadMsgId;
    private boolean firstLoad = true;
    public int unreadCount = 0;
    private List<MarkBlock> markBlocks;
    public int replyMode = -1;

    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMessages;

    ChatMediaHelper audioHelper;

    private ArrayList<Object> pendingItems;
    private DialogBottom bottomDialog;
    List<XtMenu> menuItems;

    /**
     * The reference is cleared only when the dialog was showing; a hidden dialog stays referenced.
     */
    private void dismissBottomDialog() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
            bottomDialog = null;
        }
    }

    public static void startChatActivity(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        // These flags reuse an existing chat instance instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    private void updateBottomBar() {
        // 检查是否显示菜单
        boolean showMenu = getIntent().getBooleanExtra("showMenu", false);
        // The menu is hidden when there are no menu items, or when manager is 1 and the intent did
        // not ask for the menu. In that case input mode 3 is used; otherwise the text field is
        // hidden and mode 2 is used.
        if ((!showMenu && personDetail != null && personDetail.manager == 1)
                || menuItems == null || menuItems.size() == 0) {
            extraButton.setVisibility(View.GONE);
            bottomMenuLayout.setVisibility(View.GONE);
            setInputMode(3);
            return;
        }
        buildMenuItems();
        extraButton.setVisibility(View.VISIBLE);
        bottomMenuLayout.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.GONE);
        setInputMode(2);
    }

    /**
     * 打开全屏输入页面，传递已输入的文字和 mark block 信息。
     */
    private void openFullScreenInput(boolean fromInputEdit) {
        Intent intent;
        if (fromInputEdit) {
            String text = inputEdit.getText().toString();
            // The mark blocks are copied into a new list, and the text is cleared right after, so
            // the full-screen page owns what was typed. Its result returns under request code 103.
            ArrayList<MarkBlock> blocks = markBlocks != null ? new ArrayList<>(markBlocks) : null;
            intent = FullScreenInputActivity.createIntent(this, groupId, replyMode, canAtAll(), text,
                    blocks, chatViewModel.getReplyItem(), inputEdit.getSelectionEnd());
            inputEdit.setText("");
        } else {
            // Opened without typed text: no text, blocks or reply item are passed, and the
            // selection is -1.
            intent = FullScreenInputActivity.createIntent(this, groupId, replyMode,
                    canAtAll(), null, null, null, -1);
        }
        startActivityForResult(intent, 103);
        // Zero animations make the full-screen page appear in place.
        overridePendingTransition(0, 0);
    }

    private void openLocationSelect() {
        Intent intent = new Intent();
        intent.putExtra("fromwhere", "fromchat");
        intent.setClass(this, ChatSelectLocationActivity.class);
        startActivityForResultWithAnim(intent, 0x0013, R.anim.activity_in_from_right, R.anim.hold);
    }

    /**
     * Sets the reply target, resets the box and collapses it when the view model says so, then
     * binds the reply to the input.
     */
    private void addSendingMessage(SendMessageItem sendItem) {
        chatViewModel.setReplyItem(sendItem);
        resetBottomBox();
        if (chatViewModel.shouldCollapseBox()) {
            setBottomBoxShown(false);
        }
        ReplyHelper.attach(inputEdit, this, sendItem);
    }

    // 检查姓名备注
    private void applyNicknames(HashMap nicknames) {
        chatAdapter.setNicknames(nicknames);
        chatAdapter.notifyDataChanged();
    }

    /**
     * The loading dialog is dismissed on both success and failure. The param is attached only when
     * it parses as a JSON object.
     */
    private void sendAppointTime(long timestamp, SendMessageItem item) {
        SendMessageItem timeItem = SendMessageItem.buildSendMessageItemParam(item, false, true);
        Logger.debug("yzj-im", "sendAppointTimeMsg");
        LoadingDialogHelper.getInstance().show(this);
        JSONObject entity = new JSONObject();
        JsonUtils.put(entity, "clientMsgId", timeItem.msgId);
        JsonUtils.put(entity, "groupId", groupId);
        JsonUtils.putLong(entity, "time", timestamp);
        JsonUtils.put(entity, "content", timeItem.content);
        JSONObject temp = JsonUtils.parseObject(timeItem.param);
        if (temp != null) {
            JsonUtils.put(entity, "param", temp);
        }
        JSONRequest request = new JSONRequest("/gateway/groupassist/appointTime/create",
                entity.toString(), new Response.Listener<String>() {
            @Override
            protected void onFail(NetworkException networkException) {
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.show(networkException.getErrorMessage());
            }

            @Override
            protected void onSuccess(String s) {
                LoadingDialogHelper.getInstance().dismiss();
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    private void loadNicknames() {
        final HashMap nicknames =
                GroupNicknameStore.getNicknamesByGroupId(groupId);
        runOnUiThread(() -> applyNicknames(nicknames));
    }

    private void loadHistoryMessages() {
        if (chatAdapter != null) {
            // At most 20 unread messages are requested, e.g. 35 unread loads 20 and 0 unread loads
            // 0.
            chatAdapter.loadMessages(groupLastReadMsgId, Math.min(unreadCount, 20), 1);
        }
    }

    private void onLocalMessagesLoaded(List<RecMessageItem> recMsgList) {
        chatAdapter.setMessages(recMsgList);
        String lastMsgId = chatAdapter.getLastMsgId();
        // An empty list fetches the newest messages with code 101. Otherwise fetching continues
        // from the last shown msgId in the current pull direction with code 102.
        if (TextUtils.isEmpty(lastMsgId)) {
            chatLoader.fetch("", "new", 101);
        } else {
            String pullToward = FetchMsgManager.getPullDirection();
            chatLoader.fetch(lastMsgId, pullToward, 102);
        }
        scheduleScroll();
    }

    /**
     * The response is read as soon as doRemote returns, so this call blocks and belongs off the UI
     * thread. The group is both updated and inserted into local storage.
     */
    final void fetchGroupInfo() {
        // 请求群信息并保存到本地
        GroupInfoRequest request =
                new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupInfoResponse response =
                new GroupInfoResponse();
        HttpRemoter.doRemote(request, response);
        group = response.getGroup();
        group.paticipantIds = response.getGroup().paticipantIds;
        XTMessageDataHelper dao = new XTMessageDataHelper(this);
        dao.updateGroup(group);
        List<Group> list = new ArrayList<Group>();
        list.add(group);
        dao.insertGroups(list, true);
    }

    private void loadLocalMessages() {
        String groupId = this.groupId;
        String lastMsgTime = group == null ? null : group.lastMsgSendTime;
        List<RecMessageItem> msgList = chatAdapter.queryLocalMessages(groupId, lastMsgTime);
        // A null query result becomes an empty list, so the UI callback always receives a list.
        if (msgList == null) {
            msgList = new ArrayList<>();
        }
        // Only when both switches are on, the first local message with syncFlag 1 is stored as
        // both the sync id and the last id for this group.
        if (TeamConfig.isMsgSyncEnabled() && HybridDebugHelper.isEnabled()) {
            // 找到本地消息中第一条已同步的消息，记录其msgId
            RecMessageItem item = CommonUtils.findFirst(msgList,
                    new CommonUtils.Filter<RecMessageItem>() {
                        @Override
                        public boolean accept(RecMessageItem item) {
                            return item != null && item.syncFlag == 1;
                        }
                    });
            if (item != null && !TextUtils.isEmpty(item.msgId)) {
                SyncFlagDao.saveSyncMsgId(groupId, item.msgId);
                SyncFlagDao.saveLastMsgId(groupId, item.msgId);
            }
        }

        final List<RecMessageItem> msgs = msgList;
        runOnUiThread(() -> onLocalMessagesLoaded(msgs));

    }

    /**
     * Scans recMsgList in order and appends one ImageInfo per image to picList. Returns the index
     * in picList of the image the viewer should open, or -1 if none matches. The index is counted
     * from the start of picList, so entries already in it shift the result. For example, two
     * images already present plus a match on the second new image gives 3.
     */
    private int collectImageInfos(String imageMsgId, String imageKey,
                                  List<RecMessageItem> recMsgList, List<ImageInfo> picList) {
        // 遍历聊天记录，获得图片信息
        int curImgPos = -1;
        for (int i = 0; i < recMsgList.size(); i++) {
            RecMessageItem item = recMsgList.get(i);
            if (item.msgType == 4 || item.msgType == 10
                    || item.msgType == 8
                    || item.msgType == 15) {
                FileMsgEntity msg = new FileMsgEntity(item);
                ImageInfo info = new ImageInfo();
                info.idOnServer = msg.msgId;
                if (msg.paramJson != null) {
                    msg.parseParam(); // parse fileId
                    // A non-numeric or missing size leaves mSize at its default instead of
                    // dropping the image.
                    try {
                        info.mSize = Long.valueOf(msg.size);
                    } catch (NumberFormatException e) {
                        // ignore
                    }
                    if (msg.msgType == 8 || msg.msgType == 15) { // fileId是图片的idOnServer
                        if (!ImageUitls.isImageExt(msg.ext) || msg.isOriginalEmoji()) {
                            continue;
                        }
                        info.idOnServer = msg.fileId;
                    }
                }
                info.setMsgId(msg.msgId);
                info.setGroupId(groupId);
                info.isGifType = msg.isGif;
                if (TextUtils.equals(msg.ext, "gif")) {
                    info.isGifType = 1;
                }
                info.fromServer = msg.msgType == 4 ? 0 : 1;
                info.isSecFile = (msg.msgType == 15);
                // Messages in status 3 or 5 are skipped unless they have a local path.
                if (item.status == 3
                        || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) {
                        continue;
                    } else {
                        info.localPath = item.localPath;
                    }
                }
                // In other statuses a local path is used only if the file exists. A
                // SecurityException is logged and the image is still added.
                try {
                    if (!TextUtils.isEmpty(item.localPath)) {
                        if (new File(item.localPath).isFile()) {
                            info.localPath = item.localPath;
                        }
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                picList.add(info);
                // If several entries share the msgId, the last one wins.
                if (TextUtils.equals(imageMsgId, msg.msgId)) {
                    curImgPos = (picList.size() - 1);
                }
            } else if (item.isTextOrRichText()) {
                {
                    // Inline images in text are matched by both msgId and image key, since one
                    // message can hold several.
                    TextMsgEntity textEntity = new TextMsgEntity(item);
                    if (textEntity.markBlocks != null) {
                        for (MarkBlock markBlock : textEntity.markBlocks) {
                            if (markBlock != null && "image".equals(markBlock.getType())) {
                                String key = markBlock.getData();

                                ImageInfo info = new ImageInfo();
                                info.idOnServer = key;
                                info.fileId = key;
                                // Inline images are always given ext "jpg" and treated as coming
                                // from the server.
                                info.ext = "jpg";
                                info.setGroupId(groupId);
                                info.setMsgId(textEntity.msgId);
                                info.fromServer = 1;
                                info.mSize = markBlock.getSize();
                                picList.add(info);
                                if (TextUtils.equals(imageMsgId, textEntity.msgId)
                                        && TextUtils.equals(imageKey, key)) {
                                    curImgPos = (picList.size() - 1);
                                }
                            }
                        }
                    }
                }
            } else {
                continue;
            }
        }
        return curImgPos;
    }
    /**
     * Without a group, a placeholder Group with type 3 and status 3 is passed to
     * refreshGroupState; the group field stays null.
     */
    private void applyPersonDetail(PersonDetail detail) {
        personDetail = detail;
        if (group != null) {
            group.groupName = personDetail.name;
            group.headerUrl = personDetail.photoUrl;
        }
        menuItems = personDetail.menu;
        if (group != null) {
            updateHeader(group, null, null);
        }

        Group g = group != null ? group : new Group();
        if (group == null) {
            g.groupType = 3;
            g.status = 3;
        }
        refreshGroupState(g);
        updateBottomBar();
    }
    /**
     * Runs synchronously and returns without any change on failure, an empty list or a null first
     * person. The UI update is posted before the detail is saved locally.
     */
    private void loadPersonDetail(String newPersonId) {
        PersonInfoRequest request = new PersonInfoRequest();

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(newPersonId);
        request.personIds = jsonArray.toString();
        PersonInfoResponse response = new PersonInfoResponse();
        HttpRemoter.doRemote(request, response);
        if (!response.isSuccess()) {
            return;
        }

        List<PersonDetail> sysList = response.persons;
        if (sysList != null) {
            if (sysList.size() <= 0) {
                return;
            } else {
                PersonDetail temp = response.persons.get(0);
                if (temp == null) return;
                final PersonDetail detail = temp;
                runOnUiThread(() -> applyPersonDetail(detail));
                PersonDao.getInstance().save(detail);

                // 将公共号信息同步到群组表
                if (group != null) {
                    // Group table sync happens only if the group is already known at this point.
                    GroupCacheItem.syncPublicGroup(group.groupId, detail.name, detail.photoUrl, detail.fold);
                }
            }
        } else {
            return;
        }

    }

    /**
     * Participant ids are read in the background. Only a non-empty result replaces them, and the
     * header is redrawn only for group type 2. Failures are ignored.
     */
    private void loadParticipants() {
        if(group!=null){
            AsyncHelper.execute(null,new AsyncHelper.AsyncCallback<String>(){

                private List<String> participantIds =null;
                @Override
                public void onFail(String ev, AbsException exp) {

                }

                @Override
                public void doInBackground(String s) throws AbsException {
                    participantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
                }

                @Override
                public void onSuccess(String ev) {
                    if (null == participantIds || participantIds.isEmpty()) {
                        return;
                    }
                    group.paticipantIds = participantIds;
                    if (group.groupType == 2) {
                        updateHeader(group, personDetail, profileClickListener);
                    }
                    refreshGroupInfo();
                }
            });
        }
    }

    private void submitLocalFileTask(final String localPath, final boolean isAddChatUI,
                                     final String msgId) {
        // Empty paths are dropped; the upload runs on the shared thread pool.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploadLocalFile(localPath, isAddChatUI, msgId);
            }
        });
    }

    /**
     * Up to 60 minutes uses the minute form, e.g. 45 gives 45 min. Beyond that hours are used: 120
     * gives 2 h and 90 gives 1 h 30 min.
     */
    private String getWithdrawTimeText() {
        int mins = AppConfig.getWithdrawMinutes();
        if (mins <= 60) { // <= 60 min
            return getString(R.string.msg_withdraw_time_in_min, mins);
        } else {
            int m = mins % 60;
            int h = mins / 60;
            return m == 0 ? getString(R.string.msg_withdraw_time_in_hour, h)
                    : getString(R.string.msg_withdraw_time_in_hour_min, h, m);
        }
    }

    private static kotlin.Unit completeParticipantsCheck() {
        Logger.info("yzj-im", "participants checkAndCompensation complete");
        return kotlin.Unit.INSTANCE;
    }


    private void sendMessage(SendMessageItem item, boolean isResend) {
        Logger.trace("yzj-im","ChatActivity sendMessage start，这个方法拼装发送中状态的内存msg插入list");
        item.publicId = publicId;
        item.groupId = groupId;
        item.toUserId = personId;
        SendMessageItem msg = SendMessageItem.buildSendMessageItemParam(item, isResend, true);

        // 先插入聊天界面显示消息
        RecMessageItem recItem = msg.changeToRec(null);
        recItem.groupId = groupId;
        recItem.syncFlag = 0;
        // With no adapter the method returns before MessageSender is reached, so the message is
        // neither shown nor sent.
        if (chatAdapter == null) {
            return;
        }


        // Type 9 messages are never put in the list but are still sent below.
        if (recItem.msgType != 9) {
            RecMessageItem[] itemRef = new RecMessageItem[1];
            // findItem returns the index and writes the matching item into itemRef[0], which stays
            // null when the msgId is not in the list yet.
            int index = chatAdapter.findItem(recItem.msgId, itemRef);
            RecMessageItem existedRecItem = itemRef[0];
            if (existedRecItem == null) { // 本地不存在该消息
                // A missing send time is taken from the adapter's clock and written to both
                // copies, so the sent and displayed items carry the same time.
                if (StringUtils.isEmpty(recItem.sendTime)) {
                    String sendTime = DateUtil.format(chatAdapter.getCurrentDate().getTime());
                    msg.sendTime = recItem.sendTime = sendTime;
                }
                Logger.trace("yzj-im","ChatActivity sendMessage，mChatWrapper.appendToTail");
                chatAdapter.appendToTail(recItem, false);
            } else { // 本地存在该消息，更新发送状态，而不重复添加消息
                // A resend reuses the existing send time so the message keeps its place instead of
                // being appended again.
                recItem.sendTime = existedRecItem.sendTime;
                msg.sendTime = existedRecItem.sendTime;
                Logger.trace("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 0");
                // An index outside the list leaves the displayed item unchanged, but sending still
                // goes ahead.
                if (index >= 0 && index < chatAdapter.items.size()) {
                    Logger.trace("yzj-im","ChatActivity sendMessage，mChatWrapper updateItem 1");
                    chatAdapter.items.set(index, recItem);
                    chatAdapter.updateItem(index);
                }
            }
            // For resends, only the single-row update above is relied on, so the whole list is not
            // refreshed.
            if (!isResend) {
                refreshAdapter();
            }
        }

        String[] diffUrl = new String[1];
        // Pure-URL messages in reply modes 1 and 2 skip MessageSender. A link preview is fetched
        // first; one callback sends the message and the other only persists it.
        if ((replyMode == 1 || replyMode == 2) && isPureUrlMessage(msg, diffUrl)) {
            fetchLinkPreview(msg, diffUrl[0], () -> {
                sendItem(msg, isResend);
            }, () -> {
                persistSendItem(msg);
            });
            return;
        }

        MessageSender.getInstance().send(msg);
    }


    private void applyGroupMembers(final HashMap members) {
        chatAdapter.setPersonNames(members);
        chatAdapter.notifyDataChanged();
    }

    /**
     * Pending items are sent in list order according to their type; items of other types are
     * dropped. The list is cleared afterwards, so each item goes out once.
     */
    private void sendPendingShares() {
        if (pendingItems == null || pendingItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < pendingItems.size(); i++) {
            Object data = pendingItems.get(i);
            if (data instanceof Uri) {
                sendImageFile(UriUtils.getFilePath(this, (Uri) data, StorageDirs.IMAGE), true);
            } else if (data instanceof String) {
                // Each shared text is sent at once as type 2 and never retried.
                setInputMode(3);
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.toUserId = toUserId;
                item.msgType = 2;
                item.content = (String) data;
                sendItemWithoutRetry(item);
            } else if (data instanceof KdFileInfo) {
                List<KdFileInfo> temp = new ArrayList<>();
                temp.add((KdFileInfo) data);
                audioHelper.sendFiles(temp);
            } else if (data instanceof ShareImageBean) {
                sendImageFile(((ShareImageBean) data).getPath(), true);
            }
        }
        pendingItems.clear();
    }

    private XTMessageDataHelper createDataHelper() {
        // The helper uses type 0 when there is no publicId and type 3 when there is one.
        int type = TextUtils.isEmpty(publicId) ? 0 : 3;
        return new XTMessageDataHelper(this, type, publicId);
    }

    private void loadGroupMembers() {
        final HashMap members =
                PersonDao.getInstance().getPersonNames(group);
        runOnUiThread(() -> applyGroupMembers(members));
    }

    private void onSendClicked() {
        String text = inputEdit.getText().toString();

        // A handled dev command clears the input and is not sent. If the interceptor returns true,
        // the input is left for it to deal with.
        if (DevCommandHandler.handle(groupId, text)) {
            inputEdit.setText("");
            return;
        }
        if(SendInterceptor.INSTANCE.intercept(this, inputEdit, text)) return;
        sendTextMessage(text, markBlocks, true, chatViewModel.getReplyItem());
    }

    private void handleMenuClick(final XtMenu menu) {
        String url = menu.getAndroid();
        String name = menu.getName();
        Intent intent = new Intent();
        intent.addCategory("android.intent.category.DEFAULT");

        try {
            if (url != null && !url.contains("?")) {
                if (SchemeRouter.canRoute(url) && !StringUtils.isExcluded(url)) {
                    SchemeRouter.route(this, url, null);
                }
                return;
            }

            // Each query parameter becomes a string extra on the intent, e.g. "?id=7" adds extra
            // "id" = "7".
            Map<String, String> args = UrlUtils.parseQuery(url);

            if (url != null && url.startsWith("cloudhub://local")) {
                String func = args.get("func");
                if (func == null) return;
                if (func.equals("camera")) {
                    takePhoto();
                } else if (func.equals("gallery")) {
                    startActivityForResult(CommonUtils.createGalleryIntent(ChatActivity.this),
                            0x01);
                }
                return;
            }

            for (Map.Entry<String, String> entry : args.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
            intent.setData(Uri.parse(url));
            startActivity(intent);
            return;
        } catch (Exception e) {
            // 失败后尝试按组件名启动
        }

        // Reached only when the first block threw; the package name is the part of the URL before
        // "://".
        try {
            if (StringUtils.isEmpty(menu.getAndroid())) {
                return;
            }
            ComponentName componentName = new ComponentName(
                    url.split("://")[0], url.replace("://", ""));
            intent.setComponent(componentName);
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showDialog(ChatActivity.this,
                    AppUtils.getResString(R.string.warm_tips_im),
                    String.format(getString(R.string.ext_488), name),
                    AppUtils.getResString(R.string.cancel), null,
                    AppUtils.getResString(R.string.sure), new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtils.openUrl(ChatActivity.this, menu.getUrl());
                        }
                    });
        }
    }

}
