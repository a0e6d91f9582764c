/*
 * Runs an AsyncTask on the shared thread pool, letting tasks run in parallel.
 */
package app.util2;

import android.os.AsyncTask;

public final class AsyncTaskUtils {
    public static <Params, Progress, Result> void executeParallel(AsyncTask<Params, Progress, Result> task, Params... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
