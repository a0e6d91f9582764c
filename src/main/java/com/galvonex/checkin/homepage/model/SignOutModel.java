/*
 * Builds and sends field sign-outs. newRequest makes the shared sign-out request and its reply
 * handling, which signOut here and SignOutPresenter both use. signOut adds Wi-Fi, position and
 * accuracy fields and queues the request with NetManager, while signOutSync resends a stored
 * offline sign on the calling thread and returns only success. On failure the handler may fetch a
 * clock token first, so the failure callback can arrive later than the reply; both the success
 * path and fail() end with onSignOutDone.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

import app.util2.AppUtils;
import attendance.ClockTokenFetcher;

/**
 * Outside (field) sign-out.
 */
public class SignOutModel {

    /** Error code of a sign whose time the server does not accept. */
    static final int CODE_TIME_WRONG = 1006;

    public interface SignOutListener {
        void onSignOutSuccess(DAttendNetWrapBean data);

        /**
         * A failed sign-out. With a token the sign may be kept offline under failRecordId and sent
         * again later.
         */
        void onSignOutFailed(int errorCode, String errMsg, double longitude, double latitude,
                             String failRecordId, String location, String realFeatureDesc,
                             String photoIds, String configId, String token, long signTime);

        default void onSignOutDone() {
        }
    }

    private final Context context;
    /**
     * Captured by newRequest when signOut builds the request, so a listener set afterwards does
     * not get that request's outcome.
     */
    private SignOutListener listener;

    public SignOutModel(Context context) {
        this.context = context;
    }

    public void setSignOutListener(SignOutListener listener) {
        this.listener = listener;
    }

    public void signOut(String feature, double lat, double lng, String ssid, String bssid,
                        String photos, String configTime, String positionId, YZJLocation location) {
        // featureDetail goes in as null, and since SignRequest.put skips nulls it is not sent;
        // accuracy is likewise left out when there is no location.
        SignRequest request = newRequest(listener, lat, lng, feature, null, photos, configTime)
                .put("ssid", ssid)
                .put("bssid", bssid)
                .put("positionId", positionId)
                .put("accuracy", location == null ? null : location.getAccuracy());
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Sends an offline sign-out again and waits, on the calling thread; true when the server took it.
     */
    public boolean signOutSync(DASignOfflineData data) {
        // Sends the stored record id, token and original sign time instead of current ones,
        // alongside the place and photos of the failed attempt.
        SignRequest request = new SignRequest(SignRequest.SIGN_OUT, null)
                .put("recordId", data.id)
                .put("featureName", data.feature)
                .put("featureDetail", data.featureDetail)
                .put("latitude", data.lat)
                .put("longitude", data.lng)
                .put("photoIds", data.photoIds)
                .put("configId", data.configId)
                .put("token", data.token)
                .put("time", data.time);
        return NetManager.getInstance().performRequest(request).isSuccess();
    }

    /**
     * A sign-out request that tells the listener the record on success. On a failure other than a
     * wrong clock (1006) it asks for a clock token, so the sign can be kept offline under a new
     * record id; without one the failure carries no token.
     */
    static SignRequest newRequest(final SignOutListener listener, final double lat, final double lng,
                                  final String feature, final String featureDetail,
                                  final String photoIds, final String configId) {
        return new SignRequest(SignRequest.SIGN_OUT, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (listener != null) {
                    listener.onSignOutSuccess(new Gson().fromJson(result.toString(), DAttendNetWrapBean.class));
                    // Done is signalled after success here and after each failure in fail.
                    listener.onSignOutDone();
                }
            }

            @Override
            protected void onFail(final NetworkException e) {
                // The listener is the one passed to newRequest; with none, the failure is dropped
                // before any token fetch starts.
                if (listener == null) {
                    return;
                }
                // A wrong-clock error skips the token fetch: the failure goes out with no token
                // and the device time, so callers that need a token to keep a sign offline do not
                // keep it.
                if (e.getErrorCode() == CODE_TIME_WRONG) {
                    fail(e, null, System.currentTimeMillis());
                    return;
                }
                ClockTokenFetcher.fetch(new ClockTokenFetcher.Callback() {
                    @Override
                    public void onToken(DAttendClockTokenBean data) {
                        // A null token bean falls back to the device clock; otherwise the token's
                        // own time becomes the sign time. Example: a 500 error followed by a token
                        // bean with time T gives fail(e, its token, T).
                        fail(e, data == null ? null : data.getToken(), data == null ? System.currentTimeMillis() : data.getTime());
                    }

                    @Override
                    public void onError(NetworkException exception) {
                        fail(e, null, System.currentTimeMillis());
                    }
                });
            }

            private void fail(NetworkException e, String token, long time) {
                // Each failure gets a fresh UUID as its record id; longitude is passed before
                // latitude to match the listener's parameter order.
                listener.onSignOutFailed(e.getErrorCode(), e.getErrorMessage(), lng, lat, AppUtils.generateUuid(),
                        feature, featureDetail, photoIds, configId, token, time);
                listener.onSignOutDone();
            }
        }).put("latitude", lat)
                .put("longitude", lng)
                .put("featureName", feature)
                .put("featureDetail", featureDetail)
                .put("photoIds", photoIds)
                .put("configId", configId);
    }
}
