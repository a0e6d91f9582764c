package routing;

import android.content.Context;
import android.os.Bundle;

/**
 * A set of urls that RouterHelper hands to one handler.
 */
public interface RouteHandler {

    boolean supportsUrl(String url);

    void route(Context context, String url, int requestCode, Bundle extras, String callbackId);
}
