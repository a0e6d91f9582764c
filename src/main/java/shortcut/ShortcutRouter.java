package shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import base.AppContext;

/**
 * The launcher entries of the app: activity-aliases of the start screen, the default one first,
 * then one per company ERP brand (index = the brand's type).
 */
public final class ShortcutRouter {

    public static final String[] ACTIVITY_ALIASES = {
            "com.sjyl.yzj.Launcher",
            "com.sjyl.yzj.LauncherErp1",
            "com.sjyl.yzj.LauncherErp2",
    };

    private static final ShortcutRouter INSTANCE = new ShortcutRouter();

    private ShortcutRouter() {
    }

    public static ShortcutRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the app declares the launcher entry of this ERP type.
     */
    public boolean isSupported(int type) {
        if (type <= 0 || type >= ACTIVITY_ALIASES.length) {
            return false;
        }
        Context context = AppContext.get();
        try {
            context.getPackageManager().getActivityInfo(new ComponentName(context, ACTIVITY_ALIASES[type]), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
