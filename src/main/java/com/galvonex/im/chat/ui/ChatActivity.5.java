package com.galvonex.im.chat.ui;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chatbase.ChatEventListener;
import chatbase.ChatUiHost;

import com.bumptech.glide.Glide;
import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.DialogShareSuccessActivity;
import com.sjyl.yzj.R;
import com.galvonex.ecosystem.request.IsSpaceMainUserRequest;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.ChatHost;
import com.galvonex.im.ChatPage;
import com.galvonex.im.KeyboardMonitor;
import com.galvonex.im.chat.entity.MessageContents;
import com.galvonex.im.chat.full.SelectionEditHelper;
import com.galvonex.im.dev.DevTools;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.utils.AppNameTranslator;
import com.galvonex.utils.StoragePaths;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioRecordHelper;

import chatkit.ChatViewModel;
import app.util.SendButtonAnimator;

import app.util2.ActivityLauncher;
import app.util2.CommonUtils;
import app.util2.DensityUtil;
import app.util2.SchemeRouter;
import app.util2.StringUtils;

import app.message.FetchMsgManager;
import msglist.ChatMessageAdapter;

import logging.Logger;
import imageutil.BitmapUtil;

import mediautil.VideoThumbnails;
import chatstate.ActiveChat;
import pagebase.PageListener;
import callkit.CallContextView;
import rxschedulers.UiSchedulers;
import rxfunctions.ValueConsumer;
import bus.EventHub;
import badge.PublicAccountUnreadEvent;

/**
 * 对话详情页
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageListener, CallContextView, KeyboardMonitor.Callback, ChatHost, ChatPage, ChatEventListener, ChatUiHost {

    TextView recordCountView;

    private String displayName;
    private String chatTitle;

    public Group group;
    public PersonDetail personDetail;
    public String groupId;
    public String publicId;
    public String personId;
    public String toUserId;
    String groupName;
    String userName;
    public int unreadCount = 0;
    public int chatType = -1;
    public boolean initFetchDone = false;
    public ChatMessageAdapter chatAdapter;
    public FetchMsgManager chatLoader;
    public ChatViewModel chatViewModel = new ChatViewModel();
    AudioRecordHelper audioHelper;

    private Uri launchUri;
    private boolean initialized = false;

    //以下字段用来记录进入聊天界面的参数
    private ArrayList<Object> pendingItems;
    private String pendingText;
    private boolean hasPendingText = false;
    private String sessionId;
    private String lastMsgId = null;
    private boolean fromNewMembers;
    private boolean spaceMainUser;
    private boolean bottomHidden = false;
    private String tag;
    private String draftText;
    private boolean pendingRefresh;

    private FrameLayout actionBarContainer;
    private FrameLayout decorFrame;
    private FrameLayout emptyViewContainer;
    private FrameLayout bannerFrame;
    private FrameLayout contentContainer;
    private FrameLayout secondaryPanel;
    private RelativeLayout bottomTagLayout;
    private RelativeLayout headerLayout;
    private View footerView;

    private ImageView backgroundImage;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;

    //底部菜单栏
    private LinearLayout normalBottomBar;
    private LinearLayout bottomBar;
    private LinearLayout bottomMenuLayout;//底部菜单布局
    private SendButtonAnimator chatPresenter;//底部发送按钮动画类
    private Button sendBtn;
    private TextView hintText;

    private ImageButton extraButton;//切换文本，语音按钮
    private RelativeLayout bottomBox;//底部输入框布局
    private FrameLayout bottomFuncFrame;//进入大输入框的按钮布局
    private ViewGroup rootView;
    public EditText inputEdit;//输入框
    private KeyboardMonitor.Watcher inputTextWatcher;//输入框监听

    private AtomicBoolean cancelRecord = new AtomicBoolean(false);
    private boolean replyMode = false;
    private VoiceManager voiceManager;

    /**
     * Builds a file message from a local path and hands it to sendMessage on the UI thread, so
     * callers may run on a worker thread. isReSend is passed through unchanged.
     */
    private void sendFileMessage(final String path, final boolean isReSend) {
        final SendMessageItem msgItem = new SendMessageItem();
        msgItem.groupId = groupId;
        msgItem.toUserId = toUserId;
        msgItem.msgType = 8;
        msgItem.content = MessageContents.file;
        msgItem.localPath = path;
        File selectedFile = new File(path);
        String fileName = selectedFile.getName();
        msgItem.content = String.format(getString(R.string.file_name), fileName);
        // ext is the text after the last dot of the full path. The check on the file name makes
        // sure that last dot lies in the name, so "/data/a.b/report.tar.gz" gives "gz". A name
        // without a dot leaves ext unset.
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] names = msgItem.localPath.split("\\.");
            msgItem.ext = names[names.length - 1];
        }

        // A JSONException is only logged. param stays unset and the message is still sent.
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("isEncrypted", false);
            jsonParam.put("name", fileName);
            jsonParam.put("ext", msgItem.ext);
            jsonParam.put("size", selectedFile.length());
            jsonParam.put("ftype", 0);
            msgItem.param = jsonParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessage(msgItem, isReSend);
            }
        });
    }

    /**
     * Draws one tick of the recording dialog. While cancelRecord is set, only the cancel panel
     * shows. Otherwise the recording panel shows, with an optional countdown and the volume icon.
     */
    private void updateRecordingView(final String content, int currentSecond) {
        int volumeLevel = voiceManager.getVolumeLevel();
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        if (cancelRecord.get()) {
            findViewById(R.id.recording_container).setVisibility(View.INVISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.recording_container).setVisibility(View.VISIBLE);
            findViewById(R.id.recording_cancel_container).setVisibility(View.INVISIBLE);
            // Looked up once and kept in the field for later ticks.
            if (recordCountView == null) {
                recordCountView = (TextView) findViewById(R.id.tv_record_count);
            }
            // The countdown appears only when the helper exists and returns something other than
            // -1 for this second.
            if (audioHelper != null && audioHelper.getCountdown(currentSecond) != -1) {
                recordCountView.setVisibility(View.VISIBLE);
                recordCountView
                        .setText(getResources().getString(R.string.record_down_count, audioHelper.getCountdown(currentSecond)));
            } else {
                recordCountView.setVisibility(View.INVISIBLE);
            }
            ImageView ampLayout = (ImageView) findViewById(R.id.recording_amp);
            ampLayout.getLayoutParams();

            // Only levels 1 to 6 change the icon. Any other level keeps the image from the
            // previous tick.
            switch (volumeLevel) {
                case 1:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    ampLayout.setImageResource(R.drawable.message_tip_volume_6);
                    break;
            }
        }
    }

    /**
     * 刷新标题栏显示
     *
     * @param group
     * @param personDetail
     */
    private void refreshTopTitle(Group group, PersonDetail personDetail, View.OnClickListener binListener) {
        // Names are translated only when toUserId starts with "XT-" or "xt-"; other casings are
        // left alone. The translated name is written back into the passed group.
        if (group != null) {
            //更新显示的名称
            if (toUserId != null && (toUserId.startsWith("XT-") || toUserId.startsWith("xt-"))) {
                group.groupName = AppNameTranslator.translate(group.groupName);
            }
            titleBar.setChatTopTitle(group);
        } else if (!TextUtils.isEmpty(toUserId)) {
            Group group1 = new Group();
            group1.groupType = 1;
            group1.groupId = toUserId;
            group1.groupName = groupName;
            titleBar.setChatTopTitle(group1);
        }

        // Runs even when group is null.
        applyWorkStatus(group, personDetail);
        // A remark name is set after the title, so it replaces the group name shown.
        if (personDetail != null && !StringUtils.isEmpty(personDetail.remark)) {
            String remark = personDetail.getRemarkName();
            titleBar.setGroupName(remark);
        }
    }

    /**
     * Binds the input bar and the multi-select action bar. inputEdit must be found before the
     * helpers and watchers attach to it. The send animator is created last because it needs both
     * sendBtn and inputEdit.
     */
    private void initBottomViews() {
        extraButton = findViewById(R.id.chat_bottom_btn_mode);
        inputEdit = findViewById(R.id.chat_bottom_edit_input);
        DevTools.attach(this, inputEdit, groupId);
        new SelectionEditHelper(this).attach(this, inputEdit);
        bottomBox = findViewById(R.id.chat_bottom_rl_input);
        inputEdit.addTextChangedListener(inputWatcher);
        // The keyboard watcher uses 220dp, converted to pixels for this device.
        inputTextWatcher = KeyboardMonitor.watch(inputEdit, this, DensityUtil.dip2px(220.0F));
        bottomFuncFrame = findViewById(R.id.fl_enter_big_input);
        bottomMenuLayout = findViewById(R.id.chat_bottom_ll_mainMenu);
        sendBtn = findViewById(R.id.chat_bottom_btn_send);
        hintText = findViewById(R.id.chat_bottom_btn_voice_send);

        normalBottomBar = findViewById(R.id.msg_bottom);
        bottomBar = findViewById(R.id.msg_more_bottom);
        // Each field holds the view of the id it is bound to: the delete, merge, summary, forward
        // and collection actions, and their icon and text views.
        actionBarContainer = findViewById(R.id.delete_msg);
        decorFrame = findViewById(R.id.merge_msg);
        emptyViewContainer = findViewById(R.id.multi_sel_gen_summary);
        bannerFrame = findViewById(R.id.forward_msg);
        contentContainer = findViewById(R.id.collection_msg);
        backgroundImage = findViewById(R.id.delete_msg_image_view);
        leftIcon = findViewById(R.id.merge_msg_image_view);
        rightIcon = findViewById(R.id.collection_msg_image_view);
        titleView = findViewById(R.id.forward_msg_text_view);

        secondaryPanel = findViewById(R.id.session_function_item_layout);

        bottomTagLayout = (RelativeLayout) findViewById(R.id.tag_bottom);
        headerLayout = (RelativeLayout) findViewById(R.id.collection_banner);
        footerView = findViewById(R.id.go_to_tag);

        // Six views share toolbarClickListener, which has to tell them apart by view.
        footerView.setOnClickListener(toolbarClickListener);
        actionBarContainer.setOnClickListener(toolbarClickListener);
        decorFrame.setOnClickListener(toolbarClickListener);
        emptyViewContainer.setOnClickListener(toolbarClickListener);
        bannerFrame.setOnClickListener(toolbarClickListener);
        contentContainer.setOnClickListener(toolbarClickListener);

        //初始化发送动画
        chatPresenter = new SendButtonAnimator(sendBtn, inputEdit);
    }

    /**
     * 发送图片消息
     *
     * @param path         本地图片地址
     * @param isOriginImg  是否发送原图
     * @param specifiedMsgId  指定消息id
     */
    private void sendImageMessage(final String path, boolean isOriginImg, String specifiedMsgId) {
        final SendMessageItem item = new SendMessageItem();
        boolean isResend = !TextUtils.isEmpty(specifiedMsgId);
        if (isResend) {
            item.msgId = specifiedMsgId;
        }
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = chatViewModel.isTracelessMode() ? 14 : 4;
        item.content = chatViewModel.isTracelessMode() ? MessageContents.tracelessImage : MessageContents.image;
        item.traceless = chatViewModel.isTracelessMode();
        item.localPath = path;

        // Keeps the path as picked, because localPath may be replaced by a compressed or converted
        // copy. This path goes into the param as oriPath.
        String pathTmp = path;
        File selectedFile = new File(path);
        String fileName = selectedFile.getName();

        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            String[] names = item.localPath.split("\\.");
            item.ext = names[names.length - 1];
        }

        // 是否是GIF图片
        boolean isGif = ActivityLauncher.isGifImage(this, pathTmp);
        item.isGif = isGif ? 1 : 0;

        // 是否发送原图或者是否GIF图片
        boolean sendOriginImg = isGif || isOriginImg;
        // 无痕消息不发送原图
        if (chatViewModel.isTracelessMode()) {
            sendOriginImg = false;
        }

        Logger.info("yzj-im", "ChatActivity preProcessSendImage, sendOriginImg=" + isOriginImg + ", isGif=" + isGif + ", fileExt=" + item.ext);

        // When compression returns null, the picked file is sent as is.
        if (!sendOriginImg) {
            //压缩图片
            String newPath = BitmapUtil.compressForSend(item.localPath);
            if (newPath != null) {
                item.localPath = newPath;
            }
        } else if ("heic".equalsIgnoreCase(item.ext) || "heif".equalsIgnoreCase(item.ext)) {
            //heic、heif原图按宽压缩到2000px并转换成jpg
            Logger.info("yzj-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");
            // An original HEIC or HEIF image is converted to JPEG and scaled by width to 2000px,
            // so a 4000px-wide photo comes out 2000px wide. item.ext still holds the picked
            // extension.
            String newPath = BitmapUtil.compressToJpg(item.localPath, 2000);
            if (newPath != null) {
                item.localPath = newPath;
            }
        }

        // The Rec copy is built before the traceless image replaces localPath. selectedFile now
        // points at the processed file, so "size" below is measured after compression but before
        // the traceless step, while "name" stays the picked name.
        RecMessageItem msgItem = item.changeToRec(null);
        selectedFile = new File(item.localPath);
        if (chatViewModel.isTracelessMode()) {
            item.localPath = ActivityLauncher.makeTracelessImage(this, msgItem, selectedFile);
        }
        // Dimensions come from the final file. They go into the param only when both are positive.
        int[] picSize = CommonUtils.getImageSize(item.localPath);

        item.getBundle().putBoolean("isOriginImage", sendOriginImg);

        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("isEncrypted", false);
            jsonParam.put("name", fileName);
            jsonParam.put("ext", item.ext);
            jsonParam.put("size", selectedFile.length());
            jsonParam.put("ftype", 1);
            if (isGif) {
                // For a GIF, ftype 2 overrides the 1 set above.
                jsonParam.put("ftype", 2);
                jsonParam.put("emojiType", "original");
            }
            boolean traceless = item.traceless;
            if (traceless) {
                jsonParam.put("traceless", traceless);
            }
            if (picSize[0] > 0 && picSize[1] > 0) {
                jsonParam.put("picWidth", picSize[0]);
                jsonParam.put("picHeight", picSize[1]);
            }
            // The param always carries msgType 4, even when the item itself is 14 in traceless
            // mode.
            jsonParam.put("msgType", 4);
            //原始图片path
            jsonParam.put("oriPath", pathTmp);
            jsonParam.put("sendOriginImg", sendOriginImg);
            item.param = jsonParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessage(item, isResend);
            }
        });
    }

    /**
     * 刷新聊条状态
     *
     * @param group
     */
    private void refreshHeader(Group group) {
        // Updates the bottom bar and the title buttons for a known group; a null group changes
        // nothing.
        if (group != null) {
            boolean hidden = updateBottomBar(group);
            // The adapter is refreshed only when updateBottomBar reports the bar as not hidden.
            if (!hidden) {
                if (chatAdapter != null) {
                    chatAdapter.refresh();
                }
            }
            // The right button shows only when isChatUnavailable returns true. groupType 2 gets
            // the multi-person icon; all other types get the details icon.
            if (isChatUnavailable(group)) {
                titleBar.setRightBtnStatus(View.VISIBLE);
                if (group.groupType == 2) {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_duoren);
                } else {
                    titleBar.setRightBtnIcon(R.drawable.selector_common_btn_details);
                }
            } else {
                titleBar.setRightBtnStatus(View.INVISIBLE);
            }

            //单聊
            if (group.groupType == 1) {
                updatePhoneButton(group);
            }
            updateBannedState();
        }
    }

    /**
     * Marks the first fetch as done. If bottomHidden was set, it also fetches from the adapter's
     * last synced id up to the latest known id.
     */
    private void onFetchDone() {
        Logger.debug("yzj-im", "ChatActivity initFetchDone, compensate = " + bottomHidden);
        initFetchDone = true;
        if (bottomHidden) {
            String topMsgId = chatAdapter.getLastSyncMsgId();
            Logger.debug("yzj-im", "ChatActivity initFetchDone, do compensate fetch, lastSyncMsgId = " + topMsgId);
            if (!TextUtils.isEmpty(topMsgId)) {
                String lastMsgId = FetchMsgManager.getLatestMsgId();
                chatLoader.fetch(topMsgId, lastMsgId, 103);
            }

            // Cleared even when there is no synced id, so each setting of the flag triggers at
            // most one such fetch.
            bottomHidden = false;
        }
        updateUnreadHint();
    }

    /**
     * Sends a video with a thumbnail. When no stored thumbnail exists, a 300x300 frame is decoded
     * with a blocking Glide get, so this must not run on the main thread. The send itself is
     * posted to the UI thread.
     */
    private void sendVideoFile(VideoFile videoFile, boolean sendOriginVideo) {
        //缩略图
        String videoThumb = VideoThumbnails.getThumbPath(this, videoFile.getVideoThumbId());
        if (TextUtils.isEmpty(videoThumb)) {
            String path = null;
            //缩略图不存在，获取一帧作为缩略图
            try {

                Bitmap bitmap = Glide.with(this).asBitmap().load(Uri.fromFile(new File(videoFile.getPath())))
                        .submit(300, 300).get();
                // The timestamp in the name keeps earlier thumbnails from being overwritten.
                File videoThumbPic = new File(StoragePaths.getUserImageLocalMsgPath(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream os = new BufferedOutputStream(new FileOutputStream(videoThumbPic));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();

                bitmap.recycle();
                path = videoThumbPic.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If no frame could be written, a one-pixel black PNG serves as the thumbnail. It is
            // copied once from raw resources and reused on later calls. If the copy fails, its
            // path is still passed on.
            if (TextUtils.isEmpty(path)) {
                File f = new File(StoragePaths.getUserImageLocalMsgPath(), "one_px_pure_black.png");
                if (!f.exists()) {
                    InputStream inStream = getResources().openRawResource(R.raw.one_px_pure_black);
                    try {
                        FileUtils.copyInputStreamToFile(inStream, f);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                path = f.getAbsolutePath();
            }

            final String finalPath = path;
            // The millisecond duration becomes seconds, taken from the minute and second fields of
            // a Date.
            final Date date = new Date(videoFile.getDuration());
            final int duration = 60 * date.getMinutes() + date.getSeconds();

            Bundle bundle = new Bundle();
            // Both branches ask for compression and pass along the original-video choice and the
            // media item.
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(),
                            finalPath,
                            videoFile.getSize(),
                            duration,
                            bundle);
                }
            });
        } else {
            final Date date = new Date(videoFile.getDuration());
            final int duration = 60 * date.getMinutes() + date.getSeconds();

            Bundle bundle = new Bundle();
            bundle.putBoolean("extra_video_need_compress", true);
            bundle.putBoolean("extra_video_sel_origin", sendOriginVideo);
            bundle.putSerializable("extra_media_item", videoFile);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sendVideoMessage(videoFile.getPath(),
                            videoThumb,
                            videoFile.getSize(),
                            duration,
                            bundle);
                }
            });
        }
    }

    /**
     * Only ids ending in "_ext" are checked, and every "_ext" is removed, so "p1_ext" becomes
     * "p1". No request is sent when the local record already marks the person as an external
     * friend.
     */
    private void checkExtFriend(String id) {
        if (id == null || !id.endsWith("_ext")) return;
        String personId = id.replace("_ext", "");
        PersonDetail detail = PersonDao.getInstance().queryPersonDetail(personId, true);
        if (detail != null && detail.isExtFriend()) return;
        NetManager.getInstance().sendRequest(new IsSpaceMainUserRequest(personId, new Response.Callback<Boolean>() {
            @Override
            protected void onFail(NetworkException networkException) {

            }

            @Override
            protected void onSuccess(Boolean aBoolean) {
                // A null result counts as false. A failed request leaves spaceMainUser unchanged.
                spaceMainUser = aBoolean != null && aBoolean.booleanValue();
            }
        }));
    }

    /**
     * Saved state wins over the launch URI. With neither, the page finishes and the fields keep
     * their defaults.
     */
    private void restoreArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle data = savedInstanceState;
            replyMode = data.getBoolean("isCreate", false);
            groupId = data.getString("groupId");
            sessionId = data.getString("msgId");
            chatTitle = data.getString("msgId");
            displayName = data.getString("msgSendTime");
            ActiveChat.setGroupId(groupId);
            publicId = data.getString("publicId");
            toUserId = data.getString("userId");
            chatType = data.getInt("extra_group_type", -1);
            lastMsgId = data.getString("publicUserAvatar");
            personDetail = (PersonDetail) data.getSerializable("personDetail");
            tag = data.getString("tag");
            groupName = data.getString("title");
            userName = data.getString("personHeadUrl");
            pendingItems = (ArrayList<Object>) data.getSerializable("shareObject");
            unreadCount = data.getInt("groupUnreadCount");
            draftText = data.getString("draft");
            pendingRefresh = data.getBoolean("auto", false);
            pendingText = data.getString("intent_eventdata_from_customer_service");
            hasPendingText = data.getBoolean("intent_is_from_customer_service", false);
            fromNewMembers = data.getBoolean("isFromNewMembers", false);
        } else if ((launchUri = getIntent().getData()) != null) {
            SchemeRouter.handleIntent(this);
            toUserId = SchemeRouter.getUriParam(getIntent().getData(), "userId");
            sessionId = SchemeRouter.getUriParam(getIntent().getData(), "msgId");
            chatTitle = SchemeRouter.getUriParam(getIntent().getData(), "msgId");
            groupId = SchemeRouter.getUriParam(getIntent().getData(), "groupId");
            displayName = SchemeRouter.getUriParam(getIntent().getData(), "scheme_todomsg_sendtime");
            draftText = SchemeRouter.getUriParam(getIntent().getData(), "draft");
            // "auto" comes from the intent extras, not from the URI.
            pendingRefresh = getIntent().getBooleanExtra("auto", false);
        } else {
            super.finish();
        }
    }

    /**
     * Asks for the unread badge only for a public account the user manages (manager == 1), and
     * only when the page was not opened as a manager chat. Results are observed on the main thread
     * because they touch the title bar.
     */
    private void requestUnreadBadge() {
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        if (group != null && group.isPublicAccount() && personDetail != null && personDetail.manager == 1 && !isManagerChat) {
            PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
            request.publicId = personDetail.id;

            NetManager.getInstance().rxRequest(request).observeOn(UiSchedulers.mainThread())
                    .subscribe(new ValueConsumer<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> response) {
                            // A failed response, a false result and an error all hide the badge
                            // and post a false event, so listeners always receive an event.
                            if (response.isSuccess() && response.getResult()) {
                                titleBar.setTopRightBadge();
                                EventHub.getDefault().post(new PublicAccountUnreadEvent(response.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                EventHub.getDefault().post(new PublicAccountUnreadEvent(false));
                            }
                        }
                    }, new ValueConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            titleBar.hideTopRightBadge();
                            EventHub.getDefault().post(new PublicAccountUnreadEvent(false));
                        }
                    });
        }
    }

    /**
     * Shows the tag banner only for the length of the show animation; it is set to GONE when the
     * animation ends.
     */
    private void showBottomTag(String tag, View.OnClickListener listener) {
        headerLayout.setVisibility(View.VISIBLE);
        ((TextView) headerLayout.findViewById(R.id.tv_left)).setText(tag);
        headerLayout.setOnClickListener(listener);
        Animation bottomTagShowAnim = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        headerLayout.startAnimation(bottomTagShowAnim);
        bottomTagShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                headerLayout.clearAnimation();
                headerLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private boolean handleShareSuccessIntent() {
        if (launchUri != null && launchUri.toString().startsWith("cloudhub://chat")) {
            String token = SchemeRouter.getUriParam(launchUri, "token");
            if (!TextUtils.isEmpty(token)) {
                Intent intent = new Intent();
                intent.setData(launchUri);
                intent.setClass(this, DialogShareSuccessActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }
        }
        return false;
    }

    /**
     * Picks whose detail to load: personId first, then toUserId (which also becomes personId),
     * then, in a single chat, the first participant who is not the current user. If every
     * participant is the current user, nothing is loaded.
     */
    private void ensurePersonTarget() {
        if (!TextUtils.isEmpty(personId)) {
            loadPersonDetail2(personId);
        } else if (!TextUtils.isEmpty(toUserId)) {
            loadPersonDetail2(toUserId);
            personId = toUserId;
        } else if (group != null && group.groupType == 1 && group.paticipantIds != null) {
            //单聊时取对方的 persondetail
            for (int i = 0; i < group.paticipantIds.size(); i++) {
                if (!TextUtils.equals(Me.get().id, group.paticipantIds.get(i))) {
                    personId = group.paticipantIds.get(i);
                    loadPersonDetail2(personId);
                    break;
                }
            }
        }
    }
}
