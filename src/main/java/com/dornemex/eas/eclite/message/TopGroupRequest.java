package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Pins (value 1) or unpins (0) a chat at the top of the user's list; as SetGroupTopRequest.
 */
public class TopGroupRequest extends NetRequest {

    private String groupId;
    private int value;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String getPath() {
        return "/xuntong/ecLite/convers/group/top.action";
    }
}
