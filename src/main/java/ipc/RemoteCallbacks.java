package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback through which a remote side hands back a status and a result Bundle.
 */
public interface RemoteCallbacks extends IInterface {

    void onCallback(int status, Bundle result) throws RemoteException;

    /** Local side of the callback: a Binder that is its own interface. */
    abstract class RemoteCallbackBase extends Binder implements RemoteCallbacks {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
