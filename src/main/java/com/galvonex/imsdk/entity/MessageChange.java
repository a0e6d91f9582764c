package com.galvonex.imsdk.entity;

/**
 * A change of one message: its type ("quickExpr", "replyCount", "solitaire", "pin",
 * "msgEdit") and the new value of what changed. For "msgEdit", editData holds the new text and
 * the edit's JSON.
 */
public class MessageChange {

    /**
     * A quick expression (reaction) added or deleted by a user.
     */
    public static class QuickExpr {
        public String action;
        public String userId;
        public String expr;
    }

    public String msgId;
    public String groupId;
    public String msgOwnerId;
    public String changeType;
    public long changeTime;
    public QuickExpr quickExpr;
    public int replyCount;
    public String solitaireJson;
    public String pinJson;
    public Object[] editData;

    @Override
    public String toString() {
        return "MessageChange{" + changeType + " " + msgId + "}";
    }
}
