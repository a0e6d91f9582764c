/*
 * Receives Xiaomi push SDK callbacks. An arrived notification is parsed, the stored message count
 * is raised by one, the app badge is refreshed from the unread count and a delegate push is
 * logged. A clicked notification opens home with its parsed message. Pass-through messages go
 * through dispatchPushResult to PushRegistrar.handlePushMessage. A successful "register" result
 * saves the regId as the device token and reports it through code 258, while a failed one is kept
 * in lastRegisterError. The requesting flag is this class's own and is separate from the Huawei
 * receiver's flag.
 */
package com.melvenix.android.ui.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.galvonex.startup.YzjApplication;
import com.melvenix.android.domain.PushMessage;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.utils.BadgeHelper;

import app.util2.ActivityLauncher;
import app.util2.StringUtils;

import account.AccountUtils;

import logging.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import codec.MsgIdUtils;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    private static final String LOG_TAG = XiaoMiMessageReceiver.class.getSimpleName();
    private String mRegId;
    private Context context;
    private Intent intent = null;
    /**
     * Shared by all instances. It is set before registerDeviceToken and cleared in its callback,
     * so tokens that arrive in between are dropped.
     */
    static AtomicBoolean requesting = new AtomicBoolean(false);
    public static String pushType = "XiaoMi";
    /**
     * Holds the text of the last failed register command. A later success in this class does not
     * reset it.
     */
    public static String lastRegisterError = null;

    /**
     * The token is sent only when it is non-null and the user is logged in; otherwise this method
     * does nothing.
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
            // There is no break, so 257 fetches the in-app notices and then handles the message
            // like 256.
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
    public void onNotificationMessageArrived(Context context,
                                             MiPushMessage message) {
        String content = message.getContent();
        try {
            // The SDK message id is used as is here. If parsing throws, the count and badge are
            // left unchanged, but super is still called below.
            PushMessage pm = PushMessage.parseMessage(content, message.getMessageId());
            // For example, a stored count of 4 becomes 5 for each arrived notification.
            long count = PushRegistrar.getMessageCount() + 1;
            PushRegistrar.saveMessageCount(count);
            // The badge number comes from the unread count in the local message store, not from
            // the counter just saved.
            BadgeHelper.update(context, new XTMessageDataHelper(context).getUnreadCount());
            if (DelegateHelper.INSTANCE.parsePush(pm)) {
                Logger.info(LOG_TAG, "this is delegate push:"+ pm.mode);
            }
            Logger.info(LOG_TAG, pm.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs on every path, including after a caught parse failure.
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context,
                                             MiPushMessage message) {
        if (message == null) {
            return;
        }
        Logger.debug(LOG_TAG, "onNotificationMessageClicked is called. " + message.toString());

        String content = message.getContent();

        Logger.verbose("push","msgid:"+message.getMessageId()+" | content："+content);
        try {
            // The SDK message id is preferred. An id is derived from the content only when the SDK
            // id is empty and there is content.
            String bizId = message.getMessageId();
            if (TextUtils.isEmpty(bizId) && !TextUtils.isEmpty(content)) {
                bizId = MsgIdUtils.fromContent(content);
            }
            PushMessage pm = PushMessage.parseMessage(content, bizId);
            PushRegistrar.startHomeWithPushMessage(context, pm);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceivePassThroughMessage(Context context,
                                            MiPushMessage message) {
        if (message == null) {
            return;
        }
        String content = message.getContent();
        // A message without content is dropped before the foreground check and before super is
        // called.
        if (content == null) {
            return;
        }
        int type = !ActivityLauncher.isForeground(context) ? 256 : 257;
        Logger.debug(LOG_TAG, "onReceivePassThroughMessage is called. " + content);
        // The SDK message id is passed straight through, with no fallback from the payload.
        dispatchPushResult(context, type, content, message.getMessageId());
        super.onReceivePassThroughMessage(context, message);
    }

    @Override
    public void onReceiveRegisterResult(Context context,
                                        MiPushCommandMessage message) {
        Logger.debug(LOG_TAG, "onReceiveRegisterResult is called. " + message.toString());
        this.context = context;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument, or null when there are none. For "register" this is the
        // regId.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        Logger.record("yzj-im", "XiaoMiMessageReceiver::onReceiveRegisterResult, regId=" + cmdArg1);
        // Only "register" commands are handled. A result code of 0 means success, and any other
        // code records the failure.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // A blank regId is neither saved nor reported.
                if (!StringUtils.isBlank(mRegId)) {
                    PushRegistrar.saveDeviceToken(mRegId);
                    dispatchPushResult(context, 258, mRegId, "");
                }
            } else {
                lastRegisterError = message.toString();
            }
        }
    }
}
