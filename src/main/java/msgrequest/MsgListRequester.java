/*
 * Runs each page request on the remote pool: it builds a JSON body, posts it to the message list
 * path and parses the reply into a NetResult. A failed request is retried at once only if its key
 * is not already in the failed set. So a page that keeps failing is tried twice on its first
 * failure and once on later calls, until a success or clearRetryCache removes the key. The set is
 * shared by all callers of the singleton and guarded by its monitor.
 */
package msgrequest;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import app.message.ResultCallback;
import executor.ThreadPool;
import msglist.NetResult;

/**
 * Fetches a page of a chat's messages in the background. A page that failed is asked for once
 * more before the failure is reported; clearRetryCache forgets a failed page.
 */
public class MsgListRequester {

    static final String PATH = "xuntong/ecLite/convers/v2/msgList.action";

    private static final MsgListRequester INSTANCE = new MsgListRequester();

    private final Set<String> failed = new HashSet<>();

    public static MsgListRequester getInstance() {
        return INSTANCE;
    }

    private MsgListRequester() {
    }

    /**
     * @param type 1 a group, 2 a public account, 3 around a message (openId is then its id)
     * @param flag "new", "old", "newest" or "middle": which messages next to msgId
     */
    public void requestMsgList(final String groupId, final String openId, final int type, final String msgId,
                               final String flag, final int pageSize, final ResultCallback<Response<NetResult>> callback) {
        ThreadPool.remote().execute(() -> {
            Response<NetResult> response = request(groupId, openId, type, msgId, flag, pageSize);
            // The key ignores openId, type and pageSize, so requests that differ only in those
            // share one retry entry; for example group g, msgId null and flag old give g/null/old.
            String key = groupId + "/" + msgId + "/" + flag;
            // addFailed runs only after a failed first try; it records the key and reports whether
            // this is the first recorded failure for it.
            if (!response.isSuccess() && addFailed(key)) {
                response = request(groupId, openId, type, msgId, flag, pageSize);
            }
            if (response.isSuccess()) {
                clear(key);
            }
            // The callback runs on the background thread that made the request, with the retried
            // response if a retry happened.
            callback.onResult(response);
        });
    }

    private synchronized boolean addFailed(String key) {
        return failed.add(key);
    }

    private synchronized void clear(String key) {
        failed.remove(key);
    }

    public synchronized void clearRetryCache(String groupId, String msgId) {
        // Clears every direction for this group and anchor message; the trailing slash keeps msgId
        // 12 from also clearing keys of msgId 123.
        failed.removeIf(key -> key.startsWith(groupId + "/" + msgId + "/"));
    }

    private static Response<NetResult> request(String groupId, String openId, int type, String msgId,
                                               String flag, int pageSize) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupId", groupId);
            // Null openId and msgId are sent as empty strings. org.json's put drops a key whose
            // value is null, so a null groupId or flag is left out of the body.
            body.put("openId", openId == null ? "" : openId);
            body.put("type", type);
            body.put("msgId", msgId == null ? "" : msgId);
            body.put("flag", flag);
            body.put("count", pageSize);
        } catch (JSONException e) {
            // A JSON failure becomes an error Response, so the background task does not throw.
            return Response.error(new NetworkException(e));
        }
        // Blocks the worker thread until the server answers or the request fails.
        Response<String> reply = NetManager.getInstance().performRequest(new JSONRequest(PATH, body.toString(), null));
        if (!reply.isSuccess()) {
            return Response.error(reply.getError());
        }
        try {
            // A reply that is not a JSON object, or a list entry that is not an object, makes
            // parse throw and turns into an error Response.
            return Response.success(parse(reply.getResult(), pageSize));
        } catch (JSONException e) {
            return Response.error(new NetworkException(e));
        }
    }

    /**
     * messageList keeps every entry in server order, and msgs drops event messages of type 9.
     * isAllEventMsg is true only for a non-empty list made entirely of them. For example, types 9,
     * 1, 9 give three in messageList, one in msgs and false; a missing or empty list gives empty
     * lists and false.
     */
    static NetResult parse(String data, int pageSize) throws JSONException {
        JSONObject json = new JSONObject(data);
        NetResult result = new NetResult();
        result.hasMore = json.optBoolean("more");
        // count echoes the requested page size, not the number of messages returned.
        result.count = pageSize;
        JSONArray list = json.optJSONArray("list");
        boolean allEvents = list != null && list.length() > 0;
        for (int i = 0; list != null && i < list.length(); i++) {
            RecMessageItem item = toMessage(list.getJSONObject(i));
            result.messageList.add(item);
            if (item.msgType != 9) {
                result.msgs.add(item);
                allEvents = false;
            }
        }
        result.isAllEventMsg = allEvents;
        return result;
    }

    private static RecMessageItem toMessage(JSONObject obj) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = obj.optString("msgId");
        item.groupId = obj.optString("groupId");
        item.fromUserId = obj.optString("fromUserId");
        // nickname stays null when absent, while the other strings default to empty through
        // optString.
        item.nickname = obj.optString("nickname", null);
        item.msgType = obj.optInt("msgType");
        item.content = obj.optString("content");
        String param = obj.optString("param", null);
        // An empty param is stored as null, the same as an absent one.
        item.paramJson = TextUtils.isEmpty(param) ? null : param;
        item.sendTime = obj.optString("sendTime");
        item.msgLen = obj.optInt("msgLen");
        item.important = obj.optBoolean("important");
        // A missing status reads as 1, and every parsed item gets syncFlag 1.
        item.status = obj.optInt("status", 1);
        item.syncFlag = 1;
        return item;
    }
}
