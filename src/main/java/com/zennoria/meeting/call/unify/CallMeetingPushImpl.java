package com.zennoria.meeting.call.unify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.galvonex.service.IPersonService;
import com.sjyl.yzj.R;
import com.zennoria.meeting.call.request.RoomStatusModel;

import app.core.AppGlobals;
import app.util2.AppUtils;
import kotlin.Unit;

/**
 * Tells the user of a call room that waits for them: a notification with the kind of meeting and
 * who started it (by the name in their info); a tap joins the room.
 */
public class CallMeetingPushImpl {

    private static final String CHANNEL = "meeting_room";

    public void checkAndPushRoomInfo(String roomId, String creatorUserId, int titleRes, RoomStatusModel data) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // push runs inside this callback on whatever thread the person service calls it;
        // Unit.INSTANCE is the Kotlin lambda's return value.
        IPersonService.getService().enqueueDetail(creatorUserId, creator -> {
            push(roomId, creator != null && !TextUtils.isEmpty(creator.name) ? creator.name : creatorUserId, titleRes, data);
            return Unit.INSTANCE;
        });
    }

    /**
     * A tap opens the meeting link that joins the room.
     */
    private void push(String roomId, String creatorName, int titleRes, RoomStatusModel data) {
        Context context = AppGlobals.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    AppUtils.getString2(titleRes), NotificationManager.IMPORTANCE_HIGH));
        }
        Uri link = new Uri.Builder().scheme("cloudhub").authority("meeting").appendPath("callMeeting")
                .appendQueryParameter("id", roomId).appendQueryParameter("type", String.valueOf(data.meetingType)).build();
        Intent open = new Intent(Intent.ACTION_VIEW, link).setPackage(context.getPackageName());
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.vector_drawable_meeting_multi_message_tip)
                .setContentTitle(AppUtils.getString2(titleRes))
                .setContentText(AppUtils.getFormattedString(R.string.meeting_room_waiting, creatorName))
                .setContentIntent(PendingIntent.getActivity(context, roomId.hashCode(), open,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .setChannelId(CHANNEL)
                .setAutoCancel(true)
                .build();
        manager.notify(roomId.hashCode(), notification);
    }
}
