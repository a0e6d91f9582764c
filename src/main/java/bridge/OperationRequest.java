package bridge;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters a page passed to a bridge operation.
 */
public class OperationRequest {

    private String action;
    private JSONObject params;

    /**
     * Blank args leave the params null; args that are not a JSON object throw.
     */
    public void parse(String args) throws JSONException {
        params = TextUtils.isEmpty(args) || TextUtils.isEmpty(args.trim()) ? null : new JSONObject(args);
    }

    public JSONObject getParams() {
        return params;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
