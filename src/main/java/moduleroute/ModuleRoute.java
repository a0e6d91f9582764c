package moduleroute;

import android.content.Context;
import android.os.Bundle;

/**
 * A route a module serves in code: gets the whole url, the id of the outside request it answers
 * and the extras.
 */
public interface ModuleRoute {

    void handle(Context context, String url, String callbackId, Bundle extras);
}
