package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.ExtConstants;
import forward.ForwardTarget;

/**
 * A chat session: a one-to-one chat (groupType 1), a multi-person group (2) or a public account
 * (3). The switches of the session are bits of status.
 */
public class Group implements Serializable, ForwardTarget {

    public static final int STATUS_PUSH = 1;
    public static final int STATUS_ENABLE = 1 << 1;
    public static final int STATUS_TOP = 1 << 2;
    public static final int STATUS_FOLD = 1 << 3;
    public static final int STATUS_SAFE_MODE = 1 << 4;
    public static final int STATUS_BANNED = 1 << 5;
    public static final int STATUS_ONLY_MANAGER_AT_ALL = 1 << 6;
    public static final int STATUS_UNABLE_CHAT_BOTTOM = 1 << 7;
    public static final int STATUS_LINK_SPACE = 1 << 8;

    public String groupId;
    public String groupName;
    public int groupType;
    public String headerUrl;
    public String photoUrl;
    public int status;
    /** 1 when the current user manages this public account. */
    public int manager;
    public List<String> managerIds = new ArrayList<>();
    public boolean isFake;
    public int unreadCount;
    public boolean hasMention;
    public String draft;
    public String updateTime;
    public String updateFlag;
    public String lastMsgId;
    public String lastMsgSendTime;
    public String lastReadMsgId;
    /** When the session's interactive cards last changed (ms). */
    public long cardMsgUpdateTime;
    public RecMessageItem lastMsg;
    /** JSON object of extra session fields, e.g. the quick-expression reply to jump to. */
    public String param;
    public List<PersonDetail> paticipant = new ArrayList<>();
    public List<String> paticipantIds = new ArrayList<>();

    public static boolean isPublicAccount(int groupType) {
        return groupType == 3;
    }

    public boolean isPublicAccount() {
        return isPublicAccount(groupType);
    }

    private boolean hasStatus(int bit) {
        return (status & bit) != 0;
    }

    private void setStatus(int bit, boolean on) {
        status = on ? (status | bit) : (status & ~bit);
    }

    public boolean isEnablePush() {
        return hasStatus(STATUS_PUSH);
    }

    public boolean isEnable() {
        return hasStatus(STATUS_ENABLE);
    }

    public boolean isTop() {
        return hasStatus(STATUS_TOP);
    }

    public void setTop(boolean top) {
        setStatus(STATUS_TOP, top);
    }

    public boolean isFold() {
        return hasStatus(STATUS_FOLD);
    }

    public boolean isSafeMode() {
        return hasStatus(STATUS_SAFE_MODE);
    }

    public boolean isGroupBanned() {
        return hasStatus(STATUS_BANNED);
    }

    public boolean isOnlyManagerCanAtAll() {
        return hasStatus(STATUS_ONLY_MANAGER_AT_ALL);
    }

    public boolean isUnableChatBottom() {
        return hasStatus(STATUS_UNABLE_CHAT_BOTTOM);
    }

    public boolean isLinkSpaceGroup() {
        return hasStatus(STATUS_LINK_SPACE);
    }

    /** The user is still a member and the session takes messages. */
    public boolean isChatNormal() {
        return isEnable();
    }

    public boolean isHasMention() {
        return hasMention;
    }

    /** A group chat where the user may mention everyone: a manager, or any member unless only managers may. */
    public boolean canMeAtAll() {
        return groupType == 2 && (isGroupManagerIsMe() || !isOnlyManagerCanAtAll());
    }

    public boolean isGroupManagerIsMe() {
        Me me = Me.get();
        return managerIds != null && me != null && me.id != null && managerIds.contains(me.id);
    }

    public boolean isExtGroup() {
        return groupId != null && groupId.endsWith(ExtConstants.suffix);
    }

    public boolean hasQuickExprReply() {
        JSONObject obj = paramObject();
        return obj != null && !TextUtils.isEmpty(obj.optString("quickExprMsgId"));
    }

    /** The quick-expression reply to jump to: its message id, then its send time. */
    public String[] getParamFields() {
        JSONObject obj = paramObject();
        if (obj == null) {
            return new String[]{"", ""};
        }
        return new String[]{obj.optString("quickExprMsgId"), obj.optString("quickExprMsgTime")};
    }

    private JSONObject paramObject() {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            return new JSONObject(param);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isFake() {
        return isFake;
    }

    @Override
    public String getPhotoUrl() {
        return TextUtils.isEmpty(headerUrl) ? photoUrl : headerUrl;
    }

    @Override
    public String getTargetId() {
        return groupId;
    }
}
