package com.galvonex.im.chat.ui;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;

import adapter.ChatAdapter;
import applist.AppListChangeEvent;
import base.AppContext;
import chatsupport.NetResult;
import chatsupport.TipDialogs;
import chatui.ChatView;
import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.GroupReadDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.EmotionEditActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.sjyl.yzj.R;
import com.galvonex.im.ChatContext;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MentionHelper;
import com.galvonex.im.OfficeAppChecker;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.EmojiParser;
import com.galvonex.utils.FileNameUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;
import app.util2.ActivityLauncher;
import app.util2.ActivityUtils;
import app.util2.AppUtils;
import common.CameraUtils;
import codec.MsgIdUtils;
import app.util2.ToastUtils;
import concern.ConcernRuleChangeEvent;
import app.prefs.TeamConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import event.AppClickEvent;
import executor.ThreadPools;
import extperson.ExtPersonCallbackHost;
import extperson.ExtPersonOpenRequest;
import extperson.ExtPersonView;
import inputbar.ChatInputViewModel;
import app.util.SendButtonAnimator;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import logging.Logger;
import mention.MentionView;
import notice.NoticeToast;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionCallback;
import relay.RelayRule;
import app.message.MessageSender;
import share.ShareLinkInfo;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements ChatView,
        MentionView,
        MentionHelper.Callback,
        ChatContext,
        OfficeAppChecker,
        ExtPersonView,
        ExtPersonCallbackHost {

    private ViewGroup fullScreenLayout;
    public List<RecMessageItem> messageItems;
    Map<String, String> displayNameMap;

    public String groupId;
    public String publicId;
    public String toUserId;

    private int unreadCount;

    private String jumpUpMsgTime;
    private LinearLayout bottomMenuLayout;
    private FrameLayout bottomFuncFrame;
    private RelativeLayout bottomTagLayout;
    private TextView hintText;
    private Button sendBtn;
    private ImageButton extraButton;
    private RelativeLayout bottomBox;
    private FrameLayout bannerFrame;
    public EditText inputEdit;

    private MentionHelper.Watcher inputTextWatcher;

    public ChatInputViewModel chatViewModel = new ChatInputViewModel();

    public PersonDetail personDetail;
    //是否重要模式
    private boolean importantMode = false;
    private boolean bottomHidden = false;
    private List<MarkBlock> markBlocks;

    ShareLinkInfo audioHelper;

    private ViewGroup rootLayout;

    private List<PersonDetail> participants;
    /**
     * Never null, unlike participants, which stay null until setParticipants runs.
     */
    Map<String, PersonDetail> participantMap = new HashMap<>();

    /**
     * Weak references let the cached requests be collected; an entry may later hold null.
     */
    private final Map<String, WeakReference<ExtPersonOpenRequest>>
            cachedReferences = new HashMap<>();

    /**
     * Null until a message id is recorded.
     */
    private String lastMsgId = null;

    /**
     * Holds only the file name; openCamera joins it to the camera directory.
     */
    private String cameraFilePath = "";

    public Group group;

    public boolean initFetchDone = false;

    public ChatAdapter chatAdapter;
    private SendButtonAnimator chatPresenter;

    /**
     * Must be non-null before hasRecentImage or postDelayedUpdate posts to it.
     */
    private Handler handler = null;

    @Override
    public boolean canAtAll() {
        // 是否只允许管理员@所有人
        return group != null && group.groupType == 2 && (group.isGroupManagerIsMe() ||
                (!group.isOnlyManagerCanAtAll()));
    }

    /**
     * Offers the newest gallery image for quick sending if it was written within the last minute.
     */
    public boolean hasRecentImage() {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        final String[] projectionPhotos = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_ADDED
        };

        try {
            Calendar cal = Calendar.getInstance();
            Date date = new Date();
            cal.setTime(date);
            int addMinute = -1;
            cal.add(Calendar.MINUTE, addMinute);

            cursor = this.getContentResolver().query(uri, projectionPhotos,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

            // Only the newest row by DATE_ADDED is checked; older images are never offered even if
            // they are recent.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                String path = cursor.getString(pathIndex);
                // The same path as the last stored photo is never offered again.
                if (path.equals(Cache.getLastPhotoPath())) {
                    return false;
                }
                // No new offer while the quick preview already shows this exact path.
                if (findViewById(R.id.quick_image_layout).getVisibility() == View.VISIBLE
                        &&
                        path.equals(findViewById(R.id.quick_imageView).getTag())) {
                    return false;
                }

                File file = new File(path);

                long time = System.currentTimeMillis() - file.lastModified();

                // Offered only if the file changed less than a minute ago: modified 45 s ago gives
                // 45000 and is offered, 75 s gives 75000 and is not. A missing file makes
                // lastModified 0, so the exists check is still needed.
                if (file.exists() && time < 60000) {
                    // Pending 2 and 3 messages are dropped first, so only one offer and one
                    // follow-up are queued at a time. The follow-up 3 fires 15000 ms after the
                    // offer.
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    Message msg = handler.obtainMessage(2);
                    Bundle data = msg.getData();
                    data.putString("quick_send_img", path);
                    handler.sendMessage(msg);
                    handler.sendEmptyMessageDelayed(3, 15000);
                    return true;
                }

            }

        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return false;
    }

    public void setInputMode(int mode) {
        // The mode is stored before the views change. Values other than 0 to 3 change only the
        // stored mode.
        chatViewModel.getInputMode().setValue(mode);
        if (mode == 0) {
            // 只显示键盘
            bottomMenuLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            bottomFuncFrame.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_down);
            // Mode 0 differs from mode 3 only by moving focus to the input.
            focusInput();
        } else if (mode == 1) {
            // 只显示语音输入按钮
            ActivityUtils.hideKeyboard(this);
            bottomMenuLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.GONE);
            bottomFuncFrame.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            sendBtn.setVisibility(View.GONE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_down);
        } else if (mode == 2) {
            // 只显示功能栏菜单
            ActivityUtils.hideKeyboard(this);
            // Mode 2 leaves hintText and sendBtn as they were.
            bottomMenuLayout.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            bottomFuncFrame.setVisibility(View.GONE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_up);
        } else if (mode == 3) {
            bottomMenuLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            bottomFuncFrame.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.GONE);
            sendBtn.setVisibility(View.VISIBLE);
            extraButton.setImageResource(R.drawable.selector_message_btn_menu_down);
        }
    }


    public void showBottomTag() {
        bottomTagLayout.setVisibility(View.VISIBLE);
        Animation animation =
                AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomTagLayout.startAnimation(animation);
        // The end callback hides the tag again, so it is visible only while the animation runs.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomTagLayout.clearAnimation();
                bottomTagLayout.setVisibility(View.GONE);
            }
        });
    }

    @com.squareup.otto.Subscribe
    public void schemeAppClick(AppClickEvent llAppClickEvent) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(
                        R.id.input_func_fragment);

        // instanceof is false for a missing fragment, so the event is dropped when no function
        // panel is attached.
        if (fragment instanceof ChatInputFuncFragment) {
            ChatInputFuncFragment funcFragment =
                    (ChatInputFuncFragment) fragment;
            funcFragment.onSchemeAppClick(llAppClickEvent);
        }
    }

    private static boolean onFullScreenTouch(final GestureDetectorCompat detector, final View v,
                                             final MotionEvent event) {
        detector.onTouchEvent(event);
        // Returns false so the TextView still handles the touch itself and text selection keeps
        // working.
        return false;
    }

    private class InputFuncEventHandler {

        private static Unit logCompensationComplete() {
            Logger.info("yzj-im", "participants checkAndCompensation complete");
            return Unit.INSTANCE;
        }

        @com.squareup.otto.Subscribe
        public void onAppListChangeEvent(AppListChangeEvent event) {
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentById(
                            R.id.input_func_fragment);

            // instanceof is false for a missing fragment, so the event is dropped when no function
            // panel is attached.
            if (fragment instanceof ChatInputFuncFragment) {
                ChatInputFuncFragment funcFragment =
                        (ChatInputFuncFragment) fragment;
                funcFragment.onAppListChangeEvent(event);
            }
        }
    }


    public void showFullScreenText(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // Views and listeners are bound once, the first time; later calls only reset scroll,
        // background and text.
        if (fullScreenLayout == null) {
            fullScreenLayout =
                    findViewById(R.id.full_screen_layout);
            final TextView contentText =
                    (TextView) fullScreenLayout
                            .findViewById(R.id.full_screen_content);

            fullScreenLayout.setOnClickListener(v -> hideOnClear(contentText, v));

            final GestureDetectorCompat detector = new GestureDetectorCompat(ChatActivity.this,
                    new GestureDetector.SimpleOnGestureListener() {
                        boolean wasSelecting = false;

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            // 如果点的不是选中区域, 返回上一级界面
                            if (!wasSelecting) {
                                fullScreenLayout.setVisibility(View.GONE);
                            }
                            return false;
                        }

                        @Override
                        public boolean onDown(MotionEvent e) {
                            // Records whether text was selected before this tap. A tap that only
                            // clears a selection then does not close the overlay.
                            wasSelecting = contentText.hasSelection();
                            return false;
                        }
                    });
            contentText.setOnTouchListener((v, event) -> onFullScreenTouch(detector, v, event));
        }

        TextView fullScreenText = (TextView) fullScreenLayout.findViewById(R.id.full_screen_content);
        ScrollView scrollView =
                (ScrollView) fullScreenLayout.findViewById(R.id.full_screen_scroll_view);
        scrollView.scrollTo(0, 0);
        fullScreenLayout.setVisibility(View.VISIBLE);
        // Plain background with transparent watermark colours when watermarking is off, when there
        // is no group and no toUserId, or when the group is not safe-mode, not a public account
        // and the team has no custom watermark. A chat with no group but a toUserId always gets
        // the watermarked fc6 background.
        if ((WaterMarkUtil.isDisabled() || group == null || (!group.isSafeMode()
                && !TeamConfig.isCustomWatermark() && !group.isPublicAccount()))
                && (group != null || TextUtils.isEmpty(toUserId))) {
            fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.bg1));
            WaterMarkUtil.applyWithColors(this, fullScreenLayout,
                    "", "",
                    ContextCompat.getColor(ChatActivity.this, R.color.transparent),
                    ContextCompat.getColor(ChatActivity.this, R.color.transparent));
        } else {
            fullScreenLayout.setBackgroundColor(getResources().getColor(R.color.fc6));
            WaterMarkUtil.apply(this, fullScreenLayout);
        }

        CharSequence span = EmojiParser.parse(AppContext.get(), content, (int) fullScreenText.getTextSize(), 0);
        fullScreenText.setText(span);
    }

    public void resendMessage(RecMessageItem item) {
        SendMessageItem sendItem = SendMessageItem.changeFromRecMessageItem(item);
        if (sendItem == null) {
            return;
        }
        sendItem.createMarkBlocksIfEmpty();
        String oriPath = "";
        int msgType = item.msgType;
        boolean sendOriginImg = false;
        boolean isImage;
        // Type 4 is always an image. Type 8 is one only when its param JSON has ftype 1;
        // unparsable or missing ftype gives -1 and counts as not an image.
        if (msgType != 4) {
            if (msgType == 8 && !TextUtils.isEmpty(sendItem.param)) {
                int fileType = -1;
                try {
                    fileType = new JSONObject(sendItem.param).optInt("ftype", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                isImage = fileType == 1;
            } else {
                isImage = false;
            }
        } else {
            isImage = true;
        }
        // 本地图片已不存在时，改用原图路径重新发送
        if (isImage && (TextUtils.isEmpty(sendItem.localPath) || !new File(sendItem.localPath).exists())) {
            try {
                if (!TextUtils.isEmpty(sendItem.param)) {
                    JSONObject object = new JSONObject(sendItem.param);
                    oriPath = object.optString("oriPath");
                    sendOriginImg = object.getBoolean("sendOriginImg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Image resends keep the old msgId and return before groupId and toUserId are copied in.
        if (!TextUtils.isEmpty(oriPath)) {
            sendImage(oriPath, sendOriginImg, sendItem.msgId);
            return;
        }
        // Other messages are sent again under this chat's ids with the resend flag set.
        sendItem.groupId = groupId;
        sendItem.toUserId = toUserId;
        sendMessage(sendItem, true);
    }

    public void showTipOnceThenContinue() {
        if (UserPrefs.shouldShowTip()) {
            TipDialogs.show(this, new MyDialogBase.OnButtonClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.this.continueAfterTip();
                }
            });
            // Marked as shown as soon as the dialog opens, so it is not offered again even if its
            // button is never pressed. continueAfterTip runs only from that button in this branch.
            UserPrefs.markTipShown();
        } else {
            continueAfterTip();
        }
    }

    public void toggleImportantMode() {
        // Panels are hidden and input reset before the flag flips, so the new style applies to a
        // cleared input.
        hideInputPanels();
        resetInputState();
        importantMode = !importantMode;
        if (importantMode) {
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_important);
            chatPresenter.setTipRes(R.string.message_important_tip);
        } else {
            bottomBox.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            chatPresenter.setTipText("");
        }
    }

    private boolean canShowChatBottom(Group group) {
        // The bottom bar is hidden only for a group that is both marked unable to chat and
        // chatting normally.
        return group == null || !group.isUnableChatBottom() || !group.isChatNormal();
    }

    private void deleteMessageItem(RecMessageItem item) {
        RxUtils.run(new io.reactivex.ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Boolean> emitter) throws Exception {
                boolean deleted;
                try {
                    // Local-only ids skip the cache and database but still count as deleted, so
                    // the item still leaves the adapter.
                    if (!MsgIdUtils.isLocalId(item.msgId)) {
                        MsgCacheItem.delete(ChatActivity.this.groupId, item);
                        ChatActivity.this.getMessageDataHelper().deleteMessage(ChatActivity.this.groupId, item.msgId);
                    }
                    deleted = true;
                } catch (Exception e) {
                    Logger.warn("ChatActivity", "deleteMsg: " + e.getMessage());
                    deleted = false;
                }
                emitter.onNext(deleted);
                emitter.onComplete();
            }
        }, new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean deleted) throws Exception {
                // The adapter is changed only after a successful delete; a failure is logged and
                // the item stays.
                if (deleted) {
                    ChatActivity.this.chatAdapter.removeItem(item);
                }
            }
        });
    }

    private void refreshAdapter() {
        // The adapter may not exist yet; the refresh is posted to the UI thread and skipped if it
        // is null.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatAdapter adapter = ChatActivity.this.chatAdapter;
                if (adapter == null) {
                    return;
                }
                adapter.refresh();
            }
        });
    }

    private void sendImageByFilePath(String path, boolean sendOriginImg) {
        if (path != null) {
            // Path, Uri and path-only forms all end in sendImage with a null msgId, which marks a
            // new message rather than a resend.
            sendImageByUri(Uri.fromFile(new File(path)), sendOriginImg);
        }
    }

    private void sendImageByUri(Uri uri, boolean sendOriginImg) {
        if (uri == null) {
            return;
        }
        sendImageByPath(uri.getPath(), sendOriginImg);
    }

    private void sendImageByPath(String path, boolean sendOriginImg) {
        sendImage(path, sendOriginImg, null);
    }

    private void saveLastReadMsgId() {
        // Assumes group is non-null.
        GroupReadDao.saveLastReadMsgId(group.groupId, group.lastReadMsgId);
    }

    private void hideKeyboard() {
        ActivityUtils.hideKeyboard(this);
    }

    private Unit onMarkBlocksRefreshed(Boolean result) {
        highlightMarkBlocks();
        return null;
    }

    private void doSendMessage(SendMessageItem item, boolean resend) {
        sendMessage(item, resend);
    }

    private static void sendWithSender(SendMessageItem item) {
        MessageSender.getInstance().send(item);
    }

    private void onReplyTextReady(String content, List blocks, String flag, RecMessageItem item, int index) {
        sendReplyText(content, blocks, !TextUtils.isEmpty(flag), item, index);
    }

    private void onCancelClick(View view) {
        showRecItem(null);
    }

    private void hideRecordDialog() {
        findViewById(R.id.record_dialog).setVisibility(View.GONE);
    }

    private void highlightMarkBlocks() {
        MentionHelper.highlight(getResources().getColor(R.color.fc32), inputEdit, markBlocks,
                inputTextWatcher.getMentions());
    }

    private void loadDataAsync(Bundle bundle) {
        ThreadPools.getBackground().execute(new InitDataTask(this, bundle));
    }

    private void showNotice() {
        NoticeToast.show(this, getString(R.string.ext_495));
    }

    @Override
    public void showTip(String msg) {
        ToastUtils.show(this, msg, 1);

    }

    @Override
    public void showError(String errorMsg) {
        ToastUtils.showShort(this, errorMsg);
    }


    @Override
    public Resources getAppResources() {
        return this.getResources();
    }


    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<PersonDetail> getParticipants() {
        return participants;
    }

    @Override
    public void setParticipants(List<PersonDetail> params) {
        this.participants = params;
    }

    @Override
    public Map<String, PersonDetail> getParticipantMap() {
        return this.participantMap;
    }

    @Override
    public void putCallback(String key, ExtPersonOpenRequest value) {
        cachedReferences.put(key, new WeakReference<>(value));
    }

    @Override
    public int getCurrentMode() {
        // Always 0 here.
        return 0;
    }

    @Override
    public void showEmotionEditDialog() {
        DialogUtils.showConfirm(this, getString(R.string.ext_492), "",
                AppUtils.getString(R.string.cancel), null,
                getString(R.string.ext_493), new MyDialogBase.OnButtonClickListener() {

                    @Override
                    public void onClick(View v) {
                        ActivityLauncher.start(ChatActivity.this, EmotionEditActivity.class);
                    }

                });

    }

    public void reloadChat() {
        reloadMessages();
    }

    public void sendItemWithoutRetry(SendMessageItem item) {
        ChatActivity.this.sendMessage(item, false);
    }

    public String getMarkBlocksText() {
        return MentionHelper.toText(markBlocks);
    }

    public void sendText(String content) {
        this.sendTextMessage(content, null, false, null);
    }

    @Override
    public void showRecItem(RecMessageItem item) {
        setMultiSelectMode(item, false);
    }

    public void showMenu(XtMenu xtMenu, RecMessageItem recMessageItem, int menuIndex, Group
            group) {
        openMenuWeb(ChatActivity.this, xtMenu, recMessageItem, menuIndex, group, personDetail);
    }

    @Override
    public Map<String, String> getMentionMap() {
        return displayNameMap;
    }

    public void clearCallbacks() {
        cachedReferences.clear();
    }

    public void queryParticipant(String params) {
        ChatActivity.this.getRequestClient().query(params, result -> ChatActivity.this.showIfNotFlag(result));
    }

    public void showAddScheduleResult(AddScheduleRequest.Result scheduleResult) {
        showActionTip(getString(R.string.add_schedule_success), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(scheduleResult.url);
                // Either value is null if the result URL lacks it; it is passed on as is.
                String appid = uri.getQueryParameter("appid");
                String urlparam = uri.getQueryParameter("urlparam");
                LightAppUIHelper.goToAppUrl(ChatActivity.this, appid, urlparam);
            }

        });
    }

    public void sendRecItem(RecMessageItem body) {
        audioHelper.send(body, this, this.groupId);
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void postDelayedUpdate() {
        // Each call queues another message 5 after 300 ms; earlier ones are not removed.
        handler.sendEmptyMessageDelayed(5, 300L);
    }

    /**
     * Delivered on the main thread, so refreshConcern may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangeEvent event) {
        refreshConcern();
    }

    @Override
    public void sendMessageItem(SendMessageItem item) {
        sendItemWithoutRetry(item);
    }

    public boolean canRelayOrShare(RecMessageItem item) {
        return RelayRule.ifCanRelayOrShare(personDetail, item);
    }

    public boolean isChatNormal() {
        return group != null && group.isChatNormal();
    }

    public void removeRecItem(RecMessageItem item) {
        audioHelper.remove(item);
    }

    public void openCamera() {
        requestCameraPermission(new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> perms) {
                // The new name is stored in Cache before the camera opens. A denied permission
                // does nothing.
                ChatActivity.this.cameraFilePath = FileNameUtils.newFileName(null);
                Cache.setLastPhotoName(ChatActivity.this.cameraFilePath);
                String path = AppFilePaths.getCameraDir() + ChatActivity.this.cameraFilePath;
                CameraUtils.takePicture(ChatActivity.this, 2, new File(path), true, 0);
            }

            @Override
            public void onDenied(int requestCode, List<String> perms) {
            }
        });
    }

    @Override
    public void setPopupWindow(PopupWindow window) {
        this.menuPopup = window;
    }

    public PopupWindow menuPopup;
}
