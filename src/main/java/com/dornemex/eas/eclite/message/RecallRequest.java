package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Takes a message the user sent back out of a chat, for everyone in it.
 */
public class RecallRequest extends NetRequest {

    private String groupId;
    private String msgId;
    private String publicId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/recallMsg.action";
    }
}
