package com.melvenix.android.bizservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a service that reports to listeners. {@link #dispatch} hands an update to every listener
 * on the main thread through {@link #notifyListener}; other messages go to {@link #handleMessage}.
 */
public abstract class IntentRouter<L extends IntentRouter.Listener, U> {

    /**
     * Marker of the listeners a service reports to.
     */
    public interface Listener {
    }

    private static final int MSG_DISPATCH = 0x7f00;

    private final List<L> listeners = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISPATCH) {
                Object[] update = (Object[]) msg.obj;
                for (L listener : listeners) {
                    notifyListener(listener, (U) update[0], (Object[]) update[1]);
                }
            } else {
                IntentRouter.this.handleMessage(msg);
            }
        }
    };

    public void addListener(L listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    protected void dispatch(U what, Object... params) {
        mainHandler.obtainMessage(MSG_DISPATCH, new Object[]{what, params}).sendToTarget();
    }

    protected abstract void notifyListener(L listener, U what, Object... params);

    protected abstract void handleMessage(Message msg);
}
