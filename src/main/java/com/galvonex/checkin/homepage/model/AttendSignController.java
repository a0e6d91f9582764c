/*
 * Sits between a screen and the sign-out, sign-in and photo sign models. The constructor registers
 * this controller as listener of all three. A submission first shows a loading dialog and then
 * starts the model call. Each model result dismisses that dialog, except onPhotoSignResult, and
 * passes the same arguments to the callback the screen supplied. Successful sign-in and sign-out
 * also vibrate the device for 200 ms and ask the shared StatusRefresher to refresh before the
 * screen is told. The screen must set its callbacks before submitting, because the forwarding
 * methods call them without a null check.
 */
package com.galvonex.checkin.homepage.model;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.melvenix.android.domain.StatusAttachment;
import com.sjyl.yzj.R;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.utils.StatusRefresher;

import java.util.List;

import app.checkin.map.LoadingHelper;

public class AttendSignController implements SignInModel.SignInListener,
        SignOutModel.SignOutListener,
        PhotoSignModel.PhotoSignListener {

    private Activity activity;

    private SignInModel signInModel;
    private SignOutModel signOutModel;
    private PhotoSignModel photoSignModel;

    private SignInModel.SignInListener signInCallback;

    private SignOutModel.SignOutListener signOutCallback;

    private PhotoSignModel.PhotoSignListener photoSignCallback;

    /**
     * Each model gets this controller as its listener here, so results from all three models reach
     * the overrides below rather than going straight to the screen.
     */
    public AttendSignController(Activity context) {
        this.activity = context;
        signInModel = new SignInModel(context);
        signInModel.setSignInListener(this);
        signOutModel = new SignOutModel(context);
        signOutModel.setSignOutListener(this);
        photoSignModel = new PhotoSignModel(context);
        photoSignModel.setPhotoSignListener(this);
    }

    /**
     * Uses the system vibrator service; when the service lookup returns null, the buzz is skipped
     * instead of failing.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200);
        }
    }

    @Override
    public void onSignOutDone() {
        LoadingHelper.dismissLoading();
        signOutCallback.onSignOutDone();
    }

    @Override
    public void onSignInSuccess(DAttendNetWrapBean data) {
        LoadingHelper.dismissLoading();
        vibrate();
        refreshAttendStatus();
        signInCallback.onSignInSuccess(data);
    }

    @Override
    public void onSignInFailed(int type, String msg, double lat, double lng, String ssid,
                  String bssid, String time, String address, String configId,
                  List<StatusAttachment> photoList, String positionId, long configTime) {
        LoadingHelper.dismissLoading();;
        signInCallback.onSignInFailed(type, msg, lat, lng, ssid, bssid, time, address, configId, photoList, positionId, configTime);
    }

    @Override
    public void onSignOutFailed(int type, String btnMsg, double lat, double lng,
                   String address, String bssid, String ssid,
                   String configTime, String currentTime, String xtoken, long updateTime) {
        LoadingHelper.dismissLoading();
        signOutCallback.onSignOutFailed(type, btnMsg, lat, lng, address, bssid, ssid, configTime, currentTime, xtoken, updateTime);
    }

    @Override
    public void onSignOutSuccess(DAttendNetWrapBean data) {
        LoadingHelper.dismissLoading();
        vibrate();
        refreshAttendStatus();
        signOutCallback.onSignOutSuccess(data);
    }

    /**
     * Shows the loading dialog, then hands every argument unchanged to the sign-out model. The
     * outcome returns through onSignOutSuccess, onSignOutFailed or onSignOutDone, and each of
     * these dismisses the dialog.
     */
    public void submitLocationSign(String feature, double lat, double lng,
                                   String ssid,
                                   String bssid, String photos, String configTime, String positionId, YZJLocation location) {

        // The cancel handler does nothing, so only the dismiss calls in the result methods close
        // this dialog.
        LoadingHelper.showLoading(activity, R.string.mobilesign_checking, false, new LoadingHelper.LoadingCancelCallback() {
            @Override
            public void onCancel() {
            }
        });
        signOutModel.signOut(feature, lat, lng, ssid, bssid, photos, configTime, positionId, location);
    }

    /**
     * Follows the same pattern as submitLocationSign, but the photo sign model reports back
     * through onPhotoSignDone or onPhotoUploaded, and both of these dismiss the dialog.
     */
    public void submitPhotoSign(String photoInfo, String feature, int attachmentId, String xtoken, String positionId, long configTime) {

        LoadingHelper.showLoading(activity, R.string.mobilesign_checking, false, new LoadingHelper.LoadingCancelCallback() {
            @Override
            public void onCancel() {
            }
        });
        photoSignModel.photoSign(photoInfo, feature, attachmentId, xtoken, positionId, configTime);
    }

    private void refreshAttendStatus() {
        StatusRefresher.getInstance().refresh();
    }

    public void setSignOutCallback(SignOutModel.SignOutListener callback) {
        this.signOutCallback = callback;
    }

    @Override
    public void onPhotoSignDone() {
        LoadingHelper.dismissLoading();
        photoSignCallback.onPhotoSignDone();
    }

    @Override
    public void onPhotoUploaded(int photoNum, String attachmentId, PictureSignBean pictureSignBean) {
        LoadingHelper.dismissLoading();
        photoSignCallback.onPhotoUploaded(photoNum, attachmentId, pictureSignBean);
    }

    @Override
    public void onPhotoSignResult(PictureSignBean pictureSignBean) {
        photoSignCallback.onPhotoSignResult(pictureSignBean);
    }

    public void setPhotoSignCallback(PhotoSignModel.PhotoSignListener callback) {
        this.photoSignCallback = callback;
    }
}
