package com.galvonex.im.chat.ui;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;

import call.CallContextView;

import chatbox.ChatBoxHost;
import chatbox.ChatBoxListener;

import chatinput.ChatInputMode;
import app.util.SendButtonAnimator;

import chatlist.ChatAdapter;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.sjyl.yzj.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.filemanager.bean.SelectedFile;
import com.galvonex.im.ImChatHost;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.entity.TracelessMessage;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.AppFilePaths;
import com.galvonex.utils.MediaFileUtils;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import fileio.FileUtils2;

import app.file.FileOpenHelper;

import groupsetting.GroupSettingLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

import log.Logger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import page.PageCallback;

import share.RelayShareHelper;

import thread.ThreadPool;

import app.util2.ActivityUtils;
import app.util2.AppUtils;
import app.util2.CommonUtils;
import util.ExifUtils;
import app.util2.StringUtils;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageCallback, CallContextView,
        MarkBlockHelper.Callback, ImChatHost,
        ImMessageListener, ChatBoxHost, ChatBoxListener {
    private boolean initialized = false;
    private boolean hasAtMe;
    public String publicId;
    public String firstMsgId;
    private String jumpUpMsgId;
    private String jumpUpMsgTime;
    private boolean importantMode = false;
    private ViewGroup bottomBoxLayout;
    public EditText inputEdit;
    private String pendingText;
    private ViewGroup fullScreenLayout;
    private boolean firstLoad = true;
    private boolean hasPendingText;
    private SendButtonAnimator chatPresenter;
    public String groupId;
    public String toUserId;

    public Group group;

    public PersonDetail personDetail;
    private String chatTitle;

    public ChatAdapter chatAdapter;

    public List<RecMessageItem> messageItems;
    public List<RecMessageItem> cachedMessages = null;

    private List<GetAtMeMsgOfGroupRequest.AtMeMsg> atMeMsgs;
    public int unreadCount = 0;
    public boolean initFetchDone = false;
    public ChatInputMode chatViewModel = new ChatInputMode();
    private String cameraFilePath = "";
    private Handler handler = null;


    private void sendTextMessage(String message, List<MarkBlock> previousMarkBlocks,
                                 boolean clearInput, SendMessageItem previousSendMessageItem) {
        // Mention or appointment blocks make the text be rewritten, and the rebuilt block list
        // replaces the old one for the rest of this method.
        boolean hasMentionBlocks = MarkBlockHelper.hasMention(previousMarkBlocks);
        long appointTime = MarkBlockHelper.getAppointTime(previousMarkBlocks);
        if (hasMentionBlocks || (appointTime > 0)) {
            List<MarkBlock> newMarkBlocks = new ArrayList<>();
            message = MarkBlockHelper.replaceBlocks(message, previousMarkBlocks, newMarkBlocks);
            previousMarkBlocks = newMarkBlocks;
        }
        // Blank text only shows a toast; nothing is sent and the input is kept.
        if (StringUtils.isBlank(message)) {
            AppUtils.showToast(getString(R.string.ext_497));
            return;
        }
        // Text over 8000 characters is rejected with a toast and not sent.
        if (message.length() > 8000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT)
                    .show();
            return;
        } else if (message.length() <= 0) {
            return;
        }
        SendMessageItem sendMessageItem;
        // A passed-in item is changed in place rather than copied. It is marked as a reference
        // only when there are no mention blocks.
        if (previousSendMessageItem != null) {
            sendMessageItem = previousSendMessageItem;
            sendMessageItem.isReference = !hasMentionBlocks;
        } else {
            sendMessageItem = new SendMessageItem();
        }
        sendMessageItem.groupId = this.groupId;
        sendMessageItem.toUserId = this.toUserId;
        // The real text goes into param with inner msgType 2, while content holds only the fixed
        // traceless placeholder under msgType 14. If building the JSON fails, the error is only
        // printed and param keeps its previous value.
        if (chatViewModel.isTraceless()) {//阅后即焚(说点悄悄话)
            sendMessageItem.content = TracelessMessage.CONTENT;
            sendMessageItem.msgType = 14;
            try {
                JSONObject json = new JSONObject();
                json.put("content", message);
                json.put("msgType", 2);
                sendMessageItem.param = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            sendMessageItem.content = message;
            // 23 when any special block is present, otherwise plain text 2.
            sendMessageItem.msgType = MarkBlockHelper.hasSpecialBlocks(previousMarkBlocks)
                    ? 23
                    : 2;
        }
        sendMessageItem.important = importantMode;
        sendMessageItem.traceless = chatViewModel.isTraceless();
        final long newAppointTime = appointTime;
        // The list is copied before recycle() so the item keeps its own blocks; swapping these two
        // steps would hand the item a recycled list.
        if (previousMarkBlocks != null) {
            sendMessageItem.markBlocks = new ArrayList<>(previousMarkBlocks);
            MarkBlockHelper.recycle(previousMarkBlocks);
        }
        // Sending happens only inside this callback. The pending item is cleared, the bottom box
        // reset and the input emptied only once it runs, so a callback that never fires leaves the
        // input as it was.
        SendMessageItem.parseNotifyParamsByMarkBlocks(sendMessageItem, this.groupId,
                false, new ValueCallback<SendMessageItem>() {

                    @Override
                    public void onReceiveValue(SendMessageItem msgItem) {
                        // A positive appointment time sends through sendAppointTime instead of
                        // sending right away.
                        if (newAppointTime > 0) {
                            ChatActivity.this.sendAppointTime(newAppointTime, msgItem);
                        } else {
                            ChatActivity.this.sendItemWithoutRetry(msgItem);
                        }
                        chatViewModel.setPendingItem(null);
                        resetBottomBox();
                        if (clearInput) {
                            inputEdit.setText("");
                        }
                    }
                });
    }

    private static boolean isSummarizeMessage(RecMessageItem item) {
        return item.fakeSystemMessageExtraActionData != null
                && item.fakeSystemMessageExtraActionData.contains("summarize-im-messages");
    }

    private void sendVideoMessage(String title, String videoPath, long size, int duration, Bundle bundle) {
        SendMessageItem sendItem = new SendMessageItem();
        sendItem.groupId = this.groupId;
        sendItem.publicId = this.publicId;
        sendItem.toUserId = this.toUserId;
        // The order is fixed: index 0 is the video path and index 1 the title. It is copied in the
        // same order into the "filePath" JSON array.
        List<String> filePath = new ArrayList<>();
        filePath.add(videoPath);
        filePath.add(title);
        sendItem.filePath = filePath;
        sendItem.localPath = videoPath;
        sendItem.msgType = 8;
        sendItem.isVideo = true;
        sendItem.msgLen = duration;
        sendItem.size = String.valueOf(size);
        sendItem.content = getString(R.string.small_video_content);
        sendItem.getBundle().putAll(bundle);
        int[] imagesize = CommonUtils.getImageSize(videoPath);
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("isEncrypted", false);
            JSONArray fp = new JSONArray();
            for (int i = 0; i < filePath.size(); i++) {
                fp.put(i, filePath.get(i));
            }
            jsonParam.put("filePath", fp);
            // The extension is the text after the last dot, so "clip.final.mp4" gives "mp4".
            // Titles without a dot send no ext.
            if (!TextUtils.isEmpty(title) && title.contains(".")) {
                String[] files = title.split("\\.");
                jsonParam.put("ext", files[files.length - 1]);
            }
            jsonParam.put("size", size);
            jsonParam.put("ftype", 3);
            jsonParam.put("isVideo", true);
            // Width and height are sent only when both are above 1.
            if (imagesize[0] > 1 && imagesize[1] > 1) {
                jsonParam.put("picWidth", imagesize[0]);
                jsonParam.put("picHeight", imagesize[1]);
            }
            sendItem.param = jsonParam.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendItemWithoutRetry(sendItem);
    }

    public static void openMenuWeb(final Activity context, XtMenu menu,
                                   RecMessageItem item, int lastTime,
                                   Group group, PersonDetail personDetail) {
        if (!StringUtils.isNullOrEmpty(menu.getAppid())) {
            // Menus with an app id first try a direct app launch and stop if it handled the menu.
            if (AppLauncher.tryOpenApp(context, menu.getAppid(), menu.getUrl())) {
                return;
            }
            LightAppUIHelper.goToWeb(context,
                    new WebParams.Builder()
                            .appId(menu.getAppid())
                            .url(menu.getUrl())
                            .title(menu.getName())
                            .msgItem(item).lastTime(lastTime)
                            .group(group)
                            .style(TextUtils.equals("10541", menu.getAppid()) ? 15 : -1));
        } else {
            // The activity check runs only on the URL branch; a blank URL opens nothing.
            if (ActivityUtils.isInvalid(context)) {
                return;
            }
            if (!StringUtils.isBlank(menu.getUrl())) {
                final String menuurl = menu.getUrl();
                final String menuName = menu.getName();
                LightAppUIHelper.goToWeb(context,
                        new WebParams.Builder().url(menuurl)
                                .title(menuName).msgItem(item).lastTime(lastTime)
                                .canRelayOrShare(RelayShareHelper.ifCanRelayOrShare(personDetail, menuurl))
                                .group(group));
            }
        }
    }

    private void showSoftInput2() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * 跳转用户详情页面
     */
    public static void openUserInfo(Activity preActivity, String userId,
                                    HeaderController.Header header, int groupType,
                                    boolean isLinkSpaceGroup) {
        // Blank ids and "XT-10000" open nothing.
        if (StringUtils.isBlank(userId) || userId.equals("XT-10000")) {
            return;
        }
        if (header instanceof PersonDetail) {
            // A PersonDetail with a negative hasOpened opens no page.
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }
        // With no header the page opens read-only.
        boolean isReadOnly = header == null;
        Intent intent = new Intent();
        // Ids starting with "XT-" or "EXT_" open the public info page, which gets no group extras.
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            intent.setClass(preActivity, PublicInfoActivity.class);
        } else {
            intent.setClass(preActivity, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", "ChatActivity");
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
        }
        intent.putExtra("userId", userId);
        intent.putExtra("header", header);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", isReadOnly);
        // Request code 3.
        preActivity.startActivityForResult(intent, 3);
        preActivity.overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    //显示底部输入框
    private kotlin.Unit showIfNotFlag(Boolean aBoolean) {
        // Always returns null; shows the bottom box only when the flag is false.
        if (!aBoolean) setBottomVisible(true);
        return null;
    }

    //设置模块
    private void openGroupSettings(View container) {
        GroupSettingLauncher.open(this,
                groupId,
                null,
                null,
                group != null && group.isGroupManagerIsMe(), false);
        overridePendingTransition(R.anim.activity_in_from_right,
                R.anim.hold);
    }

    /**
     * 打开滤镜页面
     */
    private void openPhotoFilter(Activity preActivity, String filePath) {
        ArrayList<StatusAttachment> listAttachment = new ArrayList<>();
        // The EXIF rotation travels with the attachment to the filter page, started with request
        // code 5.
        int rotateDegree = ExifUtils.getRotateDegree(filePath);
        StatusAttachment localImage = new ImageUrl(filePath);
        localImage.setThumbUrl(filePath);
        localImage.setRotateDegree(rotateDegree);
        listAttachment.add(localImage);

        Intent itSlbyFilter = new Intent();
        itSlbyFilter.setClass(this, PhotoFilterActivity.class);
        itSlbyFilter.putExtra("sl", listAttachment);
        preActivity.startActivityForResult(itSlbyFilter, 5);
    }

    /**
     * 读取缓存的草稿及其引用的消息，交给 handler 处理
     */
    private void postMessageLoad(int mark) {
        final String cacheMsgId = XTMessageDataHelper.getDraft(this,  groupId, publicId);
        List<MarkBlock> markBlocks = null;
        String msgId = null;
        RecMessageItem replyMsg = null;

        // Mark blocks and a reply message are loaded only when a draft exists, and the reply only
        // when the blocks carry a reply id.
        if (!TextUtils.isEmpty(cacheMsgId)) {
            markBlocks = MarkBlockHelper.parse(XTMessageDataHelper.getDraftMarkBlocks( groupId));
            msgId = MarkBlockHelper.getReplyMsgId(markBlocks);

            if (!TextUtils.isEmpty(msgId)) {
                replyMsg = MsgCacheItem.loadMsg( groupId, msgId);
            }
        }
        final String cacheMsgCopy = cacheMsgId;
        final List<MarkBlock> markBlockCopy = markBlocks;
        final String msgIdCopy = msgId;
        final RecMessageItem replyMsgCopy = replyMsg;
        // handler must be set before this runs, since it starts as null. Final copies are captured
        // because the locals above are reassigned.
        handler.post(() -> sendMessageWithMark(cacheMsgCopy, markBlockCopy, msgIdCopy,
                    replyMsgCopy, mark));
    }

    private void updatePhoneButton(@Nullable Group group) {
        // Without a name or an active person the button is left untouched.
        if (personDetail == null || TextUtils.isEmpty(personDetail.name)
                || !personDetail.isAcitived()) {
            return;
        }
        if (isChatUnavailable(group)) {
            titleBar.setRightBtnIconTwo(R.drawable.selector_message_btn_phone);
            titleBar.getRightBtnIconTwo().setVisibility(View.VISIBLE);
            titleBar.setTopRightTwoClickListener(view -> showPersonCard());
        } else {
            // INVISIBLE keeps the button's space in the title bar.
            titleBar.getRightBtnIconTwo().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 打开机器人小应用的详情页面
     *
     * @param activity  当前页面的activity
     * @param robotInfo 机器人数据
     * @param groupId   当前群组id
     * @param group     群组数据
     */
    public static void openRobotMiniApp(final Activity activity, RobotCtoModel robotInfo, final String groupId, final Group group) {
        if (robotInfo == null || TextUtils.isEmpty(robotInfo.robotId)) return;
        // Only softDel == 0 opens the mini app; any other value shows the robot-removed toast.
        if (robotInfo.softDel == 0) {
            String groupName = "";
            boolean groupAdmin = false;
            if (group != null) {
                if (!TextUtils.isEmpty(group.groupName)) {
                    groupName = group.groupName;
                }
                groupAdmin = group.isGroupManagerIsMe();
            }
            // Missing group data sends an empty groupName and groupAdmin "false".
            Uri.Builder builder = Uri.parse("miniapp://imbu/group/robot.html").buildUpon();
            builder.appendQueryParameter("groupId", groupId)
                    .appendQueryParameter("groupName", groupName)
                    .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                    .appendQueryParameter("redirectToDetail", "true")
                    .appendQueryParameter("robotId", robotInfo.robotId);
            String uri = builder.build().toString();
            Logger.d("edmund", uri);
            AppLauncher.openMiniApp(activity, (new MiniAppParams.Builder())
                    .appId("imbu")
                    .url(uri)
                    .source("2"));

        } else {
            Toast.makeText(activity, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
        }
    }


    private void hideOnClear(TextView target, View v) {
        // With a selection, the first tap only clears focus; the full-screen layout hides on a tap
        // with no selection.
        if (target.hasSelection()) {
            target.clearFocus();
        } else {
            fullScreenLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Same page as openRobotMiniApp, but without the softDel check.
     */
    public static void openRobotDetailPage(Activity activity, String robotId, String groupId, Group group) {
        if (TextUtils.isEmpty(robotId)) return;
        String groupName = "";
        boolean groupAdmin = false;
        if (group != null) {
            if (!TextUtils.isEmpty(group.groupName)) {
                groupName = group.groupName;
            }
            groupAdmin = group.isGroupManagerIsMe();
        }
        Uri.Builder builder = Uri.parse("miniapp://imbu/group/robot.html").buildUpon();
        builder.appendQueryParameter("groupId", groupId)
                .appendQueryParameter("groupName", groupName)
                .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                .appendQueryParameter("redirectToDetail", "true")
                .appendQueryParameter("robotId", robotId);
        String uri = builder.build().toString();
        Logger.d("edmund", uri);
        AppLauncher.openMiniApp(activity, (new MiniAppParams.Builder())
                .appId("imbu")
                .url(uri)
                .source("2"));
    }

    private int countUnreadAtMessages() {
        if (!initFetchDone) return 0;
        if (chatAdapter == null || TextUtils.isEmpty(chatAdapter.oldestShownTime)) return 0;
        if (atMeMsgs == null || atMeMsgs.size() <= 0) return 0;
        // 从第一条早于当前显示时间的@我消息起计数
        int size = CommonUtils.indexOfFirst(atMeMsgs, new CommonUtils.Filter<GetAtMeMsgOfGroupRequest.AtMeMsg>() {
            @Override
            public boolean accept(GetAtMeMsgOfGroupRequest.AtMeMsg object) {
                try {
                    // Times are compared as plain strings, so this only orders correctly when both
                    // sides share one fixed-width format. A comparison that throws, such as on a
                    // null sendTime, counts as not earlier.
                    return object.sendTime.compareTo(chatAdapter.oldestShownTime) < 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });
        if (size == -1) return 0;
        return atMeMsgs.size() - size;
    }

    private void showPublicAccountTips() {
        if (group == null || !group.isPublicAccount()) return;
        // A null personDetail or manager == 1 gets no tip.
        if (personDetail == null || personDetail.manager == 1) {
            return;
        }
        if (!TextUtils.isEmpty(personDetail.id)
                && personDetail.id.equals("XT-10000")) {
            // 针对 XT-10000 公众号的特殊提示文案
            chatPresenter.setHintText(getString(R.string.public_account_xt_10000_input_tips));
            setInputMode(3);
        }
    }

    private kotlin.Unit refreshIfNotFlag(Boolean aBoolean) {
        // Always returns null; toggles important mode only when the flag is false.
        if (!aBoolean) toggleImportant();
        return null;
    }

    private boolean hasUnloadedHistory() {
        return initFetchDone &&
                !TextUtils.isEmpty(jumpUpMsgId) &&
                !TextUtils.isEmpty(jumpUpMsgTime) &&
                chatAdapter != null &&
                !TextUtils.isEmpty(chatAdapter.oldestLoadedTime) &&
                jumpUpMsgTime.compareTo(chatAdapter.oldestLoadedTime) < 0;
    }

    /**
     * 发送选择的文件
     *
     * @param fileList
     */
    private void sendFileList(List<SelectedFile> fileList) {
        if (CollectionUtils.isEmpty(fileList)) {
            return;
        }
        for (int i = 0; i < fileList.size(); i++) {
            final SelectedFile selectedFile = fileList.get(i);
            // Null entries and empty paths are skipped silently; the other files are still sent.
            if (selectedFile == null) {
                continue;
            }
            final String path = selectedFile.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Lower-cased so "MOV" or "MP4" match as well.
            String ext = FilenameUtils.getExtension(path).toLowerCase();
            // The extension is only a first filter; the MIME type read from the file decides. If
            // the MIME type does not match, or setDataSource throws, the file goes to
            // sendPictureFile instead.
            if ("mp4".equals(ext) || "mov".equals(ext)) {
                VideoFile videoFile = null;
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                try {
                    retr.setDataSource(path);
                    String mimetype = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    if ("video/mp4".equals(mimetype) || "video/quicktime".equals(mimetype)) {
                        videoFile = new VideoFile();
                        String durationText = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                        long time = 0;
                        try {
                            // A missing or unparsable duration leaves the duration at 0 instead of
                            // dropping the file.
                            time = Long.parseLong(durationText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        videoFile.setLocalId(-1);
                        videoFile.setVideoThumbId(-1);
                        videoFile.setPath(path);
                        videoFile.setDuration(time);
                        videoFile.setSize(selectedFile.getSize());
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                } finally {
                    // release() is declared to throw IOException on newer API levels, hence the
                    // inner try.
                    try {
                        retr.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (videoFile != null) {
                    final VideoFile video = videoFile;
                    //视频
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendVideoFile(video, false);
                        }
                    });
                } else {
                    ThreadPool.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            sendPictureFile(path, false);
                        }
                    });
                }
            } else if (FileOpenHelper.isImageFile(ext)
                    && FileOpenHelper.isValidImage(path)) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPictureWithId(path, false, null);
                    }
                });
            } else {
                //其他文件
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPictureFile(path, false);
                    }
                });
            }
        }
    }

    private boolean hasUnreadItems() {
        // An @me flag always suppresses this. Otherwise it needs no chat title, a finished first
        // fetch, a first message id, at least 10 unread and a non-empty message list.
        if(hasAtMe){
            return false;
        }
        return TextUtils.isEmpty(chatTitle) && initFetchDone &&
                !TextUtils.isEmpty(firstMsgId) &&
                unreadCount >= 10 && messageItems != null && messageItems.size() > 0;
    }


    /**
     * 发送媒体类型文件
     *
     * @param compressed 是否压缩
     * @param files      文件列表
     */
    private void sendMediaFiles(final boolean compressed, List<BMediaFile> files) {
        // files must not be null. Entries that are neither video nor picture are skipped.
        for (final BMediaFile mediaFile : files) {
            if (mediaFile instanceof VideoFile) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendVideoFile((VideoFile) mediaFile, compressed);
                    }
                });
            } else if (mediaFile instanceof PictureFile) {
                ThreadPool.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        sendPictureWithId(mediaFile.getPath(), compressed, null);
                    }
                });
            }
        }
    }

    /**
     * 处理选择图片的回调
     *
     * @param intent
     */
    private void handleImageResult(Intent intent) {
        Uri imageUri = intent.getParcelableExtra("IMAGE_URI");
        // Both IMAGE_URI with a non-empty path and a non-empty IMAGE_SAVE_PATH are required;
        // otherwise nothing happens.
        if (imageUri != null && !TextUtils.isEmpty(imageUri.getPath()) && intent
                .hasExtra("IMAGE_SAVE_PATH")
                && !TextUtils.isEmpty(intent.getStringExtra("IMAGE_SAVE_PATH"))) {
            String selectImagePath = intent.getStringExtra("IMAGE_SAVE_PATH");
            // A new file name is generated on every result, replacing cameraFilePath.
            cameraFilePath = Cache.newImageFileName();
            String path = AppFilePaths.getImageLocalMsgPath() + cameraFilePath;
            if (!TextUtils.isEmpty(selectImagePath)) {
                try {
                    // Deletes whatever sits at the newly named path, but never when that path is
                    // the selected image itself.
                    if (!TextUtils.equals(selectImagePath, path)) {
                        FileUtils2.deleteFile(path);
                    }
                    MediaFileUtils.scanMediaFile(selectImagePath);
                    if (handler != null) {
                        // Pending messages with what = 2 are dropped before the image is sent.
                        handler.removeMessages(2);
                    }
                    sendImageFile(selectImagePath, false);
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        }
    }

    private void updateAnnouncementBar() {
        // A null group counts as enabled and shows the button.
        if (group == null || group.isEnable()) {
            titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
            titleBar.setAnnouncementVisibility(View.VISIBLE);
            titleBar.setAnnouncementListener(v -> openGroupSettings(v));
        } else {
            titleBar.setAnnouncementVisibility(View.GONE);
        }
    }
}
