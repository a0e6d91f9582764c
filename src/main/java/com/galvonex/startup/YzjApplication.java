package com.galvonex.startup;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.galvonex.framework.router.RouterHelper;
import com.galvonex.utils.AppLifecycleMonitor;
import com.galvonex.utils.InAppNotificationManager;
import com.zennoria.meeting.call.helper.PhoneCallHelper;

import app.core.AppGlobals;
import app.util2.AppUtils;
import core.SessionManager;
import lifecycle.ActivityLifecycleAdapter;
import monitor.ActivityAttacher;
import router.ActivityRouteHandler;
import router.CloudhubRouteHandler;
import router.ExternalRouteHandler;
import router.LightAppRouteHandler;
import router.ModuleRouteHandler;

/**
 * The app's process start: makes the application reachable from anywhere, restores the stored
 * login session for the network layer, registers the route handlers and keeps the current screen.
 * The server address is the system property yzj.baseUrl, which AppGlobals reads.
 */
public class YzjApplication extends Application {

    private static YzjApplication instance;
    private static volatile boolean chatShowing;
    private static volatile boolean voicePlaying;
    private static long noticeVersion;

    public static YzjApplication getInstance() {
        return instance;
    }

    public static Application getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The screen the user is on, or null.
     */
    public Activity getCurrentActivity() {
        return AppGlobals.getTopActivity();
    }

    public static void onChatResumed() {
        chatShowing = true;
    }

    public void onChatDestroyed() {
        chatShowing = false;
    }

    public static boolean isChatShowing() {
        return chatShowing;
    }

    /**
     * Whether a voice message is playing (media that would talk over it waits).
     */
    public void onVoicePlayStart() {
        voicePlaying = true;
    }

    public void onVoicePlayStop() {
        voicePlaying = false;
    }

    public static boolean isVoicePlaying() {
        return voicePlaying;
    }

    /**
     * Asks for the in-app notices newer than the last ask (a push came while the app is in
     * front); the banner shows on the screen the user is on.
     */
    public static void fetchInAppNotices() {
        long now = System.currentTimeMillis();
        InAppNotificationManager.getInstance().fetchNotifications(noticeVersion);
        noticeVersion = now;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppGlobals.setApplication(this);
        AppGlobals.setDebuggable((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        AppUtils.setAppContext(this);
        SessionManager.load();
        RouterHelper.addHandler(new LightAppRouteHandler());
        RouterHelper.addHandler(new CloudhubRouteHandler());
        RouterHelper.addHandler(new ActivityRouteHandler());
        RouterHelper.addHandler(new ModuleRouteHandler());
        RouterHelper.addHandler(new ExternalRouteHandler());
        // Phone meetings still going on are pushed again when the app comes back to the front.
        AppLifecycleMonitor.getInstance().addListener(PhoneCallHelper.INSTANCE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityAttacher.attach(activity);
                InAppNotificationManager.getInstance().refresh(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                InAppNotificationManager.getInstance().removeOverlay(activity);
            }
        });
    }
}
