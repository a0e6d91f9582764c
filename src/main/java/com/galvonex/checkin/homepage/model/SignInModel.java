/*
 * Sends location sign-ins to the sign-in path through SignRequest, in two ways. signIn queues the
 * request with NetManager and reports to the listener given to setSignInListener, turning a
 * success reply into a DAttendNetWrapBean with Gson. signInSync blocks the calling thread and
 * returns only whether the request succeeded, with no listener involved. Each callback reads the
 * listener field when the reply arrives, so a listener that is still null at that moment loses the
 * result.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;
import com.melvenix.android.domain.StatusAttachment;

import java.util.List;

import org.json.JSONObject;

/**
 * Location sign-in.
 */
public class SignInModel {

    public interface SignInListener {
        void onSignInSuccess(DAttendNetWrapBean data);

        void onSignInFailed(int type, String msg, double lat, double lng, String ssid,
                            String bssid, String time, String address, String configId,
                            List<StatusAttachment> photoList, String positionId, long configTime);
    }

    private final Context context;
    private SignInListener listener;

    public SignInModel(Context context) {
        this.context = context;
    }

    public void setSignInListener(SignInListener listener) {
        this.listener = listener;
    }

    /**
     * Sends a sign-in at the given place; the listener gets the record or the failure.
     */
    public void signIn(final double lat, final double lng, final String ssid, final String bssid,
                       final String feature, final String configId) {
        // Parameters are added after the listener is built; put skips null values, so a null ssid
        // or bssid is left out of the form rather than sent as "null".
        SignRequest request = new SignRequest(SignRequest.SIGN_IN, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (listener != null) {
                    listener.onSignInSuccess(new Gson().fromJson(result.toString(), DAttendNetWrapBean.class));
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (listener != null) {
                    // The failure carries back what was sent, with the device clock in
                    // milliseconds as a string for the time, feature in the address slot, and no
                    // photos, position or config time (null, null, 0).
                    listener.onSignInFailed(e.getErrorCode(), e.getErrorMessage(), lat, lng, ssid, bssid,
                            String.valueOf(System.currentTimeMillis()), feature, configId, null, null, 0);
                }
            }
        }).put("latitude", lat)
                .put("longitude", lng)
                .put("ssid", ssid)
                .put("bssid", bssid)
                .put("featureName", feature)
                .put("configId", configId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Sends a sign-in and waits for the answer, on the calling thread; true when the server took it.
     */
    public boolean signInSync(double lat, double lng, String ssid, String bssid, String photoIds,
                              String xtoken, String token, String configId, String feature, String positionId) {
        // With no listener, the answer is read from performRequest directly; unlike signIn, this
        // also sends photo ids, both tokens and the position id.
        SignRequest request = new SignRequest(SignRequest.SIGN_IN, null)
                .put("latitude", lat)
                .put("longitude", lng)
                .put("ssid", ssid)
                .put("bssid", bssid)
                .put("photoIds", photoIds)
                .put("xtoken", xtoken)
                .put("token", token)
                .put("configId", configId)
                .put("featureName", feature)
                .put("positionId", positionId);
        return NetManager.getInstance().performRequest(request).isSuccess();
    }
}
