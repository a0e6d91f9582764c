package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;

/**
 * The outcome of a request: its parsed result, or the error that ended it.
 */
public class Response<T> {

    private final T result;
    private final NetworkException error;

    private Response(T result, NetworkException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result) {
        return new Response<>(result, null);
    }

    public static <T> Response<T> error(NetworkException error) {
        return new Response<>(null, error == null ? new NetworkException() : error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public NetworkException getError() {
        return error;
    }

    /**
     * Receives the outcome of a sent request on the main thread. A failure goes to onFail, which
     * hands it on to onError and then onFailure, so a listener overrides whichever name it uses.
     */
    public abstract static class Listener<T> {

        protected abstract void onSuccess(T result);

        protected void onFail(NetworkException exception) {
            onError(exception);
        }

        protected void onError(NetworkException exception) {
            onFailure(exception);
        }

        protected void onFailure(NetworkException exception) {
        }

        /**
         * A listener that answers true here is no longer told of the outcome.
         */
        protected boolean isCanceled() {
            return !isActive();
        }

        /**
         * False once the listener's screen is gone; it is then no longer told.
         */
        protected boolean isActive() {
            return true;
        }
    }

    public abstract static class Callback<T> extends Listener<T> {
    }

    public abstract static class ResponseListener<T> extends Listener<T> {
    }

    public abstract static class ResponseCallback<T> extends Listener<T> {
    }
}
