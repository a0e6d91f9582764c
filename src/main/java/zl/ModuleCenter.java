package zl;

import com.galvonex.framework.router.RouterHelper;

import router.ExternalRouteHandler;

/**
 * Joins the modules' routes to the app's router: after init, RouterHelper opens the routes the
 * modules registered by then.
 */
public final class ModuleCenter {

    private static final ModuleCenter INSTANCE = new ModuleCenter();

    private ModuleCenter() {
    }

    public static ModuleCenter getInstance() {
        return INSTANCE;
    }

    public void init() {
        RouterHelper.addHandler(new ExternalRouteHandler());
    }
}
