/*
 * Base for operations that a web page invokes through a JavaScript bridge. dispose is the entry
 * point: it wraps the raw argument string and callback id into a request and a callback bound to
 * the web view and result registry set earlier, then calls the subclass's execute. Unless the
 * callback was marked async, dispose dispatches the callback's result itself; operations marked
 * async must reply later through the callback. The activity field can be swapped by an activity
 * watcher, and helpers look up constructor arguments by type and post work to the main thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;

import dispatch.ActivityChangeListener;
import dispatch.ActivityWatcher;
import dispatch.CallbackDispatcher;
import host.ActivityResultRegistry;
import host.CallbackHolder;
import bridge.OperationCallback;
import bridge.OperationRequest;
import tools.BridgeLog;
import xd.JsonParser;
import web.DepartmentSelectListener;
import web.JsWebView;

public abstract class BaseJsOperation {

    protected OperationCallback response;
    protected OperationRequest request;
    protected Activity activity;
    private ActivityResultRegistry listener;
    private JsWebView webView;

    private CallbackHolder callbackHolder;

    private Object[] args;

    /**
     * Bound to the main looper at construction, so postOnMain runs work on the UI thread whichever
     * thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseJsOperation(Activity activity, Object... args) {
        this.activity = activity;
        this.args = args;
    }

    /**
     * Malformed JSON is caught and logged here, so callers get null rather than the declared
     * exception.
     */
    public <T> T parseJson(String json, Class<T> clz) throws JsonSyntaxException {
        T t = null;
        try {
            t = JsonParser.getGson().fromJson(json, clz);
        } catch (JsonSyntaxException e) {
            BridgeLog.e("BaseJsOperation", "解析参数异常");
        }
        return t;
    }

    /**
     * Returns the first argument that is an instance of type, in constructor order, else the
     * activity if it matches. With no extra constructor arguments, args is an empty array, so
     * findArgument(Activity.class) still returns the activity; a null type or null args yields
     * null.
     */
    public <T> T findArgument(Class type) throws IllegalArgumentException {
        if (args != null && type != null) {
            for (Object arg : args) {
                if (arg != null && type.isInstance(arg)) //noinspection unchecked
                    return (T) arg;
            }
            if (activity != null && type.isInstance(activity)) //noinspection unchecked
                return (T) activity;
        }
        return null;
    }

    public abstract void execute(OperationRequest jsParam, OperationCallback jsCallBack) throws Exception;

    /**
     * The web view and registry are read when the callback is built, so setWebView and setListener
     * must be called before dispose.
     */
    public void dispose(String args, String callback, String action) {
        response = new OperationCallback(webView);
        response.setAction(action);
        response.setListener(listener);
        response.setOperation(this);
        response.setCallback(callback);

        request = new OperationRequest();
        request.setAction(action);
        try {
            request.parse(args);
        } catch (Exception e) {
            // A parse failure replies at once with the exception message, and execute is never
            // called.
            response.setErrorMessage(e.getMessage());
            response.send();
            return;
        }

        // Listener operations are registered before execute, because execute may start an activity
        // whose result comes back through the registry. They are unregistered here on the
        // synchronous path and when execute fails.
        boolean isDepSelect = this instanceof DepartmentSelectListener;
        if (isDepSelect && listener != null) {
            listener.register((DepartmentSelectListener) this);
        }
        try {
            execute(request, response);
        } catch (IllegalArgumentException e) {
            BridgeLog.e("BaseJsOperation", "dispose " + e.getMessage());
            return;
        } catch (Exception e) {
            // Other exceptions become a failure result with code "1" and the exception message,
            // the only reply the call gets.
            response.setAsync(true);
            if (listener != null && isDepSelect) {
                listener.unregister((DepartmentSelectListener) this);
            }
            CallbackDispatcher.getInstance().dispatch(webView, callback, action, OperationCallback.buildResult(false, e.getMessage(), "1", null), true);
            return;
        } finally {
            // 非异步回调时在此处统一返回结果
            if (!response.isAsync()) {
                if (listener != null && isDepSelect) {
                    listener.unregister((DepartmentSelectListener) this);
                }
                CallbackDispatcher.getInstance().dispatch(webView, callback, request.getAction(), response.getResult(), false);
            }
        }
    }

    public void registerActivityListener(ActivityWatcher listener) {
        listener.addListener(activityListener);
    }

    /**
     * Once registerActivityListener has added it, this keeps activity pointing at whatever the
     * watcher reports, which may be null.
     */
    private final ActivityChangeListener activityListener = new ActivityChangeListener() {
        @Override
        public void onActivityChanged(@Nullable Activity activity) {
            BaseJsOperation.this.activity = activity;
        }
    };

    public void setWebView(JsWebView webView) {
        this.webView = webView;
    }

    public JsWebView getWebView() {
        return webView;
    }

    public ActivityResultRegistry getListener() {
        return listener;
    }

    public CallbackHolder getCallbackHolder() {
        return callbackHolder;
    }

    public void setCallbackHolder(CallbackHolder callbackHolder) {
        this.callbackHolder = callbackHolder;
    }

    public void setListener(ActivityResultRegistry listener) {
        this.listener = listener;
    }

    protected void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    protected void postOnMainDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }
}
