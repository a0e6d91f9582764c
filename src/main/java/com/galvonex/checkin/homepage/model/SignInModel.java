package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.domain.StatusAttachment;

import java.util.List;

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
     * Sends a sign-in and waits for the answer, on the calling thread; true when the server took it.
     */
    public boolean signInSync(double lat, double lng, String ssid, String bssid, String photoIds,
                              String xtoken, String token, String configId, String feature, String positionId) {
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
