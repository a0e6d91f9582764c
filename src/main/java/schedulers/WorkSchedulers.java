package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The scheduler for background work (files, decoding).
 */
public final class WorkSchedulers {

    private WorkSchedulers() {
    }

    public static Scheduler background() {
        return Schedulers.io();
    }
}
