package callback;

/**
 * Told, on the main thread, of the reply to an old-style request. The sender calls onResponse,
 * which hands on to onResult, so a callback overrides whichever name it uses.
 */
public interface OpenResponseCallback<T> {

    default void onResponse(T result) {
        onResult(result);
    }

    default void onResult(T result) {
    }
}
