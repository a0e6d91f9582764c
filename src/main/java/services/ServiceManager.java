package services;

import android.content.Context;
import android.util.Log;

import com.galvonex.android.service.base.IYzjProvider;

import java.util.HashMap;
import java.util.Map;

import app.core.AppGlobals;

/**
 * Hands out services by name. Each name maps to its provider class; the provider is made on the
 * first request and the service it returns is kept.
 */
public class ServiceManager {

    private static final String TAG = "ServiceManager";
    private static final ServiceManager INSTANCE = new ServiceManager();

    private final Map<String, String> providers = new HashMap<>();
    private final Map<String, Object> services = new HashMap<>();

    private ServiceManager() {
        providers.put("selector", "com.galvonex.service.provider.SelectorProvider");
        providers.put("INavigationService", "com.galvonex.service.provider.NavigationProvider");
        providers.put("IMeetingService", "com.galvonex.service.provider.MeetingFloatProvider");
        providers.put("runtime", "com.galvonex.android.service.RuntimeServiceProvider");
        providers.put("person", "com.galvonex.service.provider.PersonProvider");
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null for a name with no provider.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(String name) {
        Object service = services.get(name);
        if (service != null) {
            return (T) service;
        }
        String providerClass = providers.get(name);
        if (providerClass == null) {
            Log.w(TAG, "no provider for " + name);
            return null;
        }
        try {
            IYzjProvider<?> provider = (IYzjProvider<?>) Class.forName(providerClass).getDeclaredConstructor().newInstance();
            Context context = appContext();
            provider.applyOptions(context);
            service = provider.newService(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "cannot create " + providerClass, e);
            return null;
        }
        services.put(name, service);
        return (T) service;
    }

    private static Context appContext() {
        try {
            return AppGlobals.getApplication();
        } catch (NullPointerException e) {
            return null;
        }
    }
}
