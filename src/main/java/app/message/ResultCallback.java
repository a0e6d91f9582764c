/*
 * Single-method callback delivering one result of type T.
 */
package app.message;

public interface ResultCallback<T> {
    void onResult(T result);
}
