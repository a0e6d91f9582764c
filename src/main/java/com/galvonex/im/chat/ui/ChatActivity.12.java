package com.galvonex.im.chat.ui;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import chatcallback.ChatCallback;
import chatcallback.ChatMenuListener;

import call.CallContextView;
import chatinput.InputBarCallback;
import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.dao.ResUtil;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.sjyl.yzj.R;
import com.galvonex.im.ImEventHandler;
import com.galvonex.im.OfficeAppChecker;
import com.galvonex.im.ImListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import imagepreview.IntentRouter;
import org.apache.commons.io.IOUtils;
import app.util2.ToastUtils;
import app.util2.AppUtils;
import app.message.FetchMsgManager;
import chatcore.ChatAdapter;
import logging.Logger;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity
        implements
        InputBarCallback,
        CallContextView,
        ImListener.ChatEventListener,
        ImEventHandler,
        OfficeAppChecker,
        ChatCallback,
        ChatMenuListener {

    public Group group;

    public String groupId;

    private String publicId;

    public String sessionId;

    private String chatTitle;

    private Handler handler = null;

    private boolean hasXiaoluo;
    public ChatAdapter chatAdapter;
    private ViewGroup contentLayout;

    /**
     * Holds the activity through a WeakReference so that queued or delayed messages never keep a
     * finished activity reachable. Each message returns early once the activity is gone.
     */
    private static class ChatHandler extends Handler {

        private final WeakReference<ChatActivity> activityRef;

        ChatHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            final ChatActivity activity = activityRef.get();
            switch (msg.what) {
                case 5:
                    activity.messageListView.setFetchingMode(0, activity.group != null && activity.group.isExtGroup());
                    break;
                case 6:
                    activity.messageListView.setFetchingMode(8, activity.group != null && activity.group.isExtGroup());
                    break;
                case 10001:
                    activity.chatAdapter.setLoadingState(LoadingHeader.State.Loading);
                    break;
                case 19:
                    activity.chatAdapter.refreshMembers();
                    break;
                case 20:
                    activity.showMessageToast();
                    break;
                case 2:
                    String quickImagePath = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(quickImagePath));
                    File file = null;
                    InputStream is = null;
                    try {
                        file = AppUtils.getAppContext().getFileStreamPath("image");
                        ImageUitls.compressToFile(activity, uri, file, 100, 100, 60, false);
                        // Compression can fail without throwing, so the missing output file is
                        // checked before decoding.
                        if (!file.exists()) {
                            Logger.warn("SHOW_QUICK_IMAGE", "file no exists");
                            return;
                        }
                        is = new java.io.FileInputStream(file);
                        Bitmap imageBitMap = BitmapFactory.decodeStream(is);
                        ImageView imageView = activity.findViewById(R.id.quick_imageView);
                        imageView.setImageBitmap(imageBitMap);
                        // The tag keeps the original path, not the deleted temp file, for the
                        // click listener to open.
                        imageView.setTag(quickImagePath);
                        imageView.setOnClickListener(activity.quickImageClickListener);
                        View v = activity.findViewById(R.id.quick_image_layout);
                        v.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_in_from_buttom);
                        v.startAnimation(animation);

                    } catch (Exception e) {
                        Logger.error("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        // Runs on the early return above too. The bitmap is already decoded, so
                        // the compressed temp file is deleted on every path.
                        IOUtils.closeQuietly(is);
                        if (file != null) {
                            file.delete();
                        }
                    }

                    break;
                case 3:
                    final View layout = activity.findViewById(R.id.quick_image_layout);
                    Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Hidden only when the slide-out ends, so the layout stays visible
                            // while the animation plays.
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    layout.startAnimation(animation);

                default:
                    break;
            }
        }
    }

    private static class ChatLoadCallback implements FetchMsgManager.FetchListener {
        WeakReference<ChatActivity> activityRef;

        public ChatLoadCallback(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(int fetchId, String msg, int errorType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            ChatActivity activity = activityRef.get();

            if (fetchId == 1401004 && errorType == 102) {
                ResUtil.resetGroupData(activity.groupId);
                // Relaunches this chat with a copy of the current intent's extras, after resetting
                // the group's stored data. CLEAR_TOP reuses the existing task entry. The zero
                // transitions make the restart invisible, and the return skips every later error
                // step.
                Intent forceIntent = new Intent(activity.getIntent());
                forceIntent.setClass(activity, ChatActivity.class);
                forceIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(forceIntent);
                activity.overridePendingTransition(0, 0);
                return;
            }


            // Drops any pending message 5 and, only while the list is still fetching, posts
            // message 6 after 300 ms so the list leaves the mode set by 5.
            activity.handler.removeMessages(5);
            if (activity.messageListView.isFetching()) {
                activity.handler.sendEmptyMessageDelayed(6, 300);
            }
            if (errorType == 101
                    || errorType == 102) {
                activity.onChatVisibilityChanged(false);
            }
            // The "_android_local_no_exist" marker shows a fixed toast only for error type 301 and
            // never shows its own text. Any other non-empty text is shown unless the fetch id is
            // 1401004.
            if ("_android_local_no_exist".equals(msg)) {
                if (errorType == 301) {
                    ToastUtils.showToastRes(activity, R.string.message_does_not_exist);
                }
            } else if (!TextUtils.isEmpty(msg)) {
                if (fetchId != 1401004) {
                    ToastUtils.showToastMessage(activity, msg);
                }
            }
            // Cleared on every error that gets this far; the relaunch branch above returns before
            // reaching it.
            activity.chatAdapter.loadingFlag.set(false);
        }

        @Override
        public void onSuccess(@NonNull List<RecMessageItem> items, String msgId, int fetchDirection, boolean loadedLocalData, int loadType) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            ChatActivity activity = activityRef.get();

            // Local results leave the fetching state alone; only results that did not come from
            // local data cancel message 5 and schedule message 6.
            if (!loadedLocalData) {
                activity.handler.removeMessages(5);
                if (activity.messageListView.isFetching()) {
                    activity.handler.sendEmptyMessageDelayed(6, 300);
                }
            }
            activity.chatAdapter.appendMessages(items, msgId, fetchDirection, loadedLocalData, loadType);
        }
    }

    private View.OnClickListener quickImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Removing first keeps at most one hide message queued on repeated taps.
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
            String imagePath = (String) v.getTag();
            IntentRouter.openImage(ChatActivity.this, imagePath, 104);
        }
    };
}
