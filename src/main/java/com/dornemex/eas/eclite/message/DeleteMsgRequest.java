package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Deletes a message of a chat for the current user.
 */
public class DeleteMsgRequest extends NetRequest {

    public String groupId;
    public String msgId;
    public String publicId;

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/delMsg.action";
    }
}
