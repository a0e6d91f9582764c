package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Pins (state 1) or unpins (state 0) a chat at the top of the user's list.
 */
public class SetGroupTopRequest extends NetRequest {

    private String groupId;
    private int value;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setState(int state) {
        this.value = state;
    }

    @Override
    public String getPath() {
        return "/xuntong/ecLite/convers/group/top.action";
    }
}
