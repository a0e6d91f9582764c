package com.melvenix.android.ui.push;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import account.AccountUtils;
import app.util2.StringUtils;

import logging.Logger;

import store.LocalUserStore;

/**
 * Handles only the registration id: it is saved as the device token and also under
 * "vivo_push_regid", and sent to the server when logged in. Notification clicks are ignored.
 */
public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Logger.record("yzj-im", "VivoPushMessageReceiver onReceiveRegId, regId = " + regId);
        // A blank id is only logged, and any previously saved token is left in place.
        if (!StringUtils.isBlank(regId)) {
            PushRegistrar.saveDeviceToken(regId);
            LocalUserStore.getInstance().putString("vivo_push_regid", regId);
            if (AccountUtils.isLoggedIn()) {
                PushRegistrar.registerDeviceToken(context, regId, "Vivo", null);
            }
            Logger.debug(PushRegistrar.logTag, "vivo获取RegId成功，regid = " + regId);
        } else {
            Logger.error(PushRegistrar.logTag, "vivo获取RegId失败");
        }
    }
}
