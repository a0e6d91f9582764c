package router;

import android.net.Uri;
import android.os.Bundle;

/**
 * One call to a route handler: the api named by the route and the parameters that came with it
 * (the request extras first, then the url's query).
 */
public class ApiCall {

    private final String api;
    private final Uri uri;
    private final Bundle extras;

    public ApiCall(String api, Uri uri, Bundle extras) {
        this.api = api;
        this.uri = uri;
        this.extras = extras != null ? extras : new Bundle();
    }

    public String api() {
        return api;
    }

    public String param(String name) {
        Object value = extras.get(name);
        if (value != null) {
            return String.valueOf(value);
        }
        return uri != null && uri.isHierarchical() ? uri.getQueryParameter(name) : null;
    }
}
