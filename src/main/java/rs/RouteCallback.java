package rs;

import android.os.Bundle;

/**
 * Result of a module route opened for result: the bundle the target returned, or why it failed.
 */
public interface RouteCallback {

    void onSuccess(Bundle result);

    void onFail(String message);
}
