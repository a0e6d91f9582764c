package sdk;

import android.content.Context;

import com.melvenix.android.util.WXApi;

/**
 * Sets up the outside SDKs that may only start once the user accepted the privacy policy: the
 * app registers itself with WeChat.
 */
public final class SdkInitializer {

    private static WXApi wxApi;

    private SdkInitializer() {
    }

    public static void initSdk(Context context) {
        if (wxApi == null) {
            wxApi = new WXApi(context);
        }
    }
}
