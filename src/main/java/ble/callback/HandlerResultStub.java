/*
 * Receives a remote result through RemoteCallbackBase and replays it on the thread that created
 * the stub. onCallback posts a message, and handleMessage unpacks it and calls the subclass's
 * handleResult.
 */
package ble.callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import ipc.RemoteCallbacks;

public abstract class HandlerResultStub extends RemoteCallbacks.RemoteCallbackBase implements Handler.Callback {

    private Handler mHandler;

    protected HandlerResultStub() {
        // The creating thread must have a Looper, or construction throws, because the Handler
        // needs a message queue to deliver results on.
        if (Looper.myLooper() == null) {
            throw new RuntimeException();
        }
        mHandler = new Handler(Looper.myLooper(), this);
    }

    protected abstract void handleResult(int status, Bundle data);

    @Override
    public boolean handleMessage(Message msg) {
        // Only what code 1 carries a result, with the status in arg1 and the Bundle in obj; any
        // other message is still reported as handled.
        if (msg.what == 1) {
            handleResult(msg.arg1, (Bundle) msg.obj);
        }
        return true;
    }

    // Hands the remote result over to the thread that created this stub
    @Override
    public void onCallback(int status, Bundle result) throws RemoteException {
        mHandler.obtainMessage(1, status, 0, result)
                .sendToTarget();
    }
}
