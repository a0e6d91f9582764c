/*
 * Both methods are synchronized and check and set answered, so the first of onSuccess or
 * notImplemented wins and every later call returns without effect.
 */
package router;

import navigation.RouteCallback;

/**
 * Answers one {@link ApiCall}. The caller's callback, if any, gets the result once.
 */
public class ApiCallback {

    private final String api;
    private final RouteCallback<Object> callback;
    /**
     * Set by the first answer even when callback is null, so a second answer is still dropped.
     */
    private boolean answered;

    public ApiCallback(String api, RouteCallback<Object> callback) {
        this.api = api;
        this.callback = callback;
    }

    public synchronized void onSuccess(Object result) {
        if (answered) {
            return;
        }
        answered = true;
        if (callback != null) {
            callback.onResult(true, result);
        }
    }

    public synchronized void notImplemented() {
        if (answered) {
            return;
        }
        answered = true;
        if (callback != null) {
            callback.onError("not implemented: " + api);
        }
    }
}
