/*
 * A singleton that turns a push message into a notification on the common channel and cancels
 * posted notifications by id or all at once through the application's notification manager. build
 * first makes sure the channel exists. It then wraps an intent for the push activity, carrying the
 * message content and id, in a pending intent keyed by the notification id. Posting the built
 * notification is up to the caller.
 */
package com.melvenix.android.ui.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.domain.PushMessage;
import com.sjyl.yzj.R;

import app.core.AppGlobals;

/**
 * Builds the notifications for push messages on the common channel, and cancels them.
 * Tapping one opens PushActivity with the message's content and id.
 */
public final class NotificationCanceller {

    /** The activity a tap opens; it reads the extras "content" and "pushId". */
    private static final String PUSH_ACTIVITY = "com.melvenix.android.ui.push.PushActivity";

    private static final NotificationCanceller INSTANCE = new NotificationCanceller();

    private NotificationCanceller() {
    }

    public static NotificationCanceller getInstance() {
        return INSTANCE;
    }

    /**
     * The notification for the message, or null when it has no text. withSound adds the
     * default sound and vibration.
     */
    public Notification build(Context context, PushMessage msg, int notificationId, boolean withSound) {
        // A null message or empty alert yields null, which callers must check before posting.
        if (msg == null || TextUtils.isEmpty(msg.alert)) {
            return null;
        }
        ensureChannel(context);
        Intent intent = new Intent().setClassName(context, PUSH_ACTIVITY);
        intent.putExtra("content", msg.content);
        intent.putExtra("pushId", msg.msgId);
        // NEW_TASK is needed because the context may be a service or the application rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The notification id is the request code, so distinct ids get distinct tap targets.
        // FLAG_UPDATE_CURRENT swaps in the new extras when an intent with the same id exists, so
        // rebuilding id 5 points its tap at the latest message.
        PendingIntent tap = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotifyChannelType.COMMON.getValue())
                .setSmallIcon(R.drawable.notify_small_core)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(msg.alert)
                .setContentIntent(tap)
                .setAutoCancel(true);
        if (withSound) {
            // On Android 8 and later the channel's settings, not these defaults, decide sound and
            // vibration.
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
        return builder.build();
    }

    public Notification buildNotification(Context context, PushMessage msg, int notificationId, boolean withSound) {
        return build(context, msg, notificationId, withSound);
    }

    public void cancel(int notificationId) {
        manager().cancel(notificationId);
    }

    public void cancelAll() {
        manager().cancelAll();
    }

    /**
     * Uses the application's context, so cancel and cancelAll need no Context argument.
     */
    private static NotificationManager manager() {
        return (NotificationManager) AppGlobals.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void ensureChannel(Context context) {
        // Channels exist only from API 26; earlier releases need nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel is left as it is, so repeated builds cost only the lookup.
        if (nm.getNotificationChannel(NotifyChannelType.COMMON.getValue()) == null) {
            nm.createNotificationChannel(new NotificationChannel(NotifyChannelType.COMMON.getValue(),
                    context.getString(R.string.notify_channel_common_core), NotificationManager.IMPORTANCE_HIGH));
        }
    }
}
