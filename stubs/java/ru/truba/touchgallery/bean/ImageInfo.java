// Stand-in for the TouchGallery image viewer library (not served): one chat image handed to the viewer.
package ru.truba.touchgallery.bean;

import java.io.Serializable;

public class ImageInfo implements Serializable {

    public String idOnServer;
    public String fileId;
    public String localPath;
    public String ext;
    public long mSize;
    public int isGifType;
    public int fromServer;
    public boolean isSecFile;
    private String msgId;
    private String groupId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
