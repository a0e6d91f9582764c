package app.chatfile.callback;

import com.galvonex.chatfile.data.response.GFSearchResult;

/**
 * Told on the main thread how a file search went.
 */
public interface SearchCallback {
    void onSuccess(GFSearchResult result);

    void onError(int code, String msg);
}
