package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Asks for the content of one message (that of a traceless message is only given this way).
 */
public class MessageDetailRequest extends NetRequest {

    public String groupId;
    public String msgId;

    @Override
    public String getPath() {
        return "xuntong/ecLite/convers/msgDetail.action";
    }
}
