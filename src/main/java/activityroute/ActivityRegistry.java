package activityroute;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that open by a url path, as the parts of the app register them.
 */
public final class ActivityRegistry {

    private static final List<ActivityRoute> ROUTES = new CopyOnWriteArrayList<>();

    private ActivityRegistry() {
    }

    public static void register(String path, Class<? extends Activity> activityClass) {
        ROUTES.add(new ActivityRoute(path, activityClass));
    }

    public static List<ActivityRoute> getRoutes() {
        return new ArrayList<>(ROUTES);
    }
}
