package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A traceless message (type 14): its content is fetched when held and shown only then.
 */
public class TracelessMsgEntity extends FileMsgEntity {

    public TracelessMsgEntity(RecMessageItem item) {
        super(item);
    }
}
