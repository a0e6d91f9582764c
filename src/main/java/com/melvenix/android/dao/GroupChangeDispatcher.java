package com.melvenix.android.dao;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells screens that chat sessions changed in the local store, on the main thread.
 */
public final class GroupChangeDispatcher {

    /**
     * groupIds null means any session may have changed; data is what changed of them, if known.
     */
    public interface OnChangeListener {
        void onChanged(String[] groupIds, String[] data);
    }

    private static final GroupChangeDispatcher INSTANCE = new GroupChangeDispatcher();

    private final Map<Object, OnChangeListener> listeners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static GroupChangeDispatcher getInstance() {
        return INSTANCE;
    }

    private GroupChangeDispatcher() {
    }

    public synchronized void register(Object owner, OnChangeListener listener) {
        listeners.put(owner, listener);
    }

    public synchronized void unregister(Object owner) {
        listeners.remove(owner);
    }

    public void notifyChanged(final String[] groupIds, final String[] data) {
        main.post(() -> {
            OnChangeListener[] copy;
            synchronized (this) {
                copy = listeners.values().toArray(new OnChangeListener[0]);
            }
            for (OnChangeListener listener : copy) {
                listener.onChanged(groupIds, data);
            }
        });
    }
}
