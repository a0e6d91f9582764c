package bridge;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

/**
 * Native functions a "localFunction" link calls by name, with the link's parameters. A part of
 * the app that offers one registers it here.
 */
public final class LocalFunctionBridge {

    public interface Function {
        void invoke(Activity activity, JSONObject params);
    }

    private static final Map<String, Function> FUNCTIONS = new ConcurrentHashMap<>();

    private LocalFunctionBridge() {
    }

    public static void register(String name, Function function) {
        FUNCTIONS.put(name, function);
    }

    /**
     * Runs the named function; an unknown name is logged and ignored.
     */
    public static void invoke(Activity activity, String name, JSONObject params) {
        Function function = FUNCTIONS.get(name);
        if (function == null) {
            Logger.warn("LocalFunctionBridge", "no local function " + name);
            return;
        }
        function.invoke(activity, params);
    }
}
