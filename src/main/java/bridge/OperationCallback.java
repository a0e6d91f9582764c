package bridge;

import org.json.JSONException;
import org.json.JSONObject;

import dispatch.CallbackDispatcher;
import host.ActivityResultRegistry;
import web.DepartmentSelectListener;
import web.JsWebView;

/**
 * The answer to one bridge call. A synchronous operation only fills it in and the caller sends it
 * after execute; an asynchronous one ({@link #setAsync}) sends it itself with success, fail,
 * error or finish. It is sent once.
 */
public class OperationCallback {

    private final JsWebView webView;
    private String action;
    private String callback;
    private ActivityResultRegistry listener;
    private Object operation;

    private boolean async;
    private boolean success = true;
    private String message = "";
    private String code = "";
    private JSONObject data;
    private boolean sent;

    public OperationCallback(JsWebView webView) {
        this.webView = webView;
    }

    /**
     * The JSON a page receives: {success, error, errorCode, data}.
     */
    public static JSONObject buildResult(boolean success, String error, String errorCode, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            result.put("error", error == null ? "" : error);
            result.put("errorCode", errorCode == null ? "" : errorCode);
            result.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public JSONObject getResult() {
        return buildResult(success, message, code, data);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setListener(ActivityResultRegistry listener) {
        this.listener = listener;
    }

    public void setOperation(Object operation) {
        this.operation = operation;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    /**
     * A handled call is answered by the operation itself, like an asynchronous one.
     */
    public void setHandled(boolean handled) {
        setAsync(handled);
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setError(String message) {
        setMessage(message);
    }

    public void setErrorMessage(String message) {
        setMessage(message);
    }

    public void setCode(int code) {
        this.code = String.valueOf(code);
    }

    public void setErrorCode(int code) {
        setCode(code);
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void success(JSONObject data) {
        this.success = true;
        this.data = data;
        send();
    }

    public void onSuccess(JSONObject data) {
        success(data);
    }

    public void fail(String message) {
        this.success = false;
        this.message = message;
        send();
    }

    public void error(String message) {
        fail(message);
    }

    public void onError(String message) {
        fail(message);
    }

    public void finish() {
        send();
    }

    /**
     * Sends the answer to the page and releases the operation's wait for a screen result.
     */
    public void send() {
        synchronized (this) {
            if (sent) {
                return;
            }
            sent = true;
        }
        if (listener != null && operation instanceof DepartmentSelectListener) {
            listener.unregister((DepartmentSelectListener) operation);
        }
        CallbackDispatcher.getInstance().dispatch(webView, callback, action, getResult(), async);
    }
}
