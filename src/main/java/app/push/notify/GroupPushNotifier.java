package app.push.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.notification.NotificationCanceller;
import com.melvenix.android.ui.push.PushRegistrar;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import app.base.AppContext;
import app.util2.AppUtils;

import io.reactivex.functions.Function;

public class GroupPushNotifier {
    /**
     * Builds an aps-style payload (alert, badge, sound) with the send_failed text for the group so
     * PushMessage.parseMessage can read it. Returns null if JSON building fails.
     */
    private static String buildGroupPushPayload(Group group) {
        JSONObject groupPush = new JSONObject();
        JSONObject aps = new JSONObject();
        try {
            aps.put("alert", AppUtils.getString(com.sjyl.yzj.R.string.send_failed));
            aps.put("badge", 1);
            aps.put("sound", "default");
            groupPush.put("aps", aps);
            groupPush.put("mode", 1);
            groupPush.put("groupId", group.groupId);
            groupPush.put("t", String.valueOf(1));
            return groupPush.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("CheckResult")
    public static void pushGroupNotification(final String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Group>() {
            @Override
            public void subscribe(ObservableEmitter<Group> emitter) throws Exception {
                // If the group is not in the cache, nothing is emitted before onComplete, so no
                // notification is built.
                Group group = Cache.loadGroup(groupId);
                if (group != null) {
                    emitter.onNext(group);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<Group, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Group group) throws Exception {
                        String pushJson = buildGroupPushPayload(group);
                        // A null payload from a JSON failure goes to Observable.empty() instead of being
                        // passed on with A.
                        if (TextUtils.isEmpty(pushJson)) {
                            return Observable.empty();
                        }
                        return Observable.just(pushJson);
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String pushJson) throws Exception {
                        if (pushJson != null) {
                            PushMessage pushMessage = PushMessage.parseMessage(pushJson);
                            Context context = AppContext.get();
                            // The notification id is taken from the parsed message, so notify
                            // reuses the slot that PushRegistrar assigns for it.
                            int id = PushRegistrar.getNotificationId(pushMessage);
                            Notification notification = NotificationCanceller.getInstance()
                                    .buildNotification(context, pushMessage, id, false);
                            // buildNotification may return null, and then nothing is posted.
                            if (null != notification) {
                                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                nm.notify(id, notification);
                            }
                        }
                    }
                });
    }
}
