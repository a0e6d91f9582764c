package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background executors: one for local work (database, files) and one for remote calls.
 * getExecutor, getInstance and get all return the local one.
 */
public final class ThreadPool {

    private static final ExecutorService LOCAL =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), factory("local"));
    private static final ExecutorService REMOTE = Executors.newCachedThreadPool(factory("remote"));

    private ThreadPool() {
    }

    public static ExecutorService getExecutor() {
        return LOCAL;
    }

    public static ExecutorService getInstance() {
        return LOCAL;
    }

    public static ExecutorService get() {
        return LOCAL;
    }

    public static ExecutorService local() {
        return LOCAL;
    }

    public static ExecutorService remote() {
        return REMOTE;
    }

    private static ThreadFactory factory(String name) {
        AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, "pool-" + name + "-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
