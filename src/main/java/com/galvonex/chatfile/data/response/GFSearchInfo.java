package com.galvonex.chatfile.data.response;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.domain.KdFileInfo;

/**
 * One file found in a group: the file, the message that brought it and the group.
 */
public class GFSearchInfo {
    public KdFileInfo file;
    public RecMessageItem message;
    public Group group;
}
