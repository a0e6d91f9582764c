package worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A worker with its own thread: work posted to it runs there in order, results go to the main
 * thread. release ends the thread.
 */
public class AsyncWorkerThread {

    private final HandlerThread thread;
    private final Handler worker;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AsyncWorkerThread(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    protected void post(Runnable work) {
        worker.post(work);
    }

    protected void postToMain(Runnable result) {
        main.post(result);
    }

    public void release() {
        worker.removeCallbacksAndMessages(null);
        main.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }
}
