/*
 * Keeps one process-wide map from module name to ModuleInfo behind a single instance; both methods
 * lock it, so concurrent callers never get two modules for one name.
 */
package modules;

import androidx.collection.SimpleArrayMap;

/**
 * The app's modules by name.
 */
public final class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private final SimpleArrayMap<String, ModuleInfo> modules = new SimpleArrayMap<>();

    private ModuleRegistry() {
    }

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * The module with this name, made on first use.
     */
    public synchronized ModuleInfo getModule(String name) {
        ModuleInfo module = modules.get(name);
        if (module == null) {
            module = new ModuleInfo(name);
            modules.put(name, module);
        }
        return module;
    }

    public synchronized SimpleArrayMap<String, ModuleInfo> getModules() {
        // A copy, so callers can iterate it without holding the lock; the ModuleInfo objects
        // inside are shared, not copied.
        return new SimpleArrayMap<>(modules);
    }
}
