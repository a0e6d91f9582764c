package com.galvonex.optimize.file.validity;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppGlobals;
import app.util2.ToastUtils;

/**
 * Asks the file service whether a stored file can still be had (it may have expired or been
 * removed) before it is downloaded; only then the download runs.
 */
public final class FileValidityChecker {

    private FileValidityChecker() {
    }

    public static void check(String fileId, final Runnable onValid) {
        String body;
        try {
            body = new JSONObject().put("fileId", fileId).toString();
        } catch (JSONException e) {
            return;
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/docrest/file/validity", body, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                onValid.run();
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(AppGlobals.getApplication(), AppGlobals.getApplication().getString(R.string.im_file_expired));
            }
        }));
    }
}
