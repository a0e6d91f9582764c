package appopen;

import android.content.Context;

import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.ui.LightAppUIHelper;

/**
 * Opens an app of the app center at its home page.
 */
public final class AppOpener {

    private AppOpener() {
    }

    public static void open(Context context, AppEntity app) {
        LightAppUIHelper.goToApp(context, app.getAppId(), app.getAppName(), null);
    }
}
