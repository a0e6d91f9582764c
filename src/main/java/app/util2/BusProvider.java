package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import if_.b_2;
import if_.g_2;

public final class BusProvider {
    private static MainThreadBus bus;

    /**
     * The bus is created lazily on first use with g_2.a, and the same instance is shared by all
     * callers.
     */
    public static MainThreadBus getBus() {
        if (bus == null) {
            bus = new MainThreadBus(g_2.a);
        }
        return bus;
    }

    /**
     * Dispatches on the calling thread. Use postSafely when subscribers must run on the main
     * thread. Exceptions are only logged as warnings.
     */
    public static void post(Object arg) {
        try {
            getBus().i(arg);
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
            getBus().j(arg);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static void unregister(Object arg) {
        try {
            getBus().l(arg);
        } catch (Exception e) {
            Log.w("BusProvider", e.getMessage());
        }
    }

    public static class MainThreadBus extends b_2 {
        /**
         * The Handler is bound to the main looper whichever thread creates the bus.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public MainThreadBus(g_2 busConfig) {
            super(busConfig);
        }

        // 在主线程上分发事件
        public void postOnMainThread(final Object event) {
            // Already on the main thread, the event is dispatched synchronously. Otherwise it is
            // queued and runs later, after this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.i(event);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.this.i(event);
                    }
                });
            }
        }
    }
}
