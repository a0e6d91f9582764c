/*
 * Refreshes one chat group on demand: it sends a GroupInfoRequest and, on a good reply, stores the
 * group and announces the change outside the response callback. The singleton holds no state, so
 * calls for the same or different groups run independently. Nothing is returned, and a failed or
 * empty reply is dropped without any notice.
 */
package msgfetch;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupInfoResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.GroupChangeDispatcher;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.Collections;

import app.core.AppGlobals;
import callback.OpenResponseCallback;
import executor.ThreadPool;
import app.util2.BusProvider;
import event.GroupChangeEvent;

/**
 * Brings one chat session up to date from the server.
 */
public final class MsgSyncManager {

    private static final MsgSyncManager INSTANCE = new MsgSyncManager();

    public static MsgSyncManager getInstance() {
        return INSTANCE;
    }

    private MsgSyncManager() {
    }

    /**
     * Reads the session from the server in the background and stores it; with notify, a
     * GroupChangeEvent tells the screens.
     */
    public void refreshGroup(final String groupId, final boolean notify) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        NetClient.send(request, new GroupInfoResponse(), new OpenResponseCallback<GroupInfoResponse>() {
            @Override
            public void onResponse(GroupInfoResponse response) {
                Group group = response.getGroup();
                // A reply that is not ok or carries no group stops here, without touching storage
                // or notifying anyone.
                if (!response.isOk() || group == null) {
                    return;
                }
                // The database write and the notifications run on the shared executor. The insert
                // comes first, so listeners that read the store see the new group.
                ThreadPool.getExecutor().execute(() -> {
                    new XTMessageDataHelper(AppGlobals.getApplication()).insertGroups(Collections.singletonList(group), true);
                    // Dispatcher listeners are told on every stored refresh; the bus event is
                    // posted only when notify is true.
                    GroupChangeDispatcher.getInstance().notifyChanged(new String[]{group.groupId}, null);
                    if (notify) {
                        BusProvider.postSafely(new GroupChangeEvent(group));
                    }
                });
            }
        });
    }
}
