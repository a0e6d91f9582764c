/*
 * Keeps the day's check-in records for the home page activity. Accepted signs and offline signs go
 * into separate tables through the persistence model. loadRecords merges both tables back into one
 * time-ordered list of DASignFinalData rows, each carrying an offline flag. As photo sign
 * listener, this model stores the attachment id and picture bean from an upload for later reads,
 * and reports done and result events to the activity as success. Each save method returns the row
 * it built even if the insert failed, because the persistence model only logs insert errors.
 */
package com.galvonex.checkin.homepage.model;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 每日签到Model
 */
public class DailyAttendModel implements PhotoSignModel.PhotoSignListener {
    DailyAttendHomePageActivity presenter;

    DailyLocationProvider locationProvider;

    /**
     * Set by onPhotoUploaded; stays null until an upload has been reported.
     */
    private String photoId;
    private PictureSignBean picSignBean;
    private AttendModelHolder holder;

    public DailyAttendModel(DailyAttendHomePageActivity presenter) {
        this.presenter = presenter;
        this.holder = new AttendModelHolder(presenter);
    }

    @Override
    public void onPhotoSignDone() {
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
     * Location failures arrive here from DailyAttendLocationListener, and nothing is done with
     * them.
     */
    void onLocationFailed() {
    }

    public PictureSignBean getPicSignBean() {
        return picSignBean;
    }

    public String getPhotoId() {
        return photoId;
    }

    /**
     * The signs kept since dayStart, the accepted ones and those waiting offline, oldest first.
     */
    public List<DASignFinalData> loadRecords(long dayStart) {
        List<DASignFinalData> list = new ArrayList<>();
        for (DASignData d : holder.getPersistenceModel().querySigns()) {
            if (d.time >= dayStart) {
                list.add(row(d.id, d.time, d.clockInType, d.feature, false));
            }
        }
        for (DASignOfflineData d : holder.getPersistenceModel().queryOfflineSigns()) {
            if (d.time >= dayStart) {
                list.add(row(d.id, d.time, d.clockInType, d.feature, true));
            }
        }
        Collections.sort(list, new Comparator<DASignFinalData>() {
            @Override
            public int compare(DASignFinalData a, DASignFinalData b) {
                return Long.compare(a.time, b.time);
            }
        });
        return list;
    }

    /** Keeps a sign the server accepted; answers its row. */
    public DASignFinalData saveSign(DAttendNetWrapBean bean) {
        DASignData data = new DASignData();
        data.id = bean.id;
        data.time = bean.time;
        data.lat = bean.lat;
        data.lng = bean.lng;
        data.feature = bean.feature;
        data.featureDetail = bean.featureDetail;
        data.clockInType = bean.clockInType;
        holder.getPersistenceModel().insertSign(data);
        return row(data.id, data.time, data.clockInType, data.feature, false);
    }

    /** Keeps a sign to be sent again later; answers its row. */
    public DASignFinalData saveOfflineSign(DASignOfflineData data) {
        holder.getPersistenceModel().insertOfflineSign(data);
        return row(data.id, data.time, data.clockInType, data.feature, true);
    }

    /** Keeps a photo sign, accepted or offline; answers its row. */
    public DASignFinalData savePhotoSign(PictureSignBean bean) {
        if (!bean.isSignOffline()) {
            DAttendNetWrapBean sign = new DAttendNetWrapBean();
            sign.id = bean.getRecordId();
            sign.time = bean.getTime();
            sign.clockInType = bean.getType();
            sign.feature = bean.getFeature();
            return saveSign(sign);
        }
        DASignOfflineData data = new DASignOfflineData();
        data.id = bean.getRecordId();
        data.time = bean.getTime();
        data.clockInType = bean.getType();
        data.feature = bean.getFeature();
        data.photoIds = bean.getPhotoIds();
        data.configId = bean.getConfigId();
        data.token = bean.getToken();
        return saveOfflineSign(data);
    }

    /**
     * Builds the row shape shared by loadRecords and the save methods, so freshly saved rows and
     * reloaded rows look alike.
     */
    private static DASignFinalData row(String id, long time, int type, String feature, boolean offline) {
        DASignFinalData row = new DASignFinalData();
        row.id = id;
        row.time = time;
        row.clockInType = type;
        row.feature = feature;
        row.offline = offline;
        return row;
    }
}
