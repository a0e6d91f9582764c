package callback;

import navigation.RouteCallback;

/**
 * Result of an operation: success flag and value, or a failure.
 */
public abstract class ResultCallback<T> implements RouteCallback<T> {

    public abstract void onResult(boolean succeed, T result);

    public abstract void onFailure(Object result);

    /**
     * Form with the error code and message; passes the outcome to onResult(succeed, result).
     */
    public void onResult(boolean succeed, int code, T result, String message) {
        onResult(succeed, result);
    }

    /**
     * A route that could not be served is a failure.
     */
    @Override
    public void onError(Object reason) {
        onFailure(reason);
    }
}
