package chatfunc;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.DeleteMsgRequest;
import com.dornemex.eas.eclite.message.MessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.im.ChatHost;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.domain.KdFileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import executor.ThreadPool;

/**
 * The functions of the chat's input area that send something other than typed text: files,
 * locations, forwarded and shared messages, the voice-record countdown, and the deletion of
 * messages on the server.
 */
public class ChatFunctionHelper {

    /** Extra of a file picker's result: the chosen files as a list of KdFileInfo. */
    public static final String EXTRA_SELECTED_FILES = "extra_selected_files";

    /** A voice message ends at 59 s; the last 10 s count down. */
    private static final int MAX_RECORD_SECOND = 59;
    private static final int COUNTDOWN_SECONDS = 10;

    private ChatHost host;
    private Activity context;
    private Group group;
    private String groupId;
    private String toUserId;
    private boolean resumed;

    public void onCreate() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        host = null;
        context = null;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void setCallback(ChatHost host) {
        this.host = host;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setGroup(Group group) {
        this.group = group;
        if (group != null && !TextUtils.isEmpty(group.groupId)) {
            groupId = group.groupId;
        }
    }

    public void setChatIds(String groupId, String toUserId) {
        this.groupId = groupId;
        this.toUserId = toUserId;
    }

    public void onGroupUpdated(Group group) {
        setGroup(group);
    }

    /**
     * Seconds left of a recording at the given second, shown in its last 10 s; -1 before that.
     */
    public int getCountdown(int second) {
        int left = MAX_RECORD_SECOND - second;
        return left >= 0 && left < COUNTDOWN_SECONDS ? left : -1;
    }

    private SendMessageItem newItem(int msgType) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = msgType;
        return item;
    }

    private void send(SendMessageItem item) {
        if (host != null) {
            host.sendMessageItem(item);
        }
    }

    /**
     * Sends each file, already on the server, as a file message (type 8).
     */
    public void sendFiles(List<KdFileInfo> files) {
        if (files == null) {
            return;
        }
        for (KdFileInfo file : files) {
            if (file == null || TextUtils.isEmpty(file.getFileId())) {
                continue;
            }
            SendMessageItem item = newItem(8);
            item.content = file.getFileName();
            item.ext = file.getFileExt();
            item.size = String.valueOf(file.getFileLength());
            JSONObject param = new JSONObject();
            try {
                param.put("file_id", file.getFileId());
                param.put("name", file.getFileName());
                param.put("ext", file.getFileExt());
                param.put("size", file.getFileLength());
                param.put("ftype", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.param = param.toString();
            send(item);
        }
    }

    /**
     * The result of a file picker: sends the chosen files.
     */
    @SuppressWarnings("unchecked")
    public void onActivityResult(Intent data) {
        if (data == null) {
            return;
        }
        Serializable files = data.getSerializableExtra(EXTRA_SELECTED_FILES);
        if (files instanceof List) {
            sendFiles((List<KdFileInfo>) files);
        }
    }

    /**
     * Sends a place as a link card (type 7) that opens the map at it.
     */
    public void sendLocation(double latitude, double longitude, String featureName, String address, String picId) {
        SendMessageItem item = newItem(7);
        item.content = TextUtils.isEmpty(featureName) ? address : featureName;
        JSONObject param = new JSONObject();
        try {
            param.put("title", item.content);
            param.put("content", address);
            param.put("webpageUrl", "geo:" + latitude + "," + longitude);
            param.put("thumbUrl", picId == null ? "" : picId);
            param.put("latitude", latitude);
            param.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = param.toString();
        send(item);
    }

    /**
     * The result of the check-in remark screen: the chosen place, sent as a location.
     */
    public void onLocationChosen(Intent data) {
        sendLocation(data.getDoubleExtra("mobile_sign_latitude", 0.0),
                data.getDoubleExtra("mobile_sign_longitude", 0.0),
                data.getStringExtra("mobile_sign_feature_name"),
                data.getStringExtra("mobile_sign_address"),
                data.getStringExtra("picid"));
    }

    /**
     * A text shared into the chat when it opened (EXTRA_TEXT) is sent.
     */
    public void handleIntent(Intent intent) {
        String text = intent == null ? null : intent.getStringExtra(Intent.EXTRA_TEXT);
        if (!TextUtils.isEmpty(text)) {
            SendMessageItem item = newItem(2);
            item.content = text;
            send(item);
        }
    }

    /**
     * The event a customer-service entry opened the chat with goes to the server as an event
     * message (type 9) carrying it.
     */
    public void handlePendingText(String groupId, String toUserId, String eventData, Activity activity) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 9;
        item.content = "";
        item.param = eventData;
        send(item);
    }

    /**
     * Sends a copy of a received message into this chat.
     */
    public void send(RecMessageItem message, ChatHost host, String groupId) {
        SendMessageItem item = SendMessageItem.fromRecMsgForShare(message, 0);
        if (item == null) {
            return;
        }
        item.groupId = groupId;
        item.toUserId = toUserId;
        host.sendMessageItem(item);
    }

    /**
     * Drops a message from the list and the local cache (a read traceless message).
     */
    public void remove(RecMessageItem item) {
        if (item == null) {
            return;
        }
        if (context instanceof ChatActivity && ((ChatActivity) context).chatAdapter != null) {
            ((ChatActivity) context).chatAdapter.removeItem(item);
        }
        final String gid = TextUtils.isEmpty(item.groupId) ? groupId : item.groupId;
        ThreadPool.getExecutor().execute(() -> MsgCacheItem.delete(gid, item));
    }

    /**
     * Deletes the messages for the user on the server and from the local cache.
     */
    public void deleteMessages(List<RecMessageItem> messages, String groupId, Activity activity, String publicId) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        final List<RecMessageItem> copy = new ArrayList<>(messages);
        ThreadPool.getExecutor().execute(() -> {
            for (RecMessageItem item : copy) {
                MsgCacheItem.delete(groupId, item);
            }
        });
        for (RecMessageItem item : copy) {
            DeleteMsgRequest request = new DeleteMsgRequest();
            request.groupId = groupId;
            request.msgId = item.msgId;
            request.publicId = publicId;
            NetClient.send(activity, request, new MessageResponse(), null);
        }
    }
}
