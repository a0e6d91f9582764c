package com.galvonex.im.chat.ui;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import card.CardBinder;
import card.CardBinderProvider;
import card.CardInfo;
import card.CardUpdateListener;

import call.CallContextView;
import chatinput.ChatViewModel;
import app.util.SendButtonAnimator;
import chatlist.ChatAdapter;
import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.GifPreviewActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.sjyl.yzj.R;
import com.galvonex.im.ChatContext;
import com.galvonex.im.ChatHost;
import com.galvonex.im.InputMarkHelper;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.DensityUtil;
import common.MsgFileUtils;
import app.util2.StringUtils;
import config.AppConfig;
import config.ServerConfig;
import event.GroupChangeEvent;
import host.ChatScreen;
import inputfunc.InputFuncHandler;
import inputfunc.MsgConverter;
import logging.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import phone.CallUtils;
import app.prefs.AppPrefs;
import app.core.TypeChecks;
import session.CurrentChat;
import executor.ThreadPool;
import withdraw.WithdrawChecker;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatScreen, CardBinderProvider, CallContextView, CardUpdateListener, InputMarkHelper.Host, ChatContext, ChatHost {
    public PersonDetail personDetail;
    public Group group;
    public int chatType = -1;

    public EditText inputEdit;

    public ChatAdapter chatAdapter;
    public String toUserId;
    public String groupId;
    String groupName;

    public ChatViewModel chatViewModel = new ChatViewModel();

    private boolean linkSpaceFlag;

    private boolean initialized = false;

    private String pendingText;
    private ViewGroup rootLayout;
    private TextView newMsgView;
    private RelativeLayout bottomBox;
    private FrameLayout bottomFuncFrame;
    private FrameLayout contentContainer;
    private ImageView rightIcon;
    private FrameLayout bannerFrame;
    private FrameLayout decorFrame;
    private FrameLayout emptyViewContainer;
    private ImageView mergeIcon;
    private TextView titleView;
    public String publicId;

    public void openFullScreenInputDelayed(boolean needSendButton) {
        // 软键盘显示时先收起，延迟 100ms 再打开
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideSoftInput(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openFullScreenInput(needSendButton);
                }
            }, 100);
        } else {
            openFullScreenInput(needSendButton);
        }
    }

    public void sendTextMessage(String text) {
        // Empty or null text is dropped without hiding the banner.
        if (!TextUtils.isEmpty(text)) {
            hideGroupBanner();
            chatAdapter.sendText(text);
        }
    }

    public void withdrawMessage(RecMessageItem request, boolean isFixByVoice) {
        if (request == null) {
            return;
        }
        // A message past the withdraw window only gets a timeout tip and is never sent. Inside the
        // window, the one-time tip is shown only for manual withdrawals, never for voice fixes.
        if (WithdrawChecker.ifMsgCanWithdraw(request, AppConfig.getCurrent())) {
            if (!isFixByVoice && AppPrefs.shouldShowTip("chat_withdraw_tips")) {
                AppPrefs.markTipShown("chat_withdraw_tips");
                String time = getWithdrawTimeText();
                String hint = getResources().getString(R.string.msg_withdraw_tips, time);
                DialogUtils.showTip(this,
                        null, hint, AppUtils.getString2(R.string.sure), null);
            }
        } else {
            String time = getWithdrawTimeText();
            DialogUtils.showTip(this,
                    null, getResources().getString(R.string.msg_withdraw_timeout, time), AppUtils.getString2(R.string.sure), null);
            return;
        }
        // The withdraw notice is a type 9 message whose param names the target msgId. A voice fix
        // adds withdrawMsgBy and uses different display content.
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 9;
        item.content = getString(isFixByVoice ? R.string.fix_voice_content : R.string.ext_496);
        JSONObject object = new JSONObject();
        try {
            object.put("type", "withdrawMsg");
            object.put("withdrawMsgId", request.msgId);
            if (isFixByVoice) {
                object.put("withdrawMsgBy", "voice_fix");
            }
            item.param = object.toString();
        } catch (JSONException e) {
        }
        sendItemWithoutRetry(item);
    }

    @Override
    public CardBinder getCardBinder(String msgId) {
        // Binders are held weakly, so this returns null both for an unknown msgId and for a binder
        // that has been collected.
        WeakReference<CardBinder> weakReference = cachedReferences.get(msgId);
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public void insertMention(String wbUserId, long time) {
        resetBottomBox();
        clearInput();
        InputMarkHelper.insertAtMention(inputEdit, this, wbUserId, time);
        chatViewModel.getInputFocused().setValue(true);
    }

    public void openSubjectReplies(String msgId, String subjectId) {
        // 标题 id 或消息 id 为空时不跳转
        if (TextUtils.isEmpty(subjectId) || TextUtils.isEmpty(msgId)) return;
        // With the keyboard open, it is hidden first and the screen opens after 100ms. Both paths
        // use request code 106 with no transition animation.
        if (isSoftKeyboardShowing()) {
            ActivityUtils.hideSoftInput(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = SubjectRepliesActivity.createIntent(ChatActivity.this, msgId, subjectId);
                    ChatActivity.this.startActivityForResult(intent, 106);
                    ChatActivity.this.overridePendingTransition(0, 0);
                }
            }, 100);
        } else {
            Intent intent = SubjectRepliesActivity.createIntent(ChatActivity.this, msgId, subjectId);
            startActivityForResult(intent, 106);
            overridePendingTransition(0, 0);
        }

    }

    public void reloadMessages() {
        // No reload once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        chatAdapter.refresh();
    }

    // 创建 ActionBar
    @Override
    protected void initActionBar() {
        super.initActionBar();

        titleBar.getChatTitle().setVisibility(View.VISIBLE);
        View topLeftBtn = titleBar.getTopLeftBtn();
        topLeftBtn.setPadding(topLeftBtn.getPaddingLeft(), topLeftBtn.getPaddingTop(),
                0, topLeftBtn.getPaddingBottom());
        titleBar.setTitlebarBackground(getResources().getColor(R.color.fc6));
        bindTitleBar(group, personDetail, profileClickListener);

        titleBar.setRightBtnStatus(View.VISIBLE);

        titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In select mode the top-left button does nothing. The fake title bar back button
                // still goes through onBackPressed.
                if (isSelectMode()) {
                    return;
                }
                finish();
            }
        });
        findViewById(R.id.v_fake_titlebar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void sendRecMessage(RecMessageItem msgItem) {
        if (msgItem == null) {
            return;
        }
        // Sending is refused while an appointed-time mark in the input is unfinished. After a
        // send, the input switches to mode 0.
        if (InputMarkHelper.hasUnfinishedMark(getMarkBlocks())) {
            DialogUtils.showMessage(this, getString(R.string.please_finish_appoint_time_first)
                    , getString(R.string.ext_540), null);
            return;
        }
        addSendingMessage(MsgConverter.toSendItem(msgItem));
        setInputMode(0);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        reloadMessages();
    }

    public void sendImageFile(String fileName, String photoId, String contentName) {
        // A null photo id or file name sends nothing. A JSON failure skips the send.
        if (photoId == null || fileName == null) {
            return;
        }
        SendMessageItem msgItem = new SendMessageItem();
        String finalFileName = "[" + fileName + "]";
        // The reported size is a random 20 to 24 KB, not the real file size. For example, ranNum =
        // 22 gives the string "22528". The name is wrapped in brackets, so "a.png" becomes
        // "[a.png]" and msgLen is 7.
        int ranNum = new Random().nextInt(5) + 20;
        String finalFileSize = "" + ranNum * 1024;
        String mtime = "" + System.currentTimeMillis() / 1000;
        try {
            msgItem.msgType = 8;
            JSONObject body = new JSONObject();
            body.put("name", finalFileName);
            body.put("ext", "png");
            body.put("size", finalFileSize);
            body.put("file_id", photoId);
            body.put("mtime", mtime);
            body.put("emojiType", "original");

            body.put("ftype", 2);
            body.put("uploadDate", mtime);

            msgItem.groupId = groupId;
            msgItem.toUserId = toUserId;
            msgItem.msgLen = Integer.parseInt(finalFileName.length() + "");
            msgItem.content = "[" + contentName + "]";
            msgItem.param = body.toString();
            sendItemWithoutRetry(msgItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showNotice(String message) {
        Dialog dialog = DialogUtils.showTipDialog(this, groupName, message, getString(R.string.i_know_tips), new MyDialogBase.OnButtonClickListener() {
            @Override
            public void onClick(View v) {

            }
        }, true, true);
        if (dialog != null) {
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses only on the first key-down, ignoring repeats. Returning false
                    // leaves the event unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });
        }
    }

    private InputFuncHandler inputFuncHandler;

    public InputFuncHandler getInputFuncHandler() {
        if (inputFuncHandler == null) {
            ChatActivity $this = this;
            // Created once on first use and bound to whatever inputEdit holds at that moment.
            inputFuncHandler = new InputFuncHandler(this, this, inputEdit, b -> $this.afterHighlight(b));
        }
        return inputFuncHandler;
    }

    public void openGroupSetting(String groupId, String atUserId, boolean needSetName) {
        ActivityUtils.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setClass(ChatActivity.this, GroupSettingActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", atUserId);
        intent.putExtra("title", groupName);
        intent.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
        intent.putExtra("IsSetName", needSetName);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void openImportantGroupSetting(String groupId, String atUserId, boolean needSetName, String msgId) {
        // A blank msgId opens nothing. This variant passes the message id and the important-group
        // flag instead of the title and header.
        if (StringUtils.isBlank(msgId)) return;
        ActivityUtils.hideSoftInput(this);
        Intent intent = new Intent();
        intent.setClass(ChatActivity.this, GroupSettingActivity.class);
        intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
        intent.putExtra("intent_msgid", msgId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("userId", atUserId);
        intent.putExtra("IsSetName", needSetName);
        startActivityForResult(intent, 11);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public void sendItemFromPopup(SendMessageItem item) {
        // The popup is toggled before the item is sent, and the send is not retried.
        showActionPopup();
        sendItemWithoutRetry(item);
    }


    @Override
    public void updateByMsgIdAndPosHint(String msgId, int posHint, int payloadType, Object data, String reason) {
        if (chatAdapter == null) {
            return;
        }
        Logger.d("yzj-im-cardbindlogic",
                String.format(Locale.US, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s",
                        msgId, posHint, payloadType, reason));
        RecMessageItem[] msgItemHolder = new RecMessageItem[1];
        int relPos = chatAdapter.findByMsgIdAndPosHint(msgId, posHint, msgItemHolder);
        // Payload type 0 is treated as a card patch: data is cast to CardInfo and the found item
        // to InteractiveCardMsgEntity. An empty cardJson keeps the old JSON and its update time,
        // but needUpdate is always applied.
        if (payloadType == 0 && msgItemHolder[0] != null
                && data != null) {
            CardInfo patchCard = (CardInfo) data;
            Logger.d(
                    "yzj-im-cardbindlogic",
                    String.format(Locale.US, "updateByMsgIdAndPosHint, newCardInfo=%s", patchCard)
            );
            InteractiveCardMsgEntity chatItem = (InteractiveCardMsgEntity) msgItemHolder[0];
            if (!TextUtils.isEmpty(patchCard.cardJson)) {
                chatItem.setCardJson(patchCard.cardJson);
                chatItem.setCardJsonUpdateTime(patchCard.cardJsonUpdateTime);
            }
            chatItem.setNeedUpdate(patchCard.needUpdate);
        }
        // relPos outside the current item range means nothing visible is refreshed.
        if (relPos >= 0 && relPos < chatAdapter.items.size()) {
            chatAdapter.notifyItemUpdated(relPos);
        }
    }

    public void setMergeEnabled(boolean enabled) {
        contentContainer.setEnabled(enabled);
        rightIcon.setBackgroundResource(enabled ? R.drawable.collection_btn_selector : R.drawable.merge_collection_press);
    }

    public void openLightApp(String url, String title) {
        // A public account chat without a person loads participant ids once and uses the first as
        // the account's person. Sharing is off only when that person is in pub safe mode.
        if (group != null && group.isPublicAccount() && personDetail == null) {
            if (group.paticipantIds == null) {
                group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
            }
            if (group.paticipantIds != null) {
                personDetail = PersonDao.getInstance().getPersonById(group.paticipantIds.get(0));
            }
        }

        LightAppUIHelper.goToWeb(this, new WebParams.Builder()
                .setUrl(url)
                .setTitle(title)
                .setShareable(personDetail == null || !personDetail.isPubSafeMode()));
    }

    private boolean importantMode = false;

    public int bottomInset;

    public void setBottomInset(int bottomInset) {
        this.bottomInset = bottomInset;

        if (chatAdapter != null) {
            ViewGroup listFooter = chatAdapter.footerView;
            listFooter.setPadding(0, listFooter.getPaddingTop(),
                    0, bottomInset);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) newMsgView.getLayoutParams();
            // The footer is padded by the inset, and the new-message tip sits 6dp above it. At
            // density 2 with an inset of 48px, that is 12 + 48 = 60px. The inset is stored even
            // when the adapter is not ready.
            layoutParams.bottomMargin = DensityUtil.dip2px(this, 6) + bottomInset;
            newMsgView.setLayoutParams(layoutParams);
        }
    }

    public void setDeleteEnabled(boolean enabled) {
        actionBarContainer.setEnabled(enabled);
        leftIcon.setBackgroundResource(enabled ? R.drawable.delete_btn_selector : R.drawable.more_btn_delete_press);
    }

    public void openUserInfoWithHeader(String userId, HeaderController.Header header) {
        ActivityUtils.hideSoftInput(this);
        openUserInfo(this, userId, header, chatType, (group != null && group.isLinkSpaceGroup()) || linkSpaceFlag);
    }

    public void setMultiSelectEnabled(boolean enabled) {
        bannerFrame.setEnabled(enabled);
        decorFrame.setEnabled(enabled);
        emptyViewContainer.setEnabled(enabled);
        emptyViewContainer.findViewById(R.id.iv_multi_sel_gen_summary).setEnabled(enabled);
        // 多选中底部 bar 可用
        mergeIcon.setBackgroundResource(enabled ? R.drawable.merge_btn_selector : R.drawable.merge_msg_press);
        titleView.setTextColor(enabled ? getResources().getColor(R.color.fc5) : getResources().getColor(R.color.fc2));
    }

    public void previewImage(RecMessageItem message, String clickedImageUri) {
        if (message != null) {
            //如果是gif动图，则打开预览页面
            if (message instanceof FileMsgEntity && message.isOriginalEmoji()) {
                GifPreviewActivity.start(this, MsgFileUtils.toPreviewInfo(message));
            } else {
                ThreadPool.getExecutor().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a pool thread. Up to 24 earlier and 25 later image messages are
                        // read around the clicked one's send time, so total holds at most 24 + 1 +
                        // 25 = 50 items. Without a group id or send time, only the clicked message
                        // is listed.
                        List<RecMessageItem> previousImageMsgs = null,
                                followingImageMsgs = null;
                        ArrayList<RecMessageItem> total = new ArrayList<>();
                        if (!TextUtils.isEmpty(message.groupId) && !TextUtils.isEmpty(message.sendTime)) {
                            previousImageMsgs = MsgCacheItem.queryImageMsgsBeforeTime(
                                    message.groupId, message.sendTime, 12 * 2);
                            followingImageMsgs = MsgCacheItem.queryImageMsgsAfterTime(
                                    message.groupId, message.sendTime, 12 * 2 + 1);
                        }
                        if (previousImageMsgs != null) {
                            // The earlier batch is reversed before being added, then the clicked
                            // message, then the later batch.
                            Collections.reverse(previousImageMsgs);
                            total.addAll(previousImageMsgs);
                        }
                        // 保底
                        total.add(message);
                        if (followingImageMsgs != null) {
                            total.addAll(followingImageMsgs);
                        }
                        ArrayList imageInfoList = new ArrayList<>();
                        int relToRealOffset = collectImageInfos(message.msgId, clickedImageUri, total, imageInfoList);

                        // -1 from collectImageInfos means no viewer is opened. The activity start
                        // is posted back to the UI thread because this block runs off it.
                        if (relToRealOffset != -1) {
                            final int finalRelToRealOffset = relToRealOffset;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MultiImagesFrameActivity.start(ChatActivity.this, publicId, imageInfoList, finalRelToRealOffset, false, groupId);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public void setTracelessMode(boolean enabled) {
        chatViewModel.getTracelessMode().setValue(enabled);
        // The model value is set first and read back, so the branch follows what the model holds.
        // Traceless input is capped at 140 characters, normal input at 100000.
        if (chatViewModel.isTracelessMode()) {
            setInputMode(3);
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_traceless);
            bottomFuncFrame.setVisibility(View.GONE);
            chatPresenter.setHint(R.string.message_traceless_hint);
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            bottomFuncFrame.setVisibility(View.VISIBLE);
            chatPresenter.setHintText("");
            inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        }
    }

    private final Map<String, WeakReference<CardBinder>> cachedReferences = new HashMap<>();
    private ImageView leftIcon;
    private FrameLayout actionBarContainer;

    private SendButtonAnimator chatPresenter;




    public void openPersonDetail(PersonDetail p) {
        // A negative hasOpened blocks the page. A null person falls back to the group's first
        // participant, or to no userId at all.
        if (p != null && p.hasOpened < 0) {
            return;
        }
        Intent it = new Intent();
        it.setClass(this, PublicInfoActivity.class);
        if (p != null) {
            it.putExtra("userId", p.id);
            it.putExtra("header", p);
        } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            it.putExtra("userId", group.paticipantIds.get(0));
        }
        it.putExtra("isFromChat", true);
        if (group != null) {
            it.putExtra("groupId", group.groupId);
        }
        startActivityForResult(it, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private GroupChangeEvent pendingGroupChangeEvent;

    // 更新标题栏
    public void updateTitleBar() {
        // Once set, groupName is kept. Otherwise it takes the group's name, or "" when there is no
        // group, and then the person's name if it is still empty.
        groupName = groupName == null ? (group != null ? group.groupName : "") : groupName;
        if (StringUtils.isEmpty(groupName) && personDetail != null) {
            groupName = personDetail.name;
        }
        bindTitleBar(group, personDetail, profileClickListener);
        // For XT-10000 the right button shows a phone icon and dials the first service number
        // instead of opening details. Its text is cleared only when publicId is also XT-10000.
        if (TextUtils.equals("XT-10000", toUserId)) {
            titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
            if (TextUtils.equals("XT-10000", publicId)) {
                titleBar.setRightBtnText("");
            }
        }
        titleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("XT-10000", toUserId)) {
                    CallUtils.dial(ChatActivity.this, ServerConfig.SERVICE_NUMBER[0]);
                    return;
                }
                //如果是公众号，右上角展示的是公众号详情
                if (group != null && group.isPublicAccount()) {
                    openPersonDetail(personDetail);
                } else if (TextUtils.isEmpty(groupId) && chatType == 3 && TypeChecks.isBotId(toUserId)) {
                    PersonDetail p = new PersonDetail();
                    p.id = toUserId;
                    openPersonDetail(p);
                } else if ((personDetail != null) && ((personDetail.hasOpened >= 0) && ((personDetail.hasOpened >> 2 & 1) == 1))) {
                    openPersonDetail(personDetail);
                } else {
                    openGroupSetting(StringUtils.isEmpty(groupId) ? "" : groupId, toUserId, false);
                }
            }
        });
        loadParticipants();
    }

    @Override
    public void finish() {
        // The chatting id is cleared before the early return, so it resets even when the screen
        // never finished initializing. In that case no result is set.
        CurrentChat.setChattingId("");
        if (!initialized) {
            super.finish();
            return;
        }
        Intent i = new Intent();
        i.putExtra("groupId", groupId);
        i.putExtra("groupName", groupName);
        // Leaving the chat always reports zero unread. The last message fields are added only when
        // the adapter has one.
        i.putExtra("unreadCount", 0);
        RecMessageItem msgItem = chatAdapter.getLastMessage();
        if (msgItem != null) {
            i.putExtra("lastMessageId", msgItem.msgId);
            i.putExtra("lastMessageSendTime", msgItem.sendTime);
        }
        setResult(RESULT_OK, i);
        ActivityUtils.hideSoftInput(this);
        super.finish();
    }

     public void addMentionedPerson(String username, String wbUserId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        boolean disabled = false;
        if (group != null) {
            // Mentions are allowed only in group chats. With a known group, they also require
            // groupType 2, and a banned group still allows them for its manager. Without a group
            // object, nothing blocks them.
            disabled = group.groupType != 2;
            disabled = disabled || (group.isGroupBanned() && !group.isGroupManagerIsMe());
        }
        if (disabled) {
            return;
        }
        setInputMode(3);
        inputEdit.requestFocus();
        PersonDetail person = new PersonDetail();
        person.wbUserId = wbUserId;
        person.name = username;
        List<PersonDetail> newPerson = new ArrayList<>(1);
        newPerson.add(person);
        InputMarkHelper.insertAtPersons(inputEdit, this, newPerson);
    }

    public void mergeSelectedMessages() {
        final List<RecMessageItem> messages = new ArrayList<RecMessageItem>();
        // The selection is copied into a list now, so the confirm callback merges the messages
        // selected at this moment. Cancel does nothing. Confirm is ignored once the activity is
        // finishing.
        boolean hasIllegalMsg = chatAdapter.hasUnmergeableSelection();
        if (chatAdapter.getSelectedMessages() != null) {
            messages.addAll(chatAdapter.getSelectedMessages());
        }
        if (hasIllegalMsg) {
            DialogUtils.showConfirm(this, "", getString(R.string.part_of_merge_msg_cannot_merge)
                    , AppUtils.getString2(R.string.cancel), new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    },
                    getString(R.string.ext_498), new MyDialogBase.OnButtonClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFinishing()) {
                                return;
                            }
                            mergeMessages(messages);
                        }
                    }
            );
        } else {
            mergeMessages(messages);
        }
    }

}
