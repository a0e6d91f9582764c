/*
 * A short-lived activity opened from a notification click. It reads the "pushId" and "content"
 * extras, derives the id from the content when it is missing, starts the home screen with the
 * parsed PushMessage and then finishes itself.
 */
package com.melvenix.android.ui.push;

import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.SwipeBackActivity;

import logging.Logger;

import codec.MsgIdUtils;

public class PushActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        } else {
            // An empty Bundle lets the getString calls below return null instead of failing on a
            // missing intent or missing extras.
            bundle = new Bundle();
        }
        Logger.record("yzj-im", "NotificationMessageClicked jump PushActivity ===>" + "\nIntent："
                + getIntent() + "\nExtras：" + bundle.toString());

        bundle.getString("type");
        String pushId = bundle.getString("pushId");
        String content = bundle.getString("content");

        try {
            // An id is derived only when content exists. With no content, nothing is opened and
            // the activity just closes.
            if (TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(content)) {
                pushId = MsgIdUtils.fromContent(content);
            }
            if (!TextUtils.isEmpty(content)) {
                PushRegistrar.startHomeWithPushMessage(this, PushMessage.parseMessage(content, pushId));
                Logger.record("yzj-im", "成功跳转 pushId:" + pushId + "content:" + content);
            }

        } catch (Exception e) {
            Logger.record("yzj-im", "跳转失败 pushId:" + pushId + " error:" + e);
        }

        // This runs even after a parse error, because exceptions above are caught and logged.
        finish();
    }
}
