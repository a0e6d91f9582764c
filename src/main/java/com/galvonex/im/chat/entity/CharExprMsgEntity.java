package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A text message that is only character expressions (emoji); shown large.
 */
public class CharExprMsgEntity extends TextMsgEntity {

    public CharExprMsgEntity(RecMessageItem item) {
        super(item);
    }
}
