/*
 * Runs a card-change query for one chat on the remote thread pool. It posts the chat id, time
 * range and type, and reads back a list of card ids with their update times. It then stores the
 * end of the range as the chat's card time and posts one event listing the changes.
 */
package chatcore;

import androidx.core.util.Pair;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import executor.ThreadPool;
import helper.CardTimeUtil;
import logging.Logger;
import personcard.PersonStateCardChangeEvent;

/**
 * Asks the server which interactive cards of a chat changed in a time range and tells the shown
 * chat (PersonStateCardChangeEvent), which marks those cards for an update. The end of the range
 * is then the chat's card time.
 */
public final class CardMsgSync {

    static final String PATH = "/gateway/msgassist/card/changes";

    private CardMsgSync() {
    }

    public static void syncCardMsgs(final String groupId, final long fromTime, final long toTime, final int type) {
        ThreadPool.remote().execute(() -> {
            JSONObject body = new JSONObject();
            try {
                body.put("groupId", groupId);
                body.put("startTime", fromTime);
                body.put("endTime", toTime);
                body.put("type", type);
            } catch (JSONException e) {
                // If the body cannot be built, the sync ends quietly with nothing sent or stored.
                return;
            }
            Response<String> reply = NetManager.getInstance().performRequest(new JSONRequest(PATH, body.toString(), null));
            if (!reply.isSuccess()) {
                Logger.warn("yzj-im", "CardMsgSync failed: " + reply.getError().getErrorMessage());
                // A failed request, like an unreadable reply, returns before the card time is
                // stored, so the chat's card time stays as it was.
                return;
            }
            List<Pair<String, Long>> changes = new ArrayList<>();
            try {
                JSONArray list = new JSONArray(reply.getResult());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject change = list.getJSONObject(i);
                    // Every entry needs both cardId and updateTime; one bad entry drops the whole
                    // reply.
                    changes.add(new Pair<>(change.getString("cardId"), change.getLong("updateTime")));
                }
            } catch (JSONException e) {
                Logger.warn("yzj-im", "CardMsgSync reply unreadable: " + e.getMessage());
                return;
            }
            CardTimeUtil.setCardMsgTime(AppGlobals.getApplication(), groupId, toTime);
            // The card time moves forward even when no card changed, but an event is posted only
            // for a non-empty list.
            if (!changes.isEmpty()) {
                EventBus.getDefault().post(new PersonStateCardChangeEvent(changes));
            }
        });
    }
}
