package fileops;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;

/**
 * The file transfers running now, so that they can all be stopped at once.
 */
public class RequestManager {

    private static final Set<Call> CALLS = ConcurrentHashMap.newKeySet();

    public static void add(Call call) {
        CALLS.add(call);
    }

    public static void remove(Call call) {
        CALLS.remove(call);
    }

    public static void cancelAll() {
        for (Call call : CALLS) {
            call.cancel();
        }
        CALLS.clear();
    }
}
