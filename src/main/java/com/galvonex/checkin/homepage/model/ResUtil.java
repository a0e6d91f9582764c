package com.galvonex.checkin.homepage.model;

import android.app.Activity;

import com.galvonex.checkin.data.PictureSignBean;

import app.checkin.map.LoadingHelper;

/**
 * The name the photo sign-in screen uses for {@link AttendSignController}. It hands the outcome of
 * a photo sign to the screen under the names the screen implements.
 */
public class ResUtil extends AttendSignController {

    private PhotoSignModel.PhotoSignListener callback;

    public ResUtil(Activity context) {
        super(context);
    }

    @Override
    public void setPhotoSignCallback(PhotoSignModel.PhotoSignListener callback) {
        super.setPhotoSignCallback(callback);
        this.callback = callback;
    }

    @Override
    public void onPhotoSignResult(PictureSignBean pictureSignBean) {
        callback.onPhotoSignSuccess(pictureSignBean);
    }

    @Override
    public void onNoPermission() {
        LoadingHelper.dismissLoading();
        callback.onNoPermission();
    }

    @Override
    public void onPhotoSignFailed(int errorCode, String msg, PictureSignBean bean) {
        LoadingHelper.dismissLoading();
        callback.onPhotoSignFailed(errorCode, msg, bean);
    }
}
