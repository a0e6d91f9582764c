package navigation;

/**
 * Answer of a route that hands data back: {@code onResult(true, data)} when the target delivered a
 * result, {@code onResult(false, null)} when it was left without one, {@code onError} when the route
 * could not be served.
 */
public interface RouteCallback<T> {

    void onResult(boolean success, T data);

    void onError(Object reason);
}
