package watcher;

/**
 * Watches objects that should soon become unreachable (a destroyed fragment, its views), to
 * report those that stay reachable as leaks.
 */
public interface ReachabilityWatcher {

    void watch(Object watchedObject, String description);
}
