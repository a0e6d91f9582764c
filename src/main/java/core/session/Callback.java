/*
 * One-method hook that hands a single result of type T back to the caller.
 */
package core.session;

public interface Callback<T> {
    void onResult(T result);
}
