/*
 * Builds a JSON body of group id, keyword, page and a fixed count, sends it as a
 * GFSearchFileRequest, and relays success or failure to the caller's SearchCallback. The id
 * returned by sendRequest is what cancel hands back to NetManager.
 */
package app.chatfile.loader;

import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.request.GFSearchFileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.chatfile.callback.SearchCallback;

/**
 * Searches the files of a group chat by name, a page at a time.
 */
public class SearchManager {

    /**
     * Sent as count in every search body, whatever page is asked for.
     */
    static final int PAGE_SIZE = 20;

    /**
     * Starts the search; returns the id cancel takes.
     */
    public String search(String keyword, int pageIndex, String groupId, boolean needResetAll, final SearchCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupId", groupId);
            body.put("keyword", keyword);
            body.put("page", pageIndex);
            body.put("count", PAGE_SIZE);
        } catch (JSONException e) {
            // If the body cannot be built, the callback gets code -1 and no request is sent, so
            // the returned id is null.
            callback.onError(-1, e.getMessage());
            return null;
        }
        GFSearchFileRequest request = new GFSearchFileRequest(new Response.Listener<GFSearchResult>() {
            @Override
            protected void onSuccess(GFSearchResult result) {
                callback.onSuccess(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // Network failures pass the exception's own code and message through unchanged.
                callback.onError(exception.getErrorCode(), exception.getErrorMessage());
            }
        }, body);
        request.setCurrentPage(pageIndex);
        request.setNeedResetAll(needResetAll);
        return NetManager.getInstance().sendRequest(request);
    }

    public void cancel(String searchId) {
        NetManager.getInstance().cancelRequest(searchId);
    }
}
