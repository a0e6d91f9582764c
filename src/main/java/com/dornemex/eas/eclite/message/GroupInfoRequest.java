package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for a chat session with its participants.
 */
public class GroupInfoRequest extends NetRequest {

    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/groupInfo.action";
    }
}
