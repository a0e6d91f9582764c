/*
 * Sends the field sign-out using the request from SignOutModel.newRequest, and wraps the screen's
 * listener in a keeper listener. The keeper passes success straight on. On failure it first stores
 * a DASignOfflineData row when a token came back, then forwards the same failure, so the row
 * already exists when the screen hears of the failure.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.text.TextUtils;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.network.NetManager;


/**
 * Sends the field sign-out of the sign-out screen. A failure that comes with an offline token is
 * also kept in the offline table, for the rescue screen to send again.
 */
public class SignOutPresenter {

    private final Activity activity;
    private SignOutModel.SignOutListener listener;

    public SignOutPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(SignOutModel.SignOutListener listener) {
        this.listener = listener;
    }

    public void signOut(String removeRecordId, double lat, double lng, String photoIds, String feature,
                        String featureDetail, String remark, String configId, YZJLocation location) {
        // Built on each call and captured by newRequest, while listener is read only when the
        // reply comes.
        SignOutModel.SignOutListener keeper = new SignOutModel.SignOutListener() {
            @Override
            public void onSignOutSuccess(DAttendNetWrapBean data) {
                if (listener != null) {
                    listener.onSignOutSuccess(data);
                }
            }

            @Override
            public void onSignOutFailed(int errorCode, String errMsg, double longitude, double latitude,
                                        String failRecordId, String location, String realFeatureDesc,
                                        String photoIds, String configId, String token, long signTime) {
                // Only failures that carry a token are stored; a wrong-clock error or a failed
                // token fetch gives a null token, and nothing is kept.
                if (!TextUtils.isEmpty(token)) {
                    DASignOfflineData data = new DASignOfflineData();
                    // The record id is the UUID newRequest made for this failure; signOutSync
                    // later sends it back as recordId.
                    data.id = failRecordId;
                    // Marks the row as a sign-out among the offline signs.
                    data.clockInType = DASignOfflineData.TYPE_SIGN_OUT;
                    data.lat = latitude;
                    data.lng = longitude;
                    data.feature = location;
                    data.featureDetail = realFeatureDesc;
                    data.photoIds = photoIds;
                    data.configId = configId;
                    data.token = token;
                    data.time = signTime;
                    new DailyAttendPersistenceModel(activity).insertOfflineSign(data);
                }
                if (listener != null) {
                    listener.onSignOutFailed(errorCode, errMsg, longitude, latitude, failRecordId, location,
                            realFeatureDesc, photoIds, configId, token, signTime);
                }
            }
        };
        // Adds the screen's own fields; put drops any null, such as accuracy when there is no
        // location.
        SignRequest request = SignOutModel.newRequest(keeper, lat, lng, feature, featureDetail, photoIds, configId)
                .put("removeRecordId", removeRecordId)
                .put("remark", remark)
                .put("accuracy", location == null ? null : location.getAccuracy());
        NetManager.getInstance().sendRequest(request);
    }
}
