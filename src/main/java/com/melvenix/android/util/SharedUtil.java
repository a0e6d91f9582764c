package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.melvenix.android.domain.ShareData;

/**
 * Shares links and pictures to WeChat.
 */
public class SharedUtil extends SharedToWx {

    public SharedUtil(Context context) {
        super(context);
    }

    /**
     * Sends data to WeChat.
     */
    public void share(ShareData data) {
        shareToWx(data);
    }

    /**
     * Sends a picture to a WeChat chat, or to Moments when toFriendCircle is set.
     */
    public void shareImage(Activity activity, boolean toFriendCircle, Bitmap bitmap) {
        ShareData data = new ShareData();
        data.shareType = 2;
        data.shareTarget = 2;
        data.isShareToFriendCircle = toFriendCircle;
        data.bitmap = bitmap;
        shareToWx(data);
    }

    public void shareImageToWeChat(Activity activity, boolean toFriendCircle, Bitmap bitmap) {
        shareImage(activity, toFriendCircle, bitmap);
    }
}
