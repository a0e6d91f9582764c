package common;

import android.net.Uri;
import android.os.Bundle;

import java.util.TreeSet;

/**
 * Builds the app's own links: "cloudhub://" and the host, with each extra of the bundle as a
 * query parameter (in name order, values as text, encoded).
 */
public final class SchemeUtils {

    public static final String SCHEME = "cloudhub";

    private SchemeUtils() {
    }

    public static String createScheme(String host, Bundle params) {
        Uri.Builder uri = new Uri.Builder().scheme(SCHEME).authority(host == null ? "" : host);
        if (params != null) {
            for (String name : new TreeSet<>(params.keySet())) {
                Object value = params.get(name);
                if (value != null) {
                    uri.appendQueryParameter(name, String.valueOf(value));
                }
            }
        }
        return uri.build().toString();
    }
}
