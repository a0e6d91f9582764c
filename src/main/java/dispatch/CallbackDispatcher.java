package dispatch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import web.JsWebView;

/**
 * Sends bridge results to the page, always on the main thread.
 */
public class CallbackDispatcher {

    private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is sent without a web view or a callback id. {@code async} tells that the operation
     * answered after its execute had returned.
     */
    public void dispatch(final JsWebView webView, final String callbackId, final String action,
                         final JSONObject result, boolean async) {
        if (webView == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        final String json = result != null ? result.toString() : new JSONObject().toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.sendCallback(callbackId, action, json);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.sendCallback(callbackId, action, json);
            }
        });
    }
}
