package groupcache;

import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.Collections;

import app.core.AppGlobals;
import executor.ThreadPool;

/**
 * Stores a chat session the app learnt of (a first message to someone), in the background.
 */
public final class GroupHelper {

    private GroupHelper() {
    }

    public static void cacheGroup(final Group group) {
        ThreadPool.getExecutor().execute(() ->
                new XTMessageDataHelper(AppGlobals.getApplication()).insertGroups(Collections.singletonList(group), true));
    }
}
