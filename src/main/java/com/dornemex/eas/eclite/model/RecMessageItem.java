package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A chat message as received, cached and shown. msgType 2 is text; status 0 unread, 1 read,
 * 3 sending, 5 failed to send.
 */
public class RecMessageItem implements Serializable {

    public String msgId;
    public String groupId;
    public String fromUserId;
    public String nickname;
    public int msgType;
    public String content;
    public String paramJson;
    /** "yyyy-MM-dd HH:mm:ss", so string order is time order. */
    public String sendTime;
    public int status;
    public int syncFlag;
    public int msgLen;
    public String localPath;
    public boolean isMiddle;
    public boolean important;
    public int replyCount;
    public List<MsgQuickExpr> quickExprs;
    public String solitaireJSON;
    public String pinJson;
    public Map<String, String> extFieldsMap;
    public int translationState;
    public String translation;
    public String translationExtra;
    public String fakeSystemMessageContent;
    public String fakeSystemMessageExtraText;
    public String fakeSystemMessageExtraActionData;

    public RecMessageItem() {
    }

    /** A copy of the message, for its typed views (text, file, card...). */
    public RecMessageItem(RecMessageItem other) {
        msgId = other.msgId;
        groupId = other.groupId;
        fromUserId = other.fromUserId;
        nickname = other.nickname;
        msgType = other.msgType;
        content = other.content;
        paramJson = other.paramJson;
        sendTime = other.sendTime;
        status = other.status;
        syncFlag = other.syncFlag;
        msgLen = other.msgLen;
        localPath = other.localPath;
        isMiddle = other.isMiddle;
        important = other.important;
        replyCount = other.replyCount;
        quickExprs = other.quickExprs;
        solitaireJSON = other.solitaireJSON;
        pinJson = other.pinJson;
        extFieldsMap = other.extFieldsMap;
        translationState = other.translationState;
        translation = other.translation;
        translationExtra = other.translationExtra;
        fakeSystemMessageContent = other.fakeSystemMessageContent;
        fakeSystemMessageExtraText = other.fakeSystemMessageExtraText;
        fakeSystemMessageExtraActionData = other.fakeSystemMessageExtraActionData;
    }

    /** Messages from others show on the left; the user's own on the right. */
    public boolean isLeftShow() {
        Me me = Me.get();
        return me == null || !me.isCurrentMe(fromUserId);
    }

    public boolean isTextOrRichText() {
        return msgType == 2;
    }

    /** An animated image sent as an emoji keeps its original file. */
    public boolean isOriginalEmoji() {
        if (TextUtils.isEmpty(paramJson)) {
            return false;
        }
        try {
            return "original".equals(new JSONObject(paramJson).optString("emojiType"));
        } catch (Exception e) {
            return false;
        }
    }
}
