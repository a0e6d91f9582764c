package com.dornemex.eas.eclite.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.dornemex.eas.eclite.message.SendMsgResponse;
import com.galvonex.im.MarkBlock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A message on its way out. param is the JSON of the message's extra fields; the reply and
 * mention fields are folded into it by buildSendMessageItemParam.
 */
public class SendMessageItem implements Serializable, Cloneable {

    public String msgId;
    public String groupId;
    public String toUserId;
    public String publicId;
    public String name;
    public int msgType;
    public String content;
    public String param;
    public String sendTime;
    public String localPath;
    public List<String> filePath;
    public String ext;
    public String size;
    public int msgLen;
    public int isGif;
    public boolean isVideo;
    public boolean isReference;
    public boolean important;
    public boolean traceless;
    public int forwardType;
    public List<MarkBlock> markBlocks;
    public String replyMsgId;
    public String replyRootMsgId;
    public String replyPersonId;
    public String replyPersonName;
    public String replySummary;
    public String replyTitle;
    public String replyImgUrl;
    public String replyURI;
    public int replyType;
    private transient Bundle bundle;

    /** A copy to send to another target; its lists and extras are copied too. */
    @Override
    public SendMessageItem clone() {
        try {
            SendMessageItem copy = (SendMessageItem) super.clone();
            copy.filePath = filePath == null ? null : new ArrayList<>(filePath);
            copy.markBlocks = markBlocks == null ? null : new ArrayList<>(markBlocks);
            copy.bundle = bundle == null ? null : new Bundle(bundle);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Extras for the sender that do not go to the server. */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /** File, image and voice messages whose file is still only on the device. */
    public boolean isNeedUpload() {
        return (msgType == 3 || msgType == 4 || msgType == 8 || (msgType == 14 && traceless))
                && !TextUtils.isEmpty(localPath);
    }

    /**
     * Gives the item a client message id when it has none (a resend keeps its own) and folds the
     * mention blocks and, when asked, the reply fields into param. Returns the same item.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean isResend, boolean withReply) {
        if (item == null) {
            return null;
        }
        if (TextUtils.isEmpty(item.msgId)) {
            item.msgId = UUID.randomUUID().toString();
        }
        JSONObject json = parseParam(item.param);
        try {
            if (item.markBlocks != null && !item.markBlocks.isEmpty()) {
                json.put("desc", toJsonArray(item.markBlocks));
            }
            if (item.important) {
                json.put("important", true);
            }
            if (item.traceless) {
                json.put("traceless", true);
            }
            if (withReply && !TextUtils.isEmpty(item.replyMsgId)) {
                json.put("replyMsgId", item.replyMsgId);
                putIfNotEmpty(json, "replyRootMsgId", item.replyRootMsgId);
                putIfNotEmpty(json, "replyPersonId", item.replyPersonId);
                putIfNotEmpty(json, "replyPersonName", item.replyPersonName);
                putIfNotEmpty(json, "replySummary", item.replySummary);
                putIfNotEmpty(json, "replyTitle", item.replyTitle);
                putIfNotEmpty(json, "replyImgUrl", item.replyImgUrl);
                putIfNotEmpty(json, "replyURI", item.replyURI);
                json.put("replyType", item.replyType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json.length() > 0) {
            item.param = json.toString();
        }
        return item;
    }

    /**
     * Writes who the message notifies into param: "notifyToAll" for an @all block, otherwise the
     * ids of the mentioned persons under "notifyTo".
     */
    public static void parseNotifyParamsByMarkBlocks(SendMessageItem item, String groupId) {
        if (item == null || item.markBlocks == null || item.markBlocks.isEmpty()) {
            return;
        }
        JSONObject json = parseParam(item.param);
        JSONArray ids = new JSONArray();
        boolean all = false;
        for (MarkBlock block : item.markBlocks) {
            if (block == null || !block.isAt()) {
                continue;
            }
            if ("all".equals(block.getData())) {
                all = true;
            } else if (!TextUtils.isEmpty(block.getData())) {
                ids.put(block.getData());
            }
        }
        try {
            if (all) {
                json.put("notifyToAll", true);
                json.put("notifyGroupId", groupId);
            } else if (ids.length() > 0) {
                json.put("notifyTo", ids);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json.length() > 0) {
            item.param = json.toString();
        }
    }

    public static void parseNotifyParamsByMarkBlocks(SendMessageItem item, String groupId, boolean isEdit,
                                                     ValueCallback<SendMessageItem> callback) {
        parseNotifyParamsByMarkBlocks(item, groupId);
        if (callback != null) {
            callback.onReceiveValue(item);
        }
    }

    /** Restores the mention blocks from param when the item has none, as on a resend. */
    public void createMarkBlocksIfEmpty() {
        if (markBlocks != null && !markBlocks.isEmpty()) {
            return;
        }
        markBlocks = new ArrayList<>();
        JSONArray array = parseParam(param).optJSONArray("desc");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                markBlocks.add(MarkBlock.fromJson(obj));
            }
        }
    }

    /**
     * The message as it shows in the chat list. Without a response it is still being sent
     * (status 3); with one it carries the server's ids and time and is sent (1) or failed (5).
     */
    public RecMessageItem changeToRec(SendMsgResponse response) {
        RecMessageItem rec = new RecMessageItem();
        rec.msgId = msgId;
        rec.groupId = groupId;
        rec.msgType = msgType;
        rec.content = content;
        rec.paramJson = param;
        rec.sendTime = sendTime;
        rec.localPath = localPath;
        rec.msgLen = msgLen;
        rec.important = important;
        Me me = Me.get();
        rec.fromUserId = me == null ? null : me.id;
        rec.nickname = me == null ? null : me.name;
        rec.status = 3;
        if (response != null) {
            rec.status = response.isOk() ? 1 : 5;
            if (!TextUtils.isEmpty(response.getGroupId())) {
                rec.groupId = response.getGroupId();
            }
            if (!TextUtils.isEmpty(response.getMsgId())) {
                rec.msgId = response.getMsgId();
            }
            if (!TextUtils.isEmpty(response.getSendTime())) {
                rec.sendTime = response.getSendTime();
            }
        }
        return rec;
    }

    /** The message again, to be sent a second time under its own id. */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem rec) {
        if (rec == null) {
            return null;
        }
        SendMessageItem item = fromRecMsgForShare(rec, 0);
        item.msgId = rec.msgId;
        item.sendTime = rec.sendTime;
        item.localPath = rec.localPath;
        JSONObject json = parseParam(rec.paramJson);
        item.ext = json.optString("ext", null);
        item.traceless = json.optBoolean("traceless");
        item.important = rec.important || json.optBoolean("important");
        item.replyMsgId = json.optString("replyMsgId", null);
        item.replyRootMsgId = json.optString("replyRootMsgId", null);
        item.replyPersonId = json.optString("replyPersonId", null);
        item.replyPersonName = json.optString("replyPersonName", null);
        item.replySummary = json.optString("replySummary", null);
        item.replyTitle = json.optString("replyTitle", null);
        item.replyImgUrl = json.optString("replyImgUrl", null);
        item.replyURI = json.optString("replyURI", null);
        item.replyType = json.optInt("replyType");
        return item;
    }

    /** A new message with the content of a cached one, for forwarding. */
    public static SendMessageItem fromRecMsgForShare(RecMessageItem rec, int forwardType) {
        if (rec == null) {
            return null;
        }
        SendMessageItem item = new SendMessageItem();
        item.groupId = rec.groupId;
        item.msgType = rec.msgType;
        item.content = rec.content;
        item.param = rec.paramJson;
        item.msgLen = rec.msgLen;
        item.name = rec.nickname;
        item.forwardType = forwardType;
        return item;
    }

    /**
     * A link card (msgType 7) for sharing a web page: its address, title, description, Base64
     * thumbnail and the name of the app it comes from.
     */
    public static SendMessageItem fromWebForShare(String url, String title, String description,
                                                  String thumbData, String appName) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 7;
        item.content = description;
        JSONObject json = new JSONObject();
        try {
            json.put("webpageUrl", url);
            json.put("title", title);
            json.put("content", description);
            json.put("thumbData", thumbData == null ? "" : thumbData);
            json.put("appName", appName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.param = json.toString();
        return item;
    }

    private static JSONObject parseParam(String param) {
        if (!TextUtils.isEmpty(param)) {
            try {
                return new JSONObject(param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private static JSONArray toJsonArray(List<MarkBlock> blocks) {
        JSONArray array = new JSONArray();
        for (MarkBlock block : blocks) {
            if (block != null) {
                array.put(block.toJson());
            }
        }
        return array;
    }

    private static void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }
}
