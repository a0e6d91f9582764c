package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;

/**
 * 每日签到Model
 */
public class DailyAttendModel implements PhotoSignModel.PhotoSignListener {
    /**
     * Package fields that DailyAttendLocationListener reads directly.
     */
    DailyAttendHomePageActivity presenter;

    DailyLocationProvider locationProvider;

    private String photoId;
    private PictureSignBean picSignBean;


    @Override
    public void onPhotoSignDone() {
        // Done and result both report plain success to the presenter. The bean is not passed
        // along.
        presenter.onPhotoSignCallback(true, null);
    }

    @Override
    public void onPhotoUploaded(int photoNum, String attachmentId, PictureSignBean pictureSignBean) {
        // 拍照签到用到的字段
        photoId = attachmentId;
        picSignBean = pictureSignBean;
    }

    @Override
    public void onPhotoSignResult(PictureSignBean pictureSignBean) {
        presenter.onPhotoSignCallback(true, null);
    }

    /**
     * Location failures are ignored by this model.
     */
    void onLocationFailed() {
    }

    public PictureSignBean getPicSignBean() {
        return picSignBean;
    }

    public String getPhotoId() {
        return photoId;
    }

}
