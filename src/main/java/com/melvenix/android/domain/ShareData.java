package com.melvenix.android.domain;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * What to share and where: shareType 1 text, 2 image, 3 web page; shareTarget is the channel.
 */
public class ShareData implements Serializable {

    public int shareType;
    public int shareTarget;
    public int shareStatisticsType;
    public boolean isShareToFriendCircle;
    public String shareTitle;
    public String shareContent = "";
    public String shareUrl;
    public String shareIconUrl;
    public byte[] thumbData;
    public transient Bitmap bitmap;

    /** The content followed by the link on its own line, or whichever of the two is present. */
    public static String getContentWithUrl(ShareData data) {
        if (data == null) {
            return "";
        }
        String content = data.shareContent == null ? "" : data.shareContent;
        if (TextUtils.isEmpty(data.shareUrl)) {
            return content;
        }
        return TextUtils.isEmpty(content) ? data.shareUrl : content + "\n" + data.shareUrl;
    }
}
