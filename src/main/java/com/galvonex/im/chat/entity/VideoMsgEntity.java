package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * A video message (a file message with isVideo in its param).
 */
public class VideoMsgEntity extends FileMsgEntity {

    public VideoMsgEntity(RecMessageItem item) {
        super(item);
    }
}
