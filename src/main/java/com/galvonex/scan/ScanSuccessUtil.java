/*
 * Turns a decoded scan into an action: handleResult plays a beep, repairs the text's character
 * encoding, then either returns the text to a calling light app with a barCode or qrCode type or
 * passes it to dispatch. dispatch tries its handlers in a fixed order (web or portal QR login,
 * mini-app scheme, profile link, any other web address) and shows the plain-text result screen
 * when none claims the text; each handler returns true once it has acted. Many paths cast context
 * to Activity, so the context must be an Activity for them. The media player is shared state: it
 * is built on the first beep and released by the completion listener when playback ends.
 */
package com.galvonex.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.qrcode.QRCodeFormat;
import com.galvonex.qrcode.biz.ScanResultActivity;
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.LightAppUIHelper;

import callback.ScanResultListener;

import com.galvonex.qrcode.ShareLinkInfo;

import scheme.SchemeConfig;

import launcher.MiniAppLauncher;

import logging.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import app.core.AppGlobals;
import app.util2.ActivityLauncher;
import app.util2.ToastUtils;
import app.util2.StringUtils;

import codec.CharsetConverter;
import codec.MsgIdUtils;

import config.AppConfig;

public class ScanSuccessUtil {

    private ScanResultListener resultListener;
    /**
     * Set only by the three-argument constructor when sourceType is "is_from_scan_local_image"; it
     * suppresses the listener call when a login fails.
     */
    private boolean isFromLocalImage = false;
    private boolean isScanning = false;
    private MediaPlayer mediaPlayer;
    public Context context;
    /**
     * "is_from_lightapp" makes handleResult return the text to the caller instead of dispatching
     * it, and "is_from_scan_local_image" marks a scan of a local image.
     */
    public String sourceType;
    /**
     * Releases the player after each playback and clears the field, so the next beep builds a new
     * one; ScanSuccessUtil.this is needed because the parameter shadows the field name.
     */
    private final MediaPlayer.OnCompletionListener completionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                    ScanSuccessUtil.this.mediaPlayer = null;
                }
            };

    /**
     * This constructor leaves sourceType and resultListener null, so handleResult always
     * dispatches and a failed login notifies no one.
     */
    public ScanSuccessUtil(Context context) {
        this.context = context;
    }

    public ScanSuccessUtil(Context context, String sourceType, ScanResultListener resultListener) {
        this.context = context;
        this.sourceType = sourceType;
        this.resultListener = resultListener;
        this.isScanning = true;
        // Must follow the sourceType assignment, since checkLocalImage reads it.
        checkLocalImage();
    }


    public void onResult(ShareLinkInfo resultString) {
        handleResult(resultString);
    }

    /**
     * 检测字符串字节流返回对应的编码方式
     * GB2312:中文编码方式  ISO-8859-1：欧洲编码格式  SJIS：日本编码方式
     */
    private String detectCharset(String str) {
        try {
            // Returns the first charset in this order whose encode-then-decode round trip gives
            // back the exact string; characters a charset cannot encode come back as substitutes
            // and break the match. Plain ASCII such as "abc" already round-trips in GB2312, so it
            // is reported as GB2312. When nothing matches or an exception is thrown, "unstoppable"
            // is returned, which handleResult treats as no charset.
            String[] charsets = {"GB2312", "ISO-8859-1", "SJIS", "GBK", "UTF-8"};
            for (String charset : charsets) {
                String s = new String(str.getBytes(charset), charset);
                if (str.equals(s)) {
                    return charset;
                }
            }
        } catch (Exception e) {
        }
        return "unstoppable";
    }


    private void returnResult(String resultText, String type) {
        // The text and code type go back under qrcode_string_data and code_type; finishing right
        // after setResult delivers them to the activity that started this one for a result.
        Intent intent = new Intent();
        intent.putExtra("qrcode_string_data", resultText);
        intent.putExtra("code_type", type);
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    private void openUrl(String url) {
        // Opens the address in the in-app light app view, then closes the scanning activity.
        LightAppUIHelper.goToUrl(context, url);
        ((Activity) context).finish();
    }

    private void openUserInfo(String userId, HeaderController.Header header) {

        // Returns without opening anything for an empty id, an id starting with XT- or EXT_, or a
        // PersonDetail header whose hasOpened is negative; otherwise it starts the user info
        // screen with isFromScan set.
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        if (userId.startsWith("XT-")
                || userId.startsWith("EXT_")) {
            return;
        }
        if (header != null && header instanceof PersonDetail && ((PersonDetail) header).hasOpened < 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putSerializable("header", header);
        bundle.putBoolean("isFromScan", true);
        ActivityLauncher.start(context, XTUserInfoFragmentNewActivity.class, bundle);
    }

    private void handleResult(ShareLinkInfo shareLinkInfo) {
        String resultText;
        String defaultEncoding;
        // Empty text returns before the beep, so nothing is played or dispatched.
        if (StringUtils.isEmpty(shareLinkInfo.getText())) {
            return;
        }
        playBeep();
        CharsetConverter converter = new CharsetConverter();
        try {
            resultText = shareLinkInfo.getText();
            defaultEncoding = detectCharset(resultText);
            Logger.d("ChangeCharset", "resultText = " + resultText + " encoding = " + defaultEncoding);
            // GB2312 and ISO-8859-1 text is converted to GBK and GBK is converted to itself. SJIS
            // is converted to GBK unless GBK cannot encode the converted string, in which case the
            // SJIS-to-UTF-8 conversion is used. UTF-8 and a failed detection leave the text
            // unchanged.
            if (TextUtils.equals("GB2312", defaultEncoding)) {
                resultText = converter.convert(resultText, "GB2312", "GBK");
            } else if (TextUtils.equals("ISO-8859-1", defaultEncoding)) {
                resultText = converter.convert(resultText, "ISO-8859-1", "GBK");
            } else if (TextUtils.equals("SJIS", defaultEncoding)) {
                String convertStr = converter.convert(resultText, "SJIS", "GBK");
                if (!Charset.forName("GBK").newEncoder().canEncode(convertStr)) {
                    resultText = converter.convert(resultText, "SJIS", "UTF-8");
                } else {
                    resultText = convertStr;
                }
            } else if (TextUtils.equals("GBK", defaultEncoding)) {
                resultText = converter.convert(resultText, "GBK", "GBK");
            } else {
                Logger.d("ChangeCharset", "default case");
            }
        } catch (Exception e) {
            // A conversion failure finishes the activity, when the context is one, and drops the
            // scan without dispatching it.
            e.printStackTrace();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        // Garbled text is retried by decoding the scan's raw bytes in the detected charset, and
        // the retry is kept only if it is not garbled; with no raw bytes or no detected charset
        // the converted text stays, and errors here are only printed.
        boolean isGarble = CharsetConverter.isGarbled(resultText);
        if (isGarble) {
            try {
                if (null != shareLinkInfo.getRawBytes()) {
                    if (!TextUtils.isEmpty(defaultEncoding) && !TextUtils.equals(defaultEncoding, "unstoppable")) {
                        String resultText2 = new String(shareLinkInfo.getRawBytes(), defaultEncoding);
                        if (!CharsetConverter.isGarbled(resultText2)) {
                            resultText = resultText2;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only a sourceType equal to "is_from_lightapp" returns the text to the caller; every
        // other value, including null, goes to dispatch.
        if (StringUtils.isBlank(sourceType) || !"is_from_lightapp".equals(sourceType)) {
            dispatch(resultText);
        } else {
            String type = "barCode";
            // QR and MaxiCode formats are reported as qrCode; every other format is reported as
            // barCode.
            if (shareLinkInfo.getFormat() == QRCodeFormat.QR_CODE || shareLinkInfo.getFormat() == QRCodeFormat.MAXICODE) {
                type = "qrCode";
            }
            returnResult(resultText, type);
        }
    }

    private void handleUserId(String userId) {
        if (!StringUtils.isBlank(userId)) {
            // The part before the last separator is the contact id, and with no separator the
            // whole id is used.
            int separatorIndex = userId.lastIndexOf(AppConfig.userIdSeparator);
            String contactId = separatorIndex >= 0 ? userId.substring(0, separatorIndex) : userId;
            // An external friend found by contact id opens with the full id; otherwise a person
            // from the second lookup opens with the contact id, and if neither lookup finds anyone
            // the full id opens with no header.
            PersonDetail extPerson = PersonDao.getInstance().queryPerson(contactId, true);
            if (extPerson != null && extPerson.isExtFriend()) {
                openUserInfo(userId, extPerson);
            } else {
                PersonDetail xtPerson = PersonDao.getInstance().queryPerson(contactId, false);
                if (xtPerson != null) {
                    openUserInfo(contactId, xtPerson);
                } else {
                    openUserInfo(userId, null);
                }
            }
        }
    }


    private void playBeep() {
        // Builds the player on first use or after the last one was released; if loading fails the
        // field stays null, no sound plays this time and the next beep tries again.
        if (mediaPlayer == null) {
            // Play the beep on the music stream.
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(completionListener);
            AssetFileDescriptor file = context.getResources().openRawResourceFd(
                    R.raw.scan);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.8f, 0.8f);
                // Prepared synchronously so start below can play right away.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void checkLocalImage() {
        if (!StringUtils.isBlank(sourceType) && "is_from_scan_local_image".equals(sourceType)) {
            isFromLocalImage = true;
        }
    }

    private void sendLogin(final String url, Map<String, String> params) {
        // On success the ScanActivity confirmation screen opens with the URL as its result extra;
        // on error a failure toast is shown and notifyLoginFailed may call the listener's
        // onComplete.
        ScanLoginSuccessRequest request = new ScanLoginSuccessRequest(url, new Response.Callback<Integer>() {
            @Override
            protected void onError(NetworkException error) {
                Logger.w("loginPortal", error.getMessage(), error);
                ToastUtils.showToast(context, context.getString(R.string.toast_4));
                notifyLoginFailed();
            }

            @Override
            protected void onSuccess(Integer data) {
                Bundle bundle = new Bundle();
                bundle.putString("result", url);
                ActivityLauncher.start(context, ScanActivity.class, bundle);
            }
        });
        request.setParameter(params);
        NetManager.getInstance().sendRequest(request);
    }

    private boolean handleProfileUrl(String resultString) {
        boolean dealUrl = false;
        // Matches http or https addresses containing yzjfuntion=profile and takes the user id from
        // the id query parameter. It returns true even when id is missing and handleUserId does
        // nothing, so dispatch stops here.
        if ((resultString.startsWith("https://") || resultString.startsWith("http://")) &&
                resultString.indexOf("yzjfuntion=profile") != -1) {
            Uri uri = Uri.parse(resultString);
            String userId = uri.getQueryParameter("id");
            handleUserId(userId);
            dealUrl = true;
        }
        return dealUrl;
    }


    private boolean handleLightAppUrl(String url) {
        boolean dealUrl = false;
        // Long and short query names are both accepted: yzjfuntion or yf with value lightapp or
        // la, and lightappid or laid for the app id. A light app marker without an app id returns
        // false, so handleHttpUrl opens the address as a normal page.
        String yzjfuntion = Uri.parse(url).getQueryParameter("yzjfuntion");
        if (StringUtils.isBlank(yzjfuntion)) {
            yzjfuntion = Uri.parse(url).getQueryParameter("yf");
        }
        if (!StringUtils.isBlank(yzjfuntion) && ("lightapp".equals(yzjfuntion) || "la".equals(yzjfuntion))) {
            String lightappid = Uri.parse(url).getQueryParameter("lightappid");
            if (StringUtils.isBlank(lightappid)) {
                lightappid = Uri.parse(url).getQueryParameter("laid");
            }

            if (!StringUtils.isBlank(lightappid)) {
                // App 10721 opens as a mini app at the mini-app scheme plus the id and
                // /index.html, with the scanned token and the id appended; for example token "t"
                // gives a URL ending in 10721/index.html?token=t&lightappid=10721.
                if ("10721".equals(lightappid)) {
                    String token = Uri.parse(url).getQueryParameter("token");
                    String url2 = SchemeConfig.miniAppScheme + lightappid + "/index.html";
                    String params = "?token=" + token + "&lightappid=10721";
                    MiniAppParams.Builder appParams = new MiniAppParams.Builder().setUrl(url2 + params).setAppId(lightappid);
                    MiniAppLauncher.openMiniApp(context, appParams);
                    // The scanner closes only when the context is a CameraFetureBizActivity; any
                    // other context stays open.
                    if (context instanceof CameraFetureBizActivity)
                        ((Activity) context).finish();
                    dealUrl = true;
                } else {
                    LightAppUIHelper.goToAppUrl(context, lightappid, url);
                    if (context instanceof CameraFetureBizActivity)
                        ((Activity) context).finish();
                    dealUrl = true;
                }
            }
        }
        return dealUrl;
    }

    private boolean handleQrLogin(String url) {
        boolean dealUrl = false;
        // 判断为网页登录的URL
        if ((url.startsWith("https://") || url.startsWith("http://")) &&
                url.toLowerCase().indexOf("qrlogin.do") != -1
                && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AppGlobals.getBaseUrl()).getHost())) {
            HashMap<String, String> parames = new HashMap<String, String>();
            parames.put("type", "1");
            sendLogin(url, parames);
            dealUrl = true;
            // 判断为门户登录网页的 URL
        } else if ((url.startsWith("https://") || url.startsWith("http://")) && url.indexOf(
                "login.portal.example/qrcode") != -1 && "login.portal.example".equals(Uri.parse(url).getHost())) {
            HashMap<String, String> parames = new HashMap<String, String>();
            parames.put("client", "xt");
            String oId = Me.get().oId;
            parames.put("userName", oId);
            parames.put("token", MsgIdUtils.digest(String.format("%s%s%s",
                    oId, "xt", "YOUR_TOKEN_SALT")).toLowerCase());
            sendLogin(url, parames);
            dealUrl = true;
        }
        return dealUrl;
    }

    private boolean handleMiniApp(String url) {
        if (url.startsWith(SchemeConfig.miniAppScheme)) {
            //小程序
            Uri uri = Uri.parse(url);
            // The host names the app, and only the part before its first dot is kept, so host
            // "abc.def" gives app id "abc"; the URL's user-info part is passed on as user info.
            String appId = uri.getHost();
            if (appId != null && appId.contains(".")) {
                appId = appId.split("\\.")[0];
            }
            MiniAppParams.Builder params = new MiniAppParams.Builder().setUrl(url).setAppId(appId).setUserInfo(uri.getUserInfo());
            MiniAppLauncher.openMiniApp(context, params);
            ((Activity) context).finish();
            return true;
        }
        return false;
    }

    private boolean handleHttpUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("www.")) {
            if (!handleLightAppUrl(url)) {
                openUrl(url);
            }
            return true;
        }
        return false;
    }

    private void notifyLoginFailed() {
        // No callback for local image scans or when no listener was given.
        if (isFromLocalImage || resultListener == null) {
            return;
        }
        resultListener.onComplete();
    }

    private void showScanResult(String resultText) {
        // Fallback for text that no handler claims; the scanner closes only when the context is a
        // CameraFetureBizActivity.
        ScanResultActivity.launcher.start((Activity) context, resultText);
        if (context instanceof CameraFetureBizActivity)
            ((Activity) context).finish();
    }


    public void dispatch(String resultText) {
        if (handleQrLogin(resultText)) {
            return;
        }

        if (handleMiniApp(resultText)) {
            return;
        }

        if (handleProfileUrl(resultText)) {
            return;
        }

        if (handleHttpUrl(resultText)) {
            return;
        }
        showScanResult(resultText);
    }
}
