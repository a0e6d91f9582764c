package com.melvenix.android.domain;

/**
 * A text to put into the chat input (mReply), with an optional param JSON naming the message it
 * replies to (replyMsgId and the reply fields) and its mention blocks (originDesc).
 */
public class FillInMsgEvent {

    public String mReply;
    public String param;

    public FillInMsgEvent(String reply, String param) {
        this.mReply = reply;
        this.param = param;
    }
}
