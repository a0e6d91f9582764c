/*
 * Gives the app one shared Otto event bus through static helpers that wrap register, unregister
 * and posting. Each helper logs any exception from the bus as a warning instead of passing it to
 * the caller. post delivers on the calling thread, while postSafely goes through MainThreadBus so
 * that subscribers run on the Android main thread.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public final class BusProvider {
    private static MainThreadBus bus;

    /**
     * The bus is created lazily on first use with ThreadEnforcer.ANY, and the same instance is shared by all
     * callers.
     */
    public static synchronized MainThreadBus getBus() {
        if (bus == null) {
            bus = new MainThreadBus(ThreadEnforcer.ANY);
        }
        return bus;
    }

    public static void post(Object arg) {
        try {
            getBus().post(arg);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static void postSafely(Object arg) {
        try {
            getBus().postOnMainThread(arg);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static void register(Object arg) {
        try {
            getBus().register(arg);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static void unregister(Object arg) {
        try {
            getBus().unregister(arg);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static class MainThreadBus extends Bus {
        /**
         * Bound to the main looper, so runnables posted here execute on the main thread whichever
         * thread created the bus.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadBus(ThreadEnforcer busConfig) {
            super(busConfig);
        }

        // 在主线程上分发事件
        public void postOnMainThread(final Object event) {
            // On the main thread the event is delivered at once; from any other thread it is
            // queued, so delivery happens later, after postOnMainThread has returned.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.this.post(event);
                    }
                });
            }
        }
    }
}
