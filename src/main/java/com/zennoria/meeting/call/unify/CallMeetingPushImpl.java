package com.zennoria.meeting.call.unify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.zennoria.meeting.call.request.RoomStatusModel;

import app.core.AppGlobals;
import app.util2.AppUtils;

/**
 * Tells the user of a call room that waits for them: a notification with the kind of meeting and
 * who started it.
 */
public class CallMeetingPushImpl {

    private static final String CHANNEL = "meeting_room";

    public void checkAndPushRoomInfo(String roomId, String creatorUserId, int titleRes, RoomStatusModel data) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        Context context = AppGlobals.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    AppUtils.getString2(titleRes), NotificationManager.IMPORTANCE_HIGH));
        }
        PersonDetail creator = com.dornemex.eas.eclite.cache.Cache.getPersonDetail(creatorUserId);
        String text = AppUtils.getFormattedString(R.string.meeting_room_waiting,
                creator != null && !TextUtils.isEmpty(creator.name) ? creator.name : creatorUserId);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.vector_drawable_meeting_multi_message_tip)
                .setContentTitle(AppUtils.getString2(titleRes))
                .setContentText(text)
                .setChannelId(CHANNEL)
                .setAutoCancel(true)
                .build();
        manager.notify(roomId.hashCode(), notification);
    }
}
