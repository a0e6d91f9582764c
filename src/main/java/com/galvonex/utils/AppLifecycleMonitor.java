/*
 * Counts started activities across the app. A rise from zero to one fires onForeground, and a fall
 * back to zero fires onBackground, each with the activity that caused it. getInstance creates the
 * single monitor and registers it with the Application on its first call, so starts before that
 * call are not counted. The copy-on-write list lets listeners add or remove themselves inside a
 * callback.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AppGlobals;

/**
 * Tells listeners when the app goes to the background (its last started screen stops) and comes
 * back to the foreground (a screen starts again), with that screen.
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBackground(@Nullable Activity activity);

        void onForeground(@Nullable Activity activity);
    }

    private static AppLifecycleMonitor instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Counts activities between onStart and onStop. During a screen change the new activity starts
     * before the old one stops, so the count stays above zero and no background event fires.
     */
    private int started;

    /**
     * synchronized stops two threads from both creating and registering a monitor.
     */
    public static synchronized AppLifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new AppLifecycleMonitor();
            AppGlobals.getApplication().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * A listener added twice is still called only once per change.
     */
    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Post-increment compares the old count, so only the first start after zero reports
        // foreground.
        if (started++ == 0) {
            for (Listener listener : listeners) {
                listener.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // The started > 0 check keeps the count from going negative when a stop arrives for an
        // activity that started before registration.
        if (started > 0 && --started == 0) {
            for (Listener listener : listeners) {
                listener.onBackground(activity);
            }
        }
    }

    /**
     * The other lifecycle callbacks do not affect the count.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
