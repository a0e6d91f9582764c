package activityroute;

import android.app.Activity;

/**
 * A url path and the screen that opens for it.
 */
public class ActivityRoute {

    public final String path;
    public final Class<? extends Activity> activityClass;

    public ActivityRoute(String path, Class<? extends Activity> activityClass) {
        this.path = path;
        this.activityClass = activityClass;
    }
}
