package app.util2;

import android.text.TextUtils;
import android.widget.Toast;

import base.AppContext;

/**
 * Shows the hint that goes with opening the camera for a sign photo.
 */
public final class TipHelper {

    private TipHelper() {
    }

    public static void setTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            Toast.makeText(AppContext.get(), tip, Toast.LENGTH_LONG).show();
        }
    }
}
