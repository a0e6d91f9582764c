package host;

import web.DepartmentSelectListener;

/**
 * Kept by the web screen: operations waiting for a screen result register here, and the web
 * screen passes its activity results to them.
 */
public interface ActivityResultRegistry {

    void register(DepartmentSelectListener listener);

    void unregister(DepartmentSelectListener listener);
}
