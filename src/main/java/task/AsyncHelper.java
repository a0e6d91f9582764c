package task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import executor.ThreadPool;
import logging.Logger;

/**
 * Runs a callback's background step on a pool thread, then its success or failure step on
 * the main thread. Each run gets an id; a cancelled run reports nothing.
 */
public final class AsyncHelper {

    private static final String TAG = "AsyncHelper";
    private static final AsyncHelper INSTANCE = new AsyncHelper();

    private final Map<Integer, Future<?>> running = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AsyncHelper() {
    }

    public static AsyncHelper getInstance() {
        return INSTANCE;
    }

    public AsyncHelper getTaskManager() {
        return this;
    }

    public AsyncHelper getScheduler() {
        return this;
    }

    public AsyncHelper getQueue() {
        return this;
    }

    /**
     * Runs callback.doInBackground(params) off the main thread, then onSuccess(params), or
     * onFail(params, e) when it threw an AbsException. Returns the run's id.
     */
    public static <T> int execute(final T params, final AsyncCallback<T> callback) {
        return INSTANCE.start(new Step() {
            @Override
            public void background() throws AbsException {
                callback.doInBackground(params);
            }

            @Override
            public void success(int id) {
                callback.onSuccess(params);
            }

            @Override
            public void fail(int id, AbsException e) {
                callback.onFail(params, e);
            }
        });
    }

    public static <T> int run(T params, AsyncCallback<T> callback) {
        return execute(params, callback);
    }

    public static <T> int runAsync(T params, AsyncCallback<T> callback) {
        return execute(params, callback);
    }

    /**
     * Runs task.doInBackground(params, context), then onSuccess(id, params) or
     * onFail(id, params, e). Returns the run's id.
     */
    public <T> int submit(final LoadTask<T> task, final Context context) {
        return start(new Step() {
            @Override
            public void background() throws AbsException {
                task.doInBackground(task.getParams(), context);
            }

            @Override
            public void success(int id) {
                task.onSuccess(id, task.getParams());
            }

            @Override
            public void fail(int id, AbsException e) {
                task.onFail(id, task.getParams(), e);
            }
        });
    }

    /**
     * Stops the run with this id; it then reports nothing. Unknown ids are ignored.
     */
    public void cancel(int id, boolean mayInterrupt) {
        Future<?> future = running.remove(id);
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }

    public void cancelTask(int id, boolean mayInterrupt) {
        cancel(id, mayInterrupt);
    }

    private int start(final Step step) {
        final int id = ids.incrementAndGet();
        FutureTask<Void> job = new FutureTask<>(() -> {
            AbsException error = null;
            try {
                step.background();
            } catch (AbsException e) {
                error = e;
            } catch (RuntimeException e) {
                Logger.error(TAG, "task " + id + " failed", e);
                running.remove(id);
                return;
            }
            final AbsException failure = error;
            mainHandler.post(() -> {
                if (running.remove(id) == null) {
                    return;
                }
                if (failure == null) {
                    step.success(id);
                } else {
                    step.fail(id, failure);
                }
            });
        }, null);
        running.put(id, job);
        ThreadPool.local().execute(job);
        return id;
    }

    private interface Step {
        void background() throws AbsException;

        void success(int id);

        void fail(int id, AbsException e);
    }

    /**
     * The steps of one run. Callers name them differently, so the names below are aliases:
     * override one of each group. Background: doInBackground, onBackground, run, fetchAd.
     * Success: onSuccess, onFinished. Failure: onFail, onError, onFailure.
     */
    public abstract static class AsyncCallback<T> {

        public void doInBackground(T params) throws AbsException {
            onBackground(params);
        }

        public void onBackground(T params) throws AbsException {
            run(params);
        }

        public void run(T params) throws AbsException {
            fetchAd(params);
        }

        public void fetchAd(T params) throws AbsException {
        }

        public void onSuccess(T result) {
            onFinished(result);
        }

        public void onFinished(T result) {
        }

        public void onFail(T params, AbsException e) {
            onError(params, e);
        }

        public void onError(T params, AbsException e) {
            onFailure(params, e);
        }

        public void onFailure(T params, AbsException e) {
        }
    }
}
