/*
 * Receives Huawei push agent callbacks and routes them into PushRegistrar. Opened notifications go
 * through dispatchPushMessage, which takes the first element of the JSON array in the "pushMsg"
 * extra, builds a PushMessage from its "data" field and either dispatches it or opens home with
 * it. Raw messages from onPushMsg and new tokens from onToken both go through dispatchPushResult,
 * which switches on codes 256/257 for messages and 258 for tokens. The static requesting flag is
 * shared by all instances, so while one token registration is pending a new token is not sent.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.galvonex.startup.YzjApplication;
import com.melvenix.android.domain.PushMessage;

import app.util2.ActivityLauncher;
import app.util2.PushDispatcher;
import app.util2.StringUtils;

import account.AccountUtils;

import logging.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import codec.MsgIdUtils;

import config.AppConfig;

public class HuaWeiMessageReceiver extends PushEventReceiver {
    private static final String LOG_TAG = HuaWeiMessageReceiver.class.getSimpleName();
    /**
     * Set just before registerDeviceToken and cleared in its callback, so a token that arrives
     * while a request is pending is dropped rather than queued.
     */
    static AtomicBoolean requesting = new AtomicBoolean(false);
    private Context context;
    private String token;
    public static String pushType = "HuaWei";

    /**
     * Uses the "msgId" field of data parsed as a JSON object. If that field is empty, or data is
     * not a JSON object, the id is derived from content instead. For example, {"msgId":"a1"} gives
     * "a1", while "{}" or "" falls back to MsgIdUtils.fromContent(content).
     */
    private static String resolveMsgId(String data, String content) {
        String bizId;
        try {
            JSONObject jsonObject = new JSONObject(data);
            bizId = jsonObject.optString("msgId");
            if (TextUtils.isEmpty(bizId)) {
                bizId = MsgIdUtils.fromContent(content);
            }
        } catch (Exception e) {
            bizId = MsgIdUtils.fromContent(content);
        }
        return bizId;
    }

    /**
     * Only element 0 of the array is read. A missing "data" field becomes an empty string, which
     * resolveMsgId cannot parse, so the id falls back to content. Any failure, including a missing
     * or non-array content, is printed and skipped.
     */
    public static void dispatchPushMessage(Context context, String content) {
        try {
            JSONArray ja = new JSONArray(content);
            if (ja.length() > 0) {
                JSONObject jo = ja.optJSONObject(0);
                String data = jo.optString("data");
                String bizId;
                if (data != null) {
                    bizId = resolveMsgId(data, content);
                    PushMessage pm = PushMessage.parseMessage(data, bizId);
                    // When this flag is set, the message goes to the PushDispatcher singleton;
                    // otherwise the home screen is started carrying it.
                    if (AppConfig.pendingPushDispatch)
                        PushDispatcher.getInstance().dispatch(pm);
                    else
                        PushRegistrar.startHomeWithPushMessage(context, pm);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The flag is cleared after each call, whether dispatch happened, threw or found nothing,
        // so it covers a single message.
        AppConfig.pendingPushDispatch = false;
    }

    /**
     * The token is sent only when it is non-null and the user is logged in; otherwise nothing is
     * sent and this method does not retry.
     */
    private void reportToken(Context context, String token) {
        if (!requesting.get() && token != null) {
            if (AccountUtils.isLoggedIn()) {
                requesting.set(true);
                PushRegistrar.registerDeviceToken(context, token, pushType, new PushRegistrar.RegisterCallback() {
                    @Override
                    public void onResult(boolean ret) {
                        requesting.set(false);
                    }
                });
            }
        }
    }

    // 256/257: incoming push message (257: the app is in front, the in-app notices are asked for too), 258: new device token
    public void dispatchPushResult(Context context, int code, String content, String msgId) {
        switch (code) {
            // There is no break here, so 257 fetches the in-app notices and then falls through to
            // the same message handling as 256.
            case 257:
                YzjApplication.fetchInAppNotices();
            case 256:
                PushRegistrar.handlePushMessage(context, msgId, content);
                break;
            case 258:
                reportToken(context, content);
                break;
        }
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        // All other event types are ignored. A missing "pushMsg" extra fails inside
        // dispatchPushMessage and is caught there.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event)
                || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            String content = extras.getString("pushMsg");
            dispatchPushMessage(context, content);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        String belongId = extras.getString("belongId");
        String content = "获取token和belongId成功，token = " + token + ","
                + "belongId = " + belongId;
        Logger.debug(LOG_TAG, "onToken is called. " + content);
        Logger.record("yzj-im", "HuaWeiMessageReceiver::onToken, " + content);

        this.context = context;
        this.token = token;

        // A blank token is neither saved nor reported. The token is saved before it is reported,
        // so the stored value is current even when no one is logged in.
        if (!StringUtils.isBlank(token)) {
            PushRegistrar.saveDeviceToken(token);
            dispatchPushResult(context, 258, token, "");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        Logger.trace("HuaWeiMessageReceiver==onPushMsg");
        try {
            String content = new String(msg, "UTF-8");
            Logger.debug(LOG_TAG, "onPushMsg is called. " + content);

            // 256 means the app is in the background and 257 means foreground.
            int type = !ActivityLauncher.isForeground(context) ? 256 : 257;
            // The payload serves both as the data searched for "msgId" and as the fallback source
            // for deriving an id.
            dispatchPushResult(context, type, content, resolveMsgId(content, content));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, including after an exception.
        return false;
    }

}
