package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The answer to a SendMessageRequest: the ids and time the server gave the message it carries.
 */
public class SendMessageResponse extends NetResult {

    public String groupId;
    public String msgId;
    public String sendTime;
    private transient SendMessageItem item;

    public SendMessageItem getItem() {
        return item;
    }

    public void setItem(SendMessageItem item) {
        this.item = item;
    }

    public void setMessageItem(SendMessageItem item) {
        setItem(item);
    }
}
