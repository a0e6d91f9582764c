package com.galvonex.im.chat.ui;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import chatcore.CardMsgSync;
import chatcore.MsgActionListener;
import chatcore.ChatUiListener;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.sjyl.yzj.R;
import com.galvonex.im.chat.entity.SendErrorUtil;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.mult.MultiSelectHelper;
import com.galvonex.im.chat.utils.GroupParticipantsUtil;
import com.galvonex.im.ImEventListener;
import com.galvonex.im.OfficeAppChecker;
import com.galvonex.im.ChatParticipantHelper;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.startup.YzjApplication;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.dialog.DialogUtils;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import appcontext.AppContext;
import audio.AudioHelper;
import bbot.BbotConstants;
import call.CallContextView;
import chatevent.NotActiveEvent;
import chatevent.SendMsgEvent;
import chatevent.UpdateGroupAppEvent;
import chatlist.ChatMessageAdapter;
import chatmodel.ChatViewModel;
import chatview.ChatViewListener;
import app.prefs.TeamConfig;
import events.StatusChangeEvent;
import events.UnreadChangedEvent;
import events.WithdrawEvent;
import app.message.FetchMsgManager;
import groupcache.GroupHelper;
import groupevent.GroupChangeEvent;
import helper.CardTimeUtil;
import helper.ThreadPool;
import log.Logger;
import msgevent.MsgItemChangedEvent;
import person.PersonUpdateEvent;
import store.GroupDao;
import sync.SyncPersonEvent;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.BusProvider;
import app.util2.StringUtils;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity
        implements ChatViewListener, CallContextView, ChatParticipantHelper.Listener, ImEventListener, OfficeAppChecker, MsgActionListener, ChatUiListener {

    private ViewGroup rootLayout;
    public ChatMessageAdapter chatAdapter;
    public String groupId;
    public String publicId;
    public Group group;
    public String toUserId;
    public String personId;
    public PersonDetail personDetail;
    public FetchMsgManager chatLoader;
    private RelativeLayout headerLayout;
    private FrameLayout bannerFrame;
    private FrameLayout decorFrame;
    private ImageView leftIcon;
    private TextView subtitleView;
    private ImageView rightIcon;

    String groupName;
    String userName;
    private GroupChangeEvent pendingGroupChangeEvent;
    AudioHelper audioHelper;
    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMsgs;
    private boolean stateFlag = false;
    private MultiSelectHelper multiSelectHelper = new MultiSelectHelper(this);
    private boolean firstLoad = true;
    public boolean initFetchDone = false;

    private boolean bottomHidden = false;
    Map<String, PersonDetail> participantMap = new HashMap<>();
    Map<String, String> displayNameMap;
    public ChatViewModel chatViewModel = new ChatViewModel();
    public int chatType = -1;
    public List<RecMessageItem> messageItems;

    private class InputFuncEventHandler {

        @com.squareup.otto.Subscribe
        public void onGroupChangeEvent(final GroupChangeEvent event) {
            Logger.debug("yzj-im",
                    "ChatActivity onGroupChangeEvent start, , isResume = " + isResumed() + ", initFetchDone = " + initFetchDone + ", event.ignoreUpdateFlag = " + event.ignoreUpdateFlag);
            if (event.group != null && !TextUtils.isEmpty(groupId) && !groupId.equals(event.group.groupId)) {
                Logger.info("yzj-im", String.format(Locale.US, "event携带的group（%s）不匹配本ChatActivity实例的groupId（%s），do nothing return",
                        event.group.groupId, groupId));
                return;
            }

            boolean updateFlagChanged;

            try {
                updateFlagChanged = !TextUtils.equals(event.group.updateFlag, group.updateFlag);
            } catch (Exception e) {
                e.printStackTrace();
                updateFlagChanged = true;
            }

            YzjApplication application = (YzjApplication) getApplication();
            Activity activity = application.getCurrentActivity();
            boolean isFriendlyOnTop = isResumed() || activity instanceof SubjectRepliesActivity ||
                    activity instanceof MultiImagesFrameActivity;
            if (!isFriendlyOnTop) {
                pendingGroupChangeEvent = event;
                if (updateFlagChanged) {
                    pendingGroupChangeEvent.ignoreUpdateFlag = true;
                }
                return;
            } else {
                if (updateFlagChanged || event.ignoreUpdateFlag) {
                    String syncMsgId = chatAdapter.getLastSyncMsgId();
                    Logger.info("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag changed, about to fetch new msg, lastSyncMsgId = " + syncMsgId);

                    if (!TextUtils.isEmpty(syncMsgId)) {
                        if (initFetchDone) {
                            String handleFlag = FetchMsgManager.getNewestFlag();
                            chatLoader.fetchMsgs(syncMsgId, handleFlag, 103);
                        } else {
                            Logger.info("yzj-im", "ChatActivity onGroupChangeEvent, ready to fetch BIZ_ON_NEW_MSG, but receiveNewMsg is false, delay");
                            bottomHidden = true;
                        }
                    } else {
                        chatLoader.fetchMsgs("", "new", 400);
                    }
                } else {
                    Logger.info("yzj-im", "ChatActivity onGroupChangeEvent, updateFlag not change, skip fetch new msg");
                }
            }

            //更新名片消息
            if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
                long time = event.group.cardMsgUpdateTime;
                if (time > 0) {
                    long cacheTime = CardTimeUtil.getCardMsgTime(AppContext.get(), groupId);
                    if (cacheTime < time) {
                        if (cacheTime == 0) {
                            cacheTime = time - 10000L;
                        }
                        CardMsgSync.syncCardMsgs(groupId, cacheTime, time, 1);
                    }
                }
            }

            if (event.group != null && TextUtils.equals(event.group.groupId, groupId)) {
                Group newGroup;
                if (TextUtils.isEmpty(publicId)) {
                    newGroup = XTMessageDataHelper.queryGroup(event.group.groupId, null, false);
                } else {
                    newGroup = PublicGroupCacheItem.loadGroup(event.group.groupId);
                }

                if (newGroup != null) {
                    if (newGroup.groupType == 1 || newGroup.groupType == 2) {
                        GroupParticipantsUtil.loader.load(group.groupId, () -> onParticipantsLoaded());
                    }
                    List<String> ids = new LinkedList<>();
                    if (newGroup.paticipantIds == null || newGroup.paticipantIds.size() == 0) {
                        if (group != null) {
                            ids = group.paticipantIds;
                        }
                    } else {
                        ids = newGroup.paticipantIds;
                    }
                    group = newGroup;
                    group.paticipantIds = ids;
                    if (audioHelper != null) {
                        audioHelper.setGroup(group);
                    }
                    if (chatAdapter != null) {
                        chatAdapter.setGroup(group);
                    }
                    groupName = group.groupName;
                    chatType = group.groupType;
                    if (chatType == 2) {
                        if (group.paticipantIds == null) {
                            loadParticipants();
                        } else {
                            updateTitleBar(group, personDetail, profileClickListener);
                        }
                    } else {
                        updateTitleBar(group, personDetail, profileClickListener);
                    }
                    refreshGroupUi(group);
                    if (group.groupType == 2) {
                        updateAnnouncementBar();
                    }
                    if (group.groupType == 2) {
                        chatViewModel.getBannedLiveData().setValue(group.isGroupBanned());//禁言数据改变
                        chatViewModel.getManagerLiveData().setValue(group.isGroupManagerIsMe());//管理员状态改变
                    }

                    boolean safeChanged = (group == null) ? false : (newGroup.status != group.status);
                    if (safeChanged) {
                        //根据是否安全模式，展示对应的背景
                        if (!WaterMarkUtil.isEnabled() && group != null && (group.isSafeMode() || TeamConfig.isCustomWatermark() || group.isPublicAccount())) {
                            WaterMarkUtil.apply(ChatActivity.this, rootLayout);
                        } else {
                            rootLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                        }
                    }
                    Fragment decorFragment = getSupportFragmentManager().findFragmentById(R.id.chat_decor_fragment);
                    if (decorFragment instanceof ChatGroupExtAreaFragment) {
                        ((ChatGroupExtAreaFragment) decorFragment).onGroupChangeEvent();
                    }
                    Fragment bannerFragment = getSupportFragmentManager().findFragmentById(R.id.group_banner_fragment);
                    if (bannerFragment instanceof ChatGroupBannerFragment) {
                        ((ChatGroupBannerFragment) bannerFragment).onGroupChangeEvent();
                    }
                    Fragment inputFuncFragment = getSupportFragmentManager().findFragmentById(R.id.input_func_fragment);
                    if (inputFuncFragment instanceof ChatInputFuncFragment) {
                        ((ChatInputFuncFragment) inputFuncFragment).onGroupChangeEvent();
                    }
                }
            }
            Logger.info("yzj-im", "ChatActivity onGroupChangeEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onSyncNotAcitiveEvent(NotActiveEvent event) {
            isFinishing();
        }

        @com.squareup.otto.Subscribe
        public void onUpdateGroupAppEvent(UpdateGroupAppEvent update) {
            Fragment inputFuncFragment = getSupportFragmentManager().findFragmentById(R.id.input_func_fragment);
            if (inputFuncFragment instanceof ChatInputFuncFragment) {
                ((ChatInputFuncFragment) inputFuncFragment).onUpdateGroupAppEvent(update);
            }
        }

        @com.squareup.otto.Subscribe
        public void onSendMsgEvent(SendMsgEvent sendMsgEvent) {
            Logger.debug("yzj-im", "ChatActivity onSendMsgEvent start");
            if (sendMsgEvent == null || sendMsgEvent.getResponse() == null) {
                return;
            }
            SendMsgResponse resp = sendMsgEvent.getResponse();
            SendMessageItem sendItem = resp.getSendItem();
            if (!isCurrentChat(sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            if (group == null) {
                Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话, userId = " + toUserId + ", resp.getGroupId = " + resp.getGroupId());
                int chatType = 1;
                if (BbotConstants.isBbotId(toUserId)) {
                    chatType = 3;
                }
                group = new Group();
                group.groupId = resp.getGroupId();
                group.groupName = groupName;
                group.groupType = chatType;
                group.paticipantIds.add(toUserId);

                if (chatType == 1) {
                    GroupHelper.cacheGroup(group);
                }

                if (chatAdapter != null) {
                    chatAdapter.setGroup(group);
                }
                if (audioHelper != null) {
                    audioHelper.setGroup(group);
                }

                if (chatType == 1) {
                    chatLoader.setCacheEnabled(true);
                }
                initFetchDone = true;
            }

            if (!ActivityUtils.isActivityValid(ChatActivity.this)) {

                if (!resp.isOk()) {
                    String errorMsg = resp.getError();
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode() || sendItem.msgType == 9) {

                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = getString(R.string.ext_491);
                        }

                        final String finalErr = errorMsg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showMessage(ChatActivity.this, null, finalErr, AppUtils.getString2(R.string.sure), null);
                            }
                        });
                    }
                } else {
                    if (sendItem.msgType == 9) {
                        BusProvider.postSafely(new GroupChangeEvent());
                    }
                }
            }

            //读取发送前本地存储的SendMessageItem对应的RecMessageItem
            if (9 == sendItem.msgType) {
                Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, event msg, return ");
                return;
            }
            RecMessageItem[] oldItemContainer = new RecMessageItem[1];
            int index = chatAdapter.findItem(sendItem.msgId, oldItemContainer);
            RecMessageItem oldItem = oldItemContainer[0];

            if (!resp.isOk()) {
                if (oldItem != null) {
                    oldItem.status = 5;//发送失败状态
                    if (SendErrorUtil.isRetryableError(resp.getErrorCode())) {
                        oldItem.fakeSystemMessageContent = resp.getError();
                    }
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    chatAdapter.notifyItemChanged(index);
                } else {
                    //之前放到数据库的数据，从数据库中取
                    RecMessageItem newItem = MsgCacheItem.loadMsg(resp.getGroupId(), sendItem.msgId);
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem为空，load msg from db by sendItem.msgId and append to ui list, loaded result is null ? " + (newItem == null));
                    if (newItem != null) {
                        chatAdapter.appendItem(newItem, true);
                    }
                }
            } else if (sendItem.msgType != 9) {
                RecMessageItem newItem = sendItem.changeToRec(resp);
                newItem.syncFlag = 0;
                if (oldItem != null) {
                    chatAdapter.setSyncMsgId(resp.getGroupId());
                    chatAdapter.replaceItem(oldItem, newItem);
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem");
                } else {
                    chatAdapter.appendItem(newItem, true);
                    Logger.debug("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                }
            }

            if (!ActivityUtils.isActivityValid(ChatActivity.this)) {
                if (!StringUtils.isEmpty(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    GroupDao.saveGroupId(groupId);
                }
                if (StringUtils.isEmpty(publicId)) {
                    group = Cache.loadGroup(groupId);
                } else {
                    group = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (audioHelper != null) {
                    audioHelper.setGroup(group);
                }
                chatAdapter.setSyncMsgId(groupId);
                boolean hasMore = chatAdapter.getFirstVisiblePos() > chatAdapter.getLastVisiblePos() - 2;
                if (hasMore) {
                    refreshAdapter();
                }
            }
            Logger.debug("yzj-im", "ChatActivity onSendMsgEvent end");
        }

        @com.squareup.otto.Subscribe
        public void onStatusChangeEvent(StatusChangeEvent event) {

            if (group != null && group.groupType == 1 && !TextUtils.isEmpty(personId)
                    && personId.equals(event.personId)) {
                loadPersonDetail2(personId);
                if (chatAdapter != null) {
                    chatAdapter.refreshPersons();
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onPersonUpdateEvent(PersonUpdateEvent event) {
            if (group == null) {
                return;
            }

            if (group.groupType == 1 && !TextUtils.isEmpty(personId)) {
                if (event.getPersonIds().contains(personId)) {
                    loadPersonDetail2(personId);
                }
            } else if (group.groupType == 2) {
                if (group.paticipantIds == null || group.paticipantIds.isEmpty()) {
                    return;
                }
                boolean refresh = false;
                for (String id : event.getPersonIds()) {
                    if (group.paticipantIds.contains(id)) {
                        refresh = true;
                        break;
                    }
                }
                if (refresh && chatAdapter != null) {
                    chatAdapter.refreshPersons();
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onSyncPersonEvent(SyncPersonEvent event) {
            if (isFinishing()) {
                return;
            }
            if (group != null && group.groupType == 1) {
                updateBottomBar(group);
            }
            if (chatAdapter != null) {
                chatAdapter.refreshPersons();
            }
            if (group != null) {
                if (group.groupType == 2 || group.groupType == 1) {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            List recMessageItems = XTMessageDataHelper.listByGroupId(group.groupId);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    displayNameMap = ChatParticipantHelper.buildDisplayNames(
                                            group.groupId,
                                            recMessageItems,
                                            participantMap);
                                    if (chatAdapter != null) {
                                        chatAdapter.refreshPersons();
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }

        @com.squareup.otto.Subscribe
        public void onMsgUnreadChanged(UnreadChangedEvent unreadChangedEvent) {
            if (!TextUtils.isEmpty(groupId)) {
                List<String> delGroupIds = unreadChangedEvent.ids;
                if (delGroupIds == null || !delGroupIds.contains(groupId)) {
                    return;
                }
            }
            if (chatAdapter != null) {
                chatAdapter.refreshUnread();// 刷新数字未读信息
            }
        }

        @com.squareup.otto.Subscribe
        public void onWithdrawMsgChanged(WithdrawEvent withdrawEvent) {
            RecMessageItem[] oldItemContainer = new RecMessageItem[1];
            int index = chatAdapter.findItem(withdrawEvent.msgId, oldItemContainer);
            RecMessageItem oldItem = oldItemContainer[0];
            if (oldItem == null) {
                return;
            }
            // 停止正在播放的语音消息
            if (oldItem.msgType == 3
                    && TextUtils.equals(chatAdapter.audioPlayer.getPlayingMsgId(), oldItem.msgId)
                    && !isFinishing() && chatAdapter.audioPlayer.isPlaying()) {
                chatAdapter.audioPlayer.stop();
            }
            if (TextUtils.equals("delete", withdrawEvent.operation)) {//删除撤回消息
                chatAdapter.removeItem(oldItem);
            } else if (index >= 0 && index < chatAdapter.messages.size()) {
                oldItem.msgType = 0;
                oldItem.content = withdrawEvent.content;
                oldItem.paramJson = withdrawEvent.paramJson;
                oldItem.isMiddle = true;
                SystemMsgEntity messageItemForDisplay = new SystemMsgEntity(oldItem);
                chatAdapter.messages.set(index, messageItemForDisplay);
                chatAdapter.notifyItemChanged(index);

                org.greenrobot.eventbus.EventBus.getDefault().post(new MsgItemChangedEvent(messageItemForDisplay));
            }
        }
    }
}
