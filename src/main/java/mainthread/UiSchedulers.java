package mainthread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The main-thread scheduler under the names callers use.
 */
public final class UiSchedulers {

    private UiSchedulers() {
    }

    public static Scheduler main() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
