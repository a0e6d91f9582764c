/*
 * Registers this device with one push channel, reports the resulting token to the server, and
 * turns incoming push payloads into notifications. registerPush reads the stored push type and
 * calls the matching vendor register method. The FCM and Oppo callbacks pass their token to
 * registerDeviceToken, which sends it in a DeviceRegisterRequest and saves it on success. The
 * static tokenRegistered flag and timeoutHandler tie the steps together: registerPush runs again
 * every 20 seconds until a registration is accepted. unregisterPush releases the channel and asks
 * the server to drop the saved token, while handlePushMessage filters, counts and posts each
 * incoming message.
 */
package com.melvenix.android.ui.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.android.pushagent.PushManager;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.NotificationCanceller;
import com.dornemex.eas.eclite.message.RemoveDeviceTokenRequest;
import com.dornemex.eas.eclite.message.RemoveDeviceTokenResponse;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.utils.DeviceIdManager;

import logging.Logger;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import callback.OpenResponseCallback;

import app.checkin.DailyAttendHandler;

import app.util2.DeviceModelUtils;
import app.util2.EnterpriseUtil;
import app.util2.StringUtil;

import device.DeviceInfo;

import vf.DeviceRegisterRequest;
import vf.DeviceRegisterResponse;

import config.AppConfig;
import base.AppContext;

import store.LocalUserStore;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import jb.ChannelStatus;

public class PushRegistrar {

    public static final String logTag = "a";
    /**
     * Set false at the start of each registerPush and true only when the server accepts a token;
     * the timeout handler reads it to decide whether to retry.
     */
    public static boolean tokenRegistered;

    /**
     * Runs on the main looper. Message 0 is posted 20 s after each registerPush; if no token has
     * been accepted by then, registerPush runs again and posts a new message, so retries repeat
     * every 20 s until a success removes the pending message.
     */
    private static Handler timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!tokenRegistered) {
                registerPush(AppContext.get());
            }
            return true;
        }
    });

    public interface RegisterCallback {
        public void onResult(boolean isSuccess);
    }

    /**
     * Sends the token with user id, device id, app id, push type and device model. Only on success
     * does it save the token, mark registration done and cancel the pending retry. The callback
     * may be null; when present it gets the success flag in both cases.
     */
    public static void registerDeviceToken(Context context, final String deviceToken, final String type, final RegisterCallback callback) {
        Logger.info(logTag, "regDeviceToken, type = " + type + ", deviceToken = " + deviceToken);

        DeviceRegisterRequest request = new DeviceRegisterRequest();
        request.setUserId(LocalUserStore.getInstance().getUserId());
        request.setDeviceId(DeviceIdManager.getInstance().getDeviceId());
        request.setAppId(AppConfig.APP_ID);
        request.setDeviceToken(deviceToken);
        request.setPushType(type);
        request.setDeviceModel(DeviceModelUtils.getDeviceModel());
        // The yzjPush flag is set only when the stored push type is GalvoNex. A Vivo registration
        // clears it when the user has turned off the common notification channel.
        request.setYzjPush("GalvoNex".equals(getPushType()));
        if ("Vivo".equals(type) && isCommonChannelBlocked(context)) {
            request.setYzjPush(false);
        }

        NetClient.send(request, new DeviceRegisterResponse(), new OpenResponseCallback<NetResult>() {
            @Override
            public void onResponse(NetResult response) {
                String message;
                if (response.isSuccess()) {
                    saveDeviceToken(deviceToken);
                    tokenRegistered = true;
                    timeoutHandler.removeMessages(0);
                    message = "RegDeviceToken success";
                } else {
                    message = "RegDeviceToken failed";
                }
                logResult(message, response);
                Logger.info(logTag, "regDeviceToken, " + message);
                if (callback != null) {
                    callback.onResult(response.isSuccess());
                }
            }
        });
    }

    /**
     * Resetting the flag and re-posting message 0 happen before the switch, so even a type that
     * matches no case is retried every 20 s. getPushType never returns null, so the String switch
     * cannot throw on it.
     */
    public static void registerPush(Context context) {
        tokenRegistered = false;

        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, 20000);

        String pushType = getPushType();
        Logger.info(logTag, "registerPush, pushType = " + pushType);
        switch (pushType) {
            case "HuaWei":
                registerHuaweiPush(context);
                break;
            case "XiaoMi":
                registerXiaomiPush(context);
                break;
            case "FCM":
                registerFcmPush(context);
                break;
            case "Oppo":
                registerOppoPush(context);
                break;
            case "Vivo":
                registerVivoPush(context);
                break;
            case "GalvoNex":
                registerGalvonexPush(context);
                break;
            default:
                break;
        }
    }

    /**
     * An absent JSON body is logged as an empty string after the separator, e.g. "RegDeviceToken
     * failed===".
     */
    private static void logResult(String head, NetResult result) {
        String str;
        if (result.getJson() != null) {
            str = result.getJson().toString();
        } else {
            str = "";
        }

        Logger.log(logTag, head + "===" + str);
    }

    /**
     * Compares this pid and the package name against the running process list. A null list counts
     * as the main process, so registration is not skipped when the list is unavailable. A process
     * whose name differs from the package name, such as a ":remote" process, returns false.
     */
    private static boolean isMainProcess(Context context) {
        ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfo = am.getRunningAppProcesses();

        if (processInfo == null) {
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfo) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Release order is the vendor channel by stored type, then the delegate account, then a server
     * request to remove the token last saved by registerDeviceToken. The server request is skipped
     * when no token is stored, and its result is only logged.
     */
    public static void unregisterPush(Context context) {
        String pushType = getPushType();
        if ("XiaoMi".equals(pushType)) {
            unregisterXiaomiPush(context);
        } else if ("HuaWei".equals(pushType)) {
            String deviceToken = getDeviceToken();
            unregisterHuaweiPush(context, deviceToken);
        } else if ("Oppo".equals(pushType)) {
            unregisterOppoPush();
        } else if ("Vivo".equals(pushType)) {
            unregisterVivoPush(context);
        } else if ("FCM".equals(pushType)) {
            unregisterFcmPush(context);
        } else if ("GalvoNex".equals(pushType)) {
            // In GalvoNex mode the vendor channel was chosen by device model, so the channel to
            // release is chosen the same way.
            registerDefaultPush();
        }

        DelegateHelper.INSTANCE.parseAccountUnRegister(context);
        if (!StringUtil.isEmpty(getDeviceToken())) {
            RemoveDeviceTokenRequest request = new RemoveDeviceTokenRequest();
            request.setDeviceToken(getDeviceToken());

            NetClient.send(request, new RemoveDeviceTokenResponse(), new OpenResponseCallback<NetResult>() {
                @Override
                public void onResponse(NetResult response) {
                    String message;
                    if (response.isSuccess()) {
                        message = "RemoveDeviceToken Successed";
                    } else {
                        message = "RemoveDeviceToken Failed";
                    }
                    logResult(message, response);
                }
            });
        }
    }

    /**
     * The device id is registered first as the GalvoNex token. Only after the server accepts it
     * is one vendor channel added. FCM comes first when enabled and available, then Huawei,
     * Xiaomi, Vivo, Oppo. The vendor token then replaces the saved device id.
     */
    private static void registerYzjTokenThenChannel(final Context context) {
        // The device id goes through registerDeviceToken, so success already sets tokenRegistered
        // and cancels the retry. A vendor channel that then fails to register is not retried by
        // the timer.
        registerDeviceToken(context, DeviceIdManager.getInstance().getDeviceId(), "GalvoNex", new RegisterCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                // On failure no vendor channel is tried, and the timer armed by registerPush later
                // runs registration again.
                if (isSuccess) {
                    if (ChannelStatus.INSTANCE.isEnabled() && ChannelStatus.INSTANCE.isAvailable()) {
                        registerFcmPush(context);
                    } else if (DeviceModelUtils.isHuawei()) {
                        registerHuaweiPush(context);
                    } else if (DeviceModelUtils.isXiaomi()) {
                        registerXiaomiPush(context);
                    } else if (isVivoPushSupported(context)) {
                        registerVivoPush(context);
                    } else if (isOppoPushSupported()) {
                        registerOppoPush(context);
                    }
                }
            }
        });
    }

    private static void registerGalvonexPush(Context context) {
        registerYzjTokenThenChannel(context);
    }

    /**
     * Releases the vendor channel picked by the device checks in registerAvailableChannel; nothing
     * is registered here.
     */
    private static void registerDefaultPush() {
        registerAvailableChannel();
    }

    /**
     * The token arrives asynchronously. A successful fetch is reported as type FCM with no
     * callback, so only the retry timer reacts to a server failure.
     */
    private static void registerFcmPush(final Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // When task.isSuccessful() is false, the failure is logged and no token is sent to the
                // server.
                if (!task.isSuccessful()) {
                    Exception exception = task.getException();
                    Logger.info("fcm", "FirebaseMessaging getToken onComplete, " +
                            "Fetching FCM registration token failed, " +
                            "exception = " + Optional.ofNullable(exception).orElse(new Exception("unknown")).getMessage());
                    return;
                }

                String token = task.getResult();
                Logger.info("fcm", "FirebaseMessaging getToken onComplete, token: " + token);
                registerDeviceToken(context, token, "FCM", null);
            }
        });
    }

    // only refrence to system channel
    private static void registerAvailableChannel() {
        // Uses the application context from AppContext because no context is passed in. The checks
        // follow registerYzjTokenThenChannel, except that Xiaomi is tested before Huawei; a device
        // matching only one of the two releases the same channel it registered.
        Context context = AppContext.get();
        if (ChannelStatus.INSTANCE.isEnabled() && ChannelStatus.INSTANCE.isAvailable()) {
            unregisterFcmPush(context);
        } else if (DeviceModelUtils.isXiaomi()) {
            unregisterXiaomiPush(context);
        } else if (DeviceModelUtils.isHuawei()) {
            unregisterHuaweiPush(context, getDeviceToken());
        } else if (isVivoPushSupported(context)) {
            unregisterVivoPush(context);
        } else if (isOppoPushSupported()) {
            unregisterOppoPush();
        }
    }

    /**
     * Cancels the app's own notifications, then the MiPush ones when the device is Xiaomi or the
     * stored type is XiaoMi. Any exception is printed and dropped, so callers never see a failure.
     */
    public static void clearNotifications(Context context) {
        try {
            NotificationCanceller.getInstance().cancelAll();
            if (DeviceModelUtils.isXiaomi() || ("XiaoMi").equals(getPushType())) {
                MiPushClient.clearNotification(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each push-type comparison in this class goes through here, so all of them see GalvoNex when
     * nothing is stored.
     */
    private static String getPushType() {
        String s = LocalUserStore.getInstance().getString("melvenix_push_type_180921");
        // A missing or empty stored type defaults to GalvoNex.
        return TextUtils.isEmpty(s) ? "GalvoNex" : s ;
    }

    /**
     * Parses the message and raises the count first, then drops it if receiving is off, casting is
     * in use or no login token is stored. Because the count is raised before those checks,
     * suppressed messages are counted too, but a parse exception skips the count. Delegate and
     * daily-attend handlers get the first chance, and only messages neither claims become
     * notifications. Every exception is caught and printed.
     */
    public static void handlePushMessage(Context context, String source, String message) {
        try {
            Logger.debug(PushRegistrar.logTag, message);
            PushMessage msg = PushMessage.parseMessage(message, source);
            saveMessageCount(getMessageCount() + 1);

            if (!UserPrefs.getReceiverMsg()) {
                return;
            }

            if (DelegateHelper.INSTANCE.isUsingCast()) {
                return;
            }

            // The date is the local receive time, formatted with the enterprise date format, not a
            // time taken from the payload.
            msg.date = DeviceInfo.format(new Date(), EnterpriseUtil.DATE_FORMAT);

            if (StringUtil.isEmpty(LocalUserStore.getInstance().getToken())) {
                return;
            }

            if (DelegateHelper.INSTANCE.parsePush(msg)) {
                Logger.debug(logTag, "this is delegate push:" + msg.mode);
            } else if (DailyAttendHandler.handle(context, msg)){
                Logger.debug(logTag, "this is daily-attend push:" + msg.mode);
            } else {
                // The id is derived from groupId, so a new message in the same group replaces the
                // earlier notification instead of adding another. A null groupId throws here, and
                // the outer catch drops the message.
                int notificationId = getNotificationId(msg);
                Notification notification = NotificationCanceller.getInstance().build(context, msg, notificationId, true);
                // On Xiaomi, reflection reads the notification's extraNotification field and calls
                // setMessageCount(1). If either member is absent, the exception is printed and the
                // notification is still posted.
                if (notification != null && DeviceModelUtils.isXiaomi()) {
                    try {
                        Object object = notification.getClass().getDeclaredField("extraNotification").get(notification);
                        object.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE).invoke(object, new Object[]{1});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // build may return null, in which case nothing is posted.
                if (notification != null) {
                    NotificationManager manager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.notify(notificationId, notification);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * CLEAR_TOP removes activities above an existing home screen. NEW_TASK is needed because
     * Android requires it when the context is not an Activity, such as a receiver or service.
     */
    public static void startHomeWithPushMessage(Context context, PushMessage msg) {
        Intent mainActivity = new Intent();
        mainActivity.setClass(context, HomeMainFragmentActivity.class);
        PushMessage.helpPutIntentExtra(mainActivity, msg);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainActivity);
    }

    /**
     * Stored under a fixed key; handlePushMessage reads it through getMessageCount, adds one and
     * writes it back.
     */
    public static void saveMessageCount(long count) {
        LocalUserStore.getInstance().putLong("melvenix_push_number", count);
    }

    /**
     * Read back by getDeviceToken for the server removal request in unregisterPush and for Huawei
     * deregistration.
     */
    public static void saveDeviceToken(String token) {
        LocalUserStore.getInstance().putString("use_deviceToken", token);
    }

    public static long getMessageCount() {
        return LocalUserStore.getInstance().getLong("melvenix_push_number");
    }

    public static String getDeviceToken() {
        return LocalUserStore.getInstance().getString("use_deviceToken");
    }

    public static int getNotificationId(PushMessage message) {
        return hashStringToId(message.groupId);
    }

    /**
     * Java's % keeps the sign of hashCode, so a negative hash gives a negative id and results stay
     * within ±(Integer.MAX_VALUE - 1). Example: "ab".hashCode() is 97*31+98 = 3105, and 3105 %
     * 2147483647 = 3105.
     */
    public static int hashStringToId(String input) {
        return input.hashCode() % (Integer.MAX_VALUE);
    }

    private static void registerHuaweiPush(Context context) {
        PushManager.requestToken(context);
    }

    /**
     * Skipped when no token is stored, because Huawei deregistration is given the token itself.
     */
    private static void unregisterHuaweiPush(Context context, String token) {
        if (!StringUtil.isEmpty(token)) {
            PushManager.deregisterToken(context, token);
        }
    }

    private static void registerXiaomiPush(Context context) {
        // MiPush is registered only from the main process
        if (!isMainProcess(context)) {
            return;
        }
        MiPushClient.registerPush(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    private static void unregisterXiaomiPush(Context context) {
        MiPushClient.unregisterPush(context.getApplicationContext());
    }

    /**
     * Oppo is used only when both the device model check and the Heytap SDK report support.
     */
    public static boolean isOppoPushSupported() {
        return DeviceModelUtils.isOppo() && HeytapPushManager.isSupportPush();
    }

    /**
     * Non-Vivo devices return false without touching the Vivo SDK.
     */
    public static boolean isVivoPushSupported(Context context) {
        if (!DeviceModelUtils.isVivo()) {
            return false;
        }

        PushClient client = PushClient.getInstance(context);
        return client.isSupport();
    }

    /**
     * Below Android 8.0 there are no notification channels, so the channel is never reported as
     * blocked. Otherwise it counts as blocked only when the common channel's importance is
     * IMPORTANCE_NONE, which is what a user sets by turning the channel off.
     */
    public static boolean isCommonChannelBlocked(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return false;

        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is made before its settings are read: it exists from the first notification on.
        NotificationCanceller.ensureChannel(context);
        android.app.NotificationChannel channel = notificationMgr.getNotificationChannel(NotifyChannelType.COMMON.getValue());
        int importance = channel.getImportance();

        return importance == NotificationManager.IMPORTANCE_NONE;
    }

    // The Vivo register id comes to VivoPushMessageReceiver, which reports it.
    private static void registerVivoPush(Context context) {
        // initialize is called before turnOnPush; the state passed back is only logged.
        PushClient client = PushClient.getInstance(context);
        client.initialize();
        client.turnOnPush(state -> Logger.info(logTag, "vivo turnOnPush, state = " + state));
    }

    private static void unregisterVivoPush(Context context) {
        PushClient.getInstance(context).turnOffPush(state -> Logger.info(logTag, "vivo turnOffPush, state = " + state));
    }

    /**
     * Only code 0 with a non-empty register id is reported to the server, as type Oppo; every
     * other result is just logged.
     */
    private static void registerOppoPush(final Context context) {
        HeytapPushManager.init(context, false);
        HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", (code, registerId) -> {
            Logger.info(logTag, "oppo register, code = " + code + ", registerId = " + registerId);
            if (code == 0 && !StringUtil.isEmpty(registerId)) {
                registerDeviceToken(context, registerId, "Oppo", null);
            }
        });
    }

    private static void unregisterOppoPush() {
        HeytapPushManager.unRegister();
    }

    /**
     * Deletes the FCM token locally. The server is told separately by the removal request in
     * unregisterPush, which is the only path here that reaches this method.
     */
    private static void unregisterFcmPush(Context context) {
        FirebaseMessaging.getInstance().deleteToken();
    }


}
