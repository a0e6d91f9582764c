/*
 * Posts the group id and message ids to PATH and reads the "summary" field of the reply. A
 * non-empty summary is shown in a dialog, and dismissing it runs onClose. An empty or unparsable
 * reply takes the same onFail path as a network error, which shows a toast and then runs the
 * caller's onFail.
 */
package summary;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.sjyl.yzj.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.util2.ToastUtils;

/**
 * Asks the server to summarise chat messages and shows the summary; onClose runs when the
 * summary is closed, onFail when none came.
 */
public final class SummaryHelper {

    public static final SummaryHelper INSTANCE = new SummaryHelper();

    static final String PATH = "/gateway/groupassist/summary/generate";

    private SummaryHelper() {
    }

    public void showSummary(final Activity activity, String groupId, List<String> msgIds,
                            final Runnable onClose, final Runnable onFail) {
        JSONObject body = new JSONObject();
        try {
            body.put("groupId", groupId);
            body.put("msgIds", new JSONArray(msgIds));
        } catch (JSONException e) {
            // If the body cannot be built, the method returns silently: no request is sent and
            // neither onClose nor onFail runs.
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest(PATH, body.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                String summary = null;
                try {
                    summary = new JSONObject(result).optString("summary");
                } catch (JSONException e) {
                    // no summary in the reply
                }
                if (TextUtils.isEmpty(summary)) {
                    // Passing null routes an empty summary through the listener's own onFail, so
                    // the user gets the failure toast and the caller's onFail runs.
                    onFail(null);
                    return;
                }
                // Checked only after the reply, because the activity may close while the request
                // runs; in that case no dialog shows and neither callback runs.
                if (activity.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.im_summary_title)
                        .setMessage(summary)
                        .setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(dialog -> {
                            // Either runnable may be null.
                            if (onClose != null) {
                                onClose.run();
                            }
                        })
                        .show();
            }

            @Override
            protected void onFail(NetworkException exception) {
                // The toast shows even when the caller passed no onFail.
                ToastUtils.show(activity, activity.getString(R.string.im_summary_fail));
                if (onFail != null) {
                    onFail.run();
                }
            }
        }));
    }
}
