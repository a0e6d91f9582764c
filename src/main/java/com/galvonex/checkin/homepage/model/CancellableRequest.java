/*
 * Holds the id of a network request and turns a handler message whose what is 1, handled on the
 * main thread, into a one-time cancellation. The request is cancelled through NetManager and the
 * callback receives false.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galvonex.networksdk.network.NetManager;

public class CancellableRequest {
    private Context context;

    private String requestId = "-1";

    private boolean cancelled = false;

    private CancelCallback cancelCallback;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == 1) {
                // The cancelled flag makes this run at most once; any later message of the same
                // kind is ignored.
                if (cancelled) return;
                cancelled = true;
                NetManager.getInstance().cancelRequest(requestId);
                if (cancelCallback != null) {
                    cancelCallback.onResult(false);
                }
            }
        }
    };

    CancellableRequest(Context context) {
        this.context = context;
    }

    public void setCancelCallback(CancelCallback callback) {
        this.cancelCallback = callback;
    }

    /**
     * Receives the outcome of a cancellation; the handler above passes false.
     */
    public interface CancelCallback {
        void onResult(boolean succ);
    }
}
