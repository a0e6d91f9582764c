/*
 * Fetches the latest Android version record with a GET request and compares its versionCode with
 * the installed one. If the server's code is higher and it gives a download URL, a dialog offers
 * to open that URL; otherwise a toast says the app is current, unless the check is silent.
 */
package upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ToastUtils;

/**
 * Asks the server for the newest version of the app; a newer one is offered for download, else
 * the user is told the app is current (unless silent).
 */
public class AppUpdateChecker {

    private final Activity activity;

    public AppUpdateChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * silent suppresses only the "no update" toast; a found update is still offered. Only
     * onSuccess is handled, so a failed request shows nothing.
     */
    public void checkUpdate(final boolean silent) {
        NetManager.getInstance().sendRequest(new GeneralGETRequest("/gateway/appversion/android/latest",
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        onLatest(result, silent);
                    }
                }));
    }

    private void onLatest(String result, boolean silent) {
        long installed;
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            installed = info.getLongVersionCode();
        } catch (Exception e) {
            // If the installed version can't be read it counts as 0, so any positive server code
            // reads as newer.
            installed = 0;
        }
        JSONObject latest;
        try {
            latest = new JSONObject(result);
        } catch (JSONException e) {
            // A reply that is not JSON ends the check with no message, even when not silent.
            return;
        }
        final String url = latest.optString("downloadUrl");
        // optLong gives 0 for a missing versionCode, and 0 is never newer. For example, server 120
        // against installed 118 offers the update, while 118 against 118 does not.
        if (latest.optLong("versionCode") > installed && !url.isEmpty()) {
            // The reply can arrive after the screen has closed; building a dialog on a finishing
            // or destroyed activity could fail.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.im_update_found, latest.optString("versionName")))
                    .setPositiveButton(R.string.im_update_download, (d, w) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else if (!silent) {
            // Reached also when a newer code comes without a download URL.
            ToastUtils.show(activity, activity.getString(R.string.im_update_none));
        }
    }
}
