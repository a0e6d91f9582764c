package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for a link inviting people to a group, for sharing it outside the app.
 */
public class GroupShareRequest extends NetRequest {

    public String groupId;
    public String extId;

    @Override
    public String getPath() {
        return "/xuntong/ecLite/convers/group/share";
    }
}
