package task;

import android.content.Context;

import com.melvenix.android.network.exception.AbsException;

/**
 * A job for AsyncHelper.getQueue().submit: doInBackground runs off the main thread, then
 * onSuccess or onFail runs on the main thread with the run's id.
 */
public abstract class LoadTask<T> {

    private final T params;

    public LoadTask(T params) {
        this.params = params;
    }

    public T getParams() {
        return params;
    }

    public abstract void doInBackground(T params, Context context) throws AbsException;

    public abstract void onSuccess(int what, T result);

    public abstract void onFail(int taskId, T params, AbsException error);
}
