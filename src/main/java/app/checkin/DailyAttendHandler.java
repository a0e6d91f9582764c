package app.checkin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.notification.NotificationCanceller;

/**
 * Attendance reminders the server pushes (mode MODE_ATTEND_REMIND). They share one notification,
 * NOTIFICATION_ID, so a newer reminder replaces the older one; the attendance home cancels it
 * when it opens.
 */
public final class DailyAttendHandler {

    public static final int MODE_ATTEND_REMIND = 6;
    public static final int NOTIFICATION_ID = 888;

    private DailyAttendHandler() {
    }

    /**
     * Shows the message when it is an attendance reminder; false leaves it to the other handlers.
     */
    public static boolean handle(Context context, PushMessage msg) {
        if (msg == null || msg.mode != MODE_ATTEND_REMIND) {
            return false;
        }
        Notification notification = NotificationCanceller.getInstance().build(context, msg, NOTIFICATION_ID, true);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(NOTIFICATION_ID, notification);
        }
        return true;
    }
}
