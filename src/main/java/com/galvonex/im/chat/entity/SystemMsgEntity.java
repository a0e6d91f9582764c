package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A system notice in the chat (type 0), shown in the middle.
 */
public class SystemMsgEntity extends RecMessageItem {

    public SystemMsgEntity(RecMessageItem item) {
        super(item);
        isMiddle = true;
    }
}
