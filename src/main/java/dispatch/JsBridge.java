package dispatch;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CallPhoneOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CameraCaptureOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckSchemeOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.DoubleLineQueryOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.GroupPersonSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.InterceptOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.NoOpOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PersonSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.PreviewImagesOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ReloadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectDepartmentOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectOrgOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetTitleBarOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ShowTopMenuOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SignaturePadOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TextToVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.TouchSimulateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.WifiInfoOperation;
import com.galvonex.attendance.provider.AttendanceBridge;
import com.sjyl.yzj.R;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import app.util2.AppUtils;
import bridge.OperationCallback;
import host.ActivityResultRegistry;
import portal.bridge.ChangePortalOperation;
import portal.bridge.HidePortalHeaderOperation;
import portal.bridge.SetPortalListOperation;
import portal.bridge.ShowPortalHeaderOperation;
import tools.BridgeLog;
import web.JsWebView;

/**
 * The page's side of the JS bridge, added to a web view as {@link #NAME}: a page calls
 * {@code JsBridge.call(action, paramsJson, callbackId)}, the operation for the action is built
 * with the screen and its providers and answers through {@link CallbackDispatcher}. An action is
 * its operation's class name without "Operation", first letter lower case (changePortal,
 * personSelect, attendanceBridge).
 */
public class JsBridge {

    public static final String NAME = "JsBridge";

    private static final Class<?>[] OPERATIONS = {PersonSelectOperation.class, GroupPersonSelectOperation.class,
            SelectDepartmentOperation.class, SelectOrgOperation.class, SignaturePadOperation.class,
            CameraCaptureOperation.class, TextToVoiceOperation.class, WifiInfoOperation.class,
            DoubleLineQueryOperation.class, TouchSimulateOperation.class, PreviewImagesOperation.class,
            ShowTopMenuOperation.class, SetTitleBarOperation.class, ShowLocationOperation.class,
            CallPhoneOperation.class, CheckSchemeOperation.class, ReloadOperation.class, InterceptOperation.class,
            ChangePortalOperation.class, SetPortalListOperation.class, ShowPortalHeaderOperation.class,
            HidePortalHeaderOperation.class, AttendanceBridge.class, NoOpOperation.class};

    private static final Map<String, Class<?>> ACTIONS = new HashMap<>();

    static {
        for (Class<?> type : OPERATIONS) {
            String name = type.getSimpleName().replaceAll("Operation$", "");
            ACTIONS.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), type);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final JsWebView webView;
    private final ActivityResultRegistry registry;
    private final Object[] providers;

    public JsBridge(Activity activity, JsWebView webView, ActivityResultRegistry registry, Object... providers) {
        this.activity = activity;
        this.webView = webView;
        this.registry = registry;
        this.providers = providers;
    }

    /**
     * Called by the page, on the web view's thread; the operation runs on the main thread. An
     * unknown action answers that it is not supported.
     */
    @JavascriptInterface
    public void call(final String action, final String params, final String callbackId) {
        mainHandler.post(() -> {
            Class<?> type = ACTIONS.get(action);
            try {
                BaseJsOperation operation = type == null ? null : create(type);
                if (operation == null) {
                    CallbackDispatcher.getInstance().dispatch(webView, callbackId, action, OperationCallback.buildResult(false,
                            AppUtils.getFormattedString(R.string.not_support_use, action), "1", null), false);
                    return;
                }
                operation.setWebView(webView);
                operation.setListener(registry);
                operation.dispose(params, callbackId, action);
            } catch (ReflectiveOperationException e) {
                BridgeLog.e("JsBridge", action + " " + e);
            }
        });
    }

    private BaseJsOperation create(Class<?> type) throws ReflectiveOperationException {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            constructor.setAccessible(true);
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 1) {
                return (BaseJsOperation) constructor.newInstance(activity);
            }
            if (params.length == 2 && params[1] == Object[].class) {
                return (BaseJsOperation) constructor.newInstance(activity, providers);
            }
        }
        return null;
    }
}
