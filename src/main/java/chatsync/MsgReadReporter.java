package chatsync;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import support.ReadPositionStore;

/**
 * Tells the server the user read a chat's messages sent in (fromTime, toTime]; once it took that,
 * toTime is the chat's read time.
 */
public final class MsgReadReporter {

    static final String PATH = "xuntong/ecLite/convers/readAck.action";

    private MsgReadReporter() {
    }

    public static void report(final String groupId, long fromTime, final long toTime, int type) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupId", groupId);
            body.put("startTime", fromTime);
            body.put("endTime", toTime);
            body.put("type", type);
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest(PATH, body.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                ReadPositionStore.setLastReadTime(groupId, toTime);
            }
        }));
    }
}
