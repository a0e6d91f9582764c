/*
 * Turns a deep-link URI into an action: reads the target scheme, the download URL, the package
 * name and the app identity from its query parameters. When the named package is not installed, it
 * offers a download dialog and stops. Otherwise it opens the scheme, either directly or, when
 * authentication applies, after an access request returns a ticket that is appended to the scheme.
 * Launches use an ACTION_VIEW intent, and failures are only printed.
 */
package app.util2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sjyl.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.ui.dialog.CommonDialog;

import appinfo.AppNameUtils;

public class DeepLinkHandler {
    /**
     * NEW_TASK lets the target open in its own task. Parse or launch errors are printed and
     * otherwise ignored.
     */
    private void openUri(Activity context, String uri) {
        try {
            Uri u = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, u);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDownloadDialog(Activity activity, String name, final String url) {
        new CommonDialog.Builder(activity)
                .setTitle(R.string.tip)
                .setMessage("检测到你未安装" + name + "，是否前往下载？")
                .addCancelButton()
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    // The download button opens url with ACTION_VIEW, which typically goes to a
                    // browser or store page.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }

    public void handleDeepLink(
            final Activity activity,
            String defaultAppId,
            String defaultAppName,
            Uri uri) {
        // The Android-specific parameter wins, and the generic "scheme" is read only when it is
        // absent or empty.
        String scheme = uri.getQueryParameter("androidScheme");
        if (TextUtils.isEmpty(scheme)) {
            scheme = uri.getQueryParameter("scheme");
        }

        // Authentication defaults to on when the parameter is absent.
        boolean isNeedAuth = uri.getBooleanQueryParameter("isNeedAuth", true);

        String downloadUrl = uri.getQueryParameter("androidDownloadUrl");
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = uri.getQueryParameter("downloadUrl");
        }

        String packageName = uri.getQueryParameter("packageName");
        String appId = uri.getQueryParameter("appId");
        String appName = uri.getQueryParameter("appName");
        // An explicit appId in the URI always forces authentication, even when isNeedAuth=false
        // was passed. Without one, the caller's default id is used.
        if (!TextUtils.isEmpty(appId)) {
            defaultAppId = appId;
            isNeedAuth = true;
        } else {
            appId = defaultAppId;
        }

        if (!TextUtils.isEmpty(appName)) {
            defaultAppName = appName;
        } else {
            appName = defaultAppName;
        }

        final String name = appName;
        final String url = downloadUrl;
        // The install check runs only when both a download URL and a package name are present. A
        // missing app shows the dialog on the UI thread and stops, so the scheme is not opened.
        if (downloadUrl != null && packageName != null) {
            if (!AppNameUtils.isInstalled(packageName)) {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(() -> showDownloadDialog(activity, name, url));
                }
                return;
            }
        }

        if (scheme != null) {
            // With authentication off or no app id, the scheme opens directly. With no scheme at
            // all, nothing happens.
            if (!isNeedAuth || TextUtils.isEmpty(appId)) {
                openUri(activity, scheme);
                return;
            }

            final String finalScheme = scheme;
            LightAppAccessReq action = new LightAppAccessReq(new Response.Callback<LightAppAccessReq.LightAppAccessParam>() {
                @Override
                protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                    String accessUrl = result.getUrl();
                    Uri accessUrlUri = Uri.parse(accessUrl);

                    // The ticket comes from the access URL's "ticket" query parameter. If it is
                    // absent, the literal text "null" is appended.
                    String ticket = accessUrlUri.getQueryParameter("ticket");

                    String schemeWithTicket;
                    if (finalScheme.contains("?")) {
                        schemeWithTicket = finalScheme + "&yzj_ticket=" + ticket;
                    } else {
                        schemeWithTicket = finalScheme + "?yzj_ticket=" + ticket;
                    }

                    openUri(activity, schemeWithTicket);
                }

                @Override
                protected void onError(NetworkException error) {
                    // On a request error the scheme is not opened and the user gets no feedback.
                    error.printStackTrace();
                }
            });

            // The request must carry the resolved appId before it is sent. The callback above then
            // runs when the response arrives.
            action.setAppid(appId);
            NetManager.getInstance().sendRequest(action);
        }
    }
}
