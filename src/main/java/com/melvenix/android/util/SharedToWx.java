/*
 * Sends payment requests and shares text, images or web pages through the WeChat open SDK, using
 * the installed check and API object from its WXApi parent. Each public entry first checks that
 * the app is installed; if not, it shows a toast and returns. Each share builds a WXMediaMessage
 * and wraps it in a SendMessageToWX.Req with a transaction id and a scene before sending.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.melvenix.android.domain.ShareData;
import com.sjyl.yzj.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.util2.AppUtils;
import app.util2.ToastUtils;

public class SharedToWx extends WXApi {

    public SharedToWx(Context context) {
        super(context);
    }

    /**
     * Transaction ids are the type prefix followed by the current time in milliseconds, or only
     * the milliseconds when type is null. Calls made in different milliseconds therefore get
     * different ids.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : (type + System.currentTimeMillis());
    }

    public void sendPayRequest(final String partnerId,
                               final String prepayId,
                               final long timestamp,
                               final String nonceStr,
                               final String packageValue,
                               final String signType,
                               final String paySign) {
        if (!isWxInstalled()) {
            ToastUtils.show(AppUtils.getAppContext(), AppUtils.getString2(R.string.toast_521));
            return;
        }
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = partnerId;
        request.prepayId = prepayId;
        // PayReq holds the timestamp as a string, so the long is turned into text by
        // concatenation.
        request.timeStamp = "" + timestamp;
        request.nonceStr = nonceStr;
        request.packageValue = packageValue;
        request.signType = signType;
        request.sign = paySign;
        getWxApi().sendReq(request);
    }

    public void shareToWx(final ShareData shareData) {
        if (!isWxInstalled()) {
            ToastUtils.show(AppUtils.getAppContext(), AppUtils.getString2(R.string.toast_52));
            return;
        }
        // shareType 1 is text, 2 is an image and 3 is a web page; any other value sends nothing
        // and shows no message.
        switch (shareData.shareType) {
            case 1:
                shareTextToWx(shareData);
                break;
            case 2:
                shareImageToWx(shareData);
                break;
            case 3:
                shareWebpageToWx(shareData);
                break;
        }
    }

    private void shareTextToWx(final ShareData shareData) {
        WXTextObject textObject = new WXTextObject();
        // The text comes from getContentWithUrl, and the same string is reused as the message
        // description.
        textObject.text = ShareData.getContentWithUrl(shareData);   //分享文本内容
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = textObject.text;
        // 发送请求
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = msg;
        // isShareToFriendCircle selects the timeline scene; otherwise the message goes to a chat
        // session.
        req.scene = shareData.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        getWxApi().sendReq(req);
    }

    private void shareWebpageToWx(final ShareData shareData) {
        // 初始化一个WXWebpageObject，填写url
        final WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareData.shareUrl; //WebView地址

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareData.shareTitle;
        msg.description = shareData.shareContent;
        // The caller's thumbData is passed through unchanged.
        msg.thumbData = shareData.thumbData;
        // 构造一个Req
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = shareData.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        getWxApi().sendReq(req);
    }

    private void shareImageToWx(final ShareData shareData) {
        // 初始化一个WXImageObject对象
        final Bitmap bmp = shareData.bitmap;
        WXImageObject imageObject = new WXImageObject(bmp);
        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 150, true);
        bmp.recycle();
        msg.thumbData = AppUtils.BitmapUtils.bitmapToBytes(thumbBmp);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = shareData.isShareToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        // 调用api接口发送数据到微信
        getWxApi().sendReq(req);
    }
}
