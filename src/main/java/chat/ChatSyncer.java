/*
 * Runs one incremental session sync on a new thread named chat-sync. It sends the stored
 * per-account update time, saves each returned group and its participants, and records each
 * group's last message time. Only after every group is saved does it move the stored update time
 * forward. The callback, if there is one, is posted to the main thread with the outcome.
 */
package chat;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

import app.util2.EnterpriseUtil;
import common.DataRequest;
import logging.Logger;
import store.LocalUserStore;
import support.ReadPositionStore;

/**
 * Brings the user's chat sessions up to date from the server, in the background: each session's
 * row and participants go into the local cache with the time of its newest message, and the
 * account's group update time is set.
 */
public final class ChatSyncer {

    /**
     * Told on the main thread whether the sync succeeded.
     */
    public interface Callback {
        void onSynced(boolean success);
    }

    private static final ChatSyncer INSTANCE = new ChatSyncer();

    private ChatSyncer() {
    }

    public static ChatSyncer getInstance() {
        return INSTANCE;
    }

    public void sync(final Callback callback) {
        // The account id is read on the calling thread and fixes the store key: account a1 uses
        // group_update_time_a1. The same key is read before the request and written after it.
        final String accountId = Me.get().id;
        final String since = LocalUserStore.getInstance().getString("group_update_time_" + accountId);
        new Thread(() -> {
            boolean ok = false;
            // performRequest returns the reply directly, so this worker thread waits for it.
            Response<String> response = NetManager.getInstance().performRequest(
                    new DataRequest("xuntong/ecLite/convers/groupList", Collections.singletonMap("updateTime", since), null));
            if (response.isSuccess()) {
                try {
                    JSONObject reply = new JSONObject(response.getResult());
                    JSONArray groups = reply.getJSONArray("groups");
                    Gson gson = new Gson();
                    for (int i = 0; i < groups.length(); i++) {
                        Group group = gson.fromJson(groups.getJSONObject(i).toString(), Group.class);
                        GroupCacheItem.save(GroupCacheItem.DUMY.getStoreName(), group);
                        ParticipantCacheItem.replace(group.groupId, group.paticipantIds);
                        if (group.lastMsgSendTime != null) {
                            // Groups without a last message time leave their read-position entry
                            // untouched.
                            ReadPositionStore.setLatestTime(group.groupId, EnterpriseUtil.parseDate(group.lastMsgSendTime, "yyyy-MM-dd HH:mm:ss"));
                        }
                    }
                    // Written last, so a reply that fails part way keeps the old time and the next
                    // sync asks from it again, even though the earlier groups were already saved.
                    LocalUserStore.getInstance().putString("group_update_time_" + accountId, reply.getString("updateTime"));
                    ok = true;
                } catch (Exception e) {
                    Logger.debug("ChatSyncer", "sync reply unreadable: " + e);
                }
            }
            final boolean success = ok;
            if (callback != null) {
                NetManager.getInstance().runOnMain(() -> callback.onSynced(success));
            }
        }, "chat-sync").start();
    }
}
