/*
 * Resends check-ins that were stored offline. loadPendingRescues reads the offline table, deletes
 * rows older than the cutoff from CheckInUtils.getTimeSixDaysAgo and returns the rest. The caller
 * then replays each row through the synchronous sign-in, sign-out or photo sign call and can
 * remove it with deleteRescue. Each replay logs the boolean from the model and returns it.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.data.database.DASignOfflineHelper;

import java.util.ArrayList;
import java.util.List;

import base.AppContext;
import app.checkin.CheckInUtils;
import logging.Logger;
import app.util2.AppUtils;

/**
 * 拯救离线数据 发起拯救离线数据
 */
public class DAttendRescueModel {
    private SignInModel signInModel;
    private SignOutModel signOutModel;
    private PhotoSignModel photoSignModel;

    private DASignOfflineHelper offlineHelper;

    /**
     * No listener is set on these models here; the rescue path reads only the boolean returned by
     * their sync calls.
     */
    public DAttendRescueModel(Context context) {
        offlineHelper = new DASignOfflineHelper(context, "");
        signInModel = new SignInModel(context);
        signOutModel = new SignOutModel(context);
        photoSignModel = new PhotoSignModel(context);
    }

    /**
     * Does nothing when no helper exists; the delete result is logged but not returned.
     */
    public void deleteRescue(DASignOfflineData datum) {
        if (null != offlineHelper) {
            boolean ok = offlineHelper.delelteItem(datum);
            Logger.info("DAttendRescueModel", "deleteRescueAttend: " + ok);
        }
    }

    /**
     * 获取离线表中的数据，删除过期的离线数据，并返回待拯救的数据
     */
    public List<DASignOfflineData> loadPendingRescues() {
        // Recreates the helper from the application context if it is missing, so the query below
        // always has a helper to use.
        if (null == offlineHelper) {
            offlineHelper = new DASignOfflineHelper(AppContext.get(), "");
        }
        long time = CheckInUtils.getTimeSixDaysAgo(System.currentTimeMillis());
        
        List<DASignOfflineData> pendingRescueList = new ArrayList<>();
        List<DASignOfflineData> allOfflineSigns = offlineHelper.queryAll();
        List<DASignOfflineData> overdueOfflineSigns = new ArrayList<>();
        if (!AppUtils.isCollectionEmpty(allOfflineSigns)) {
            for (DASignOfflineData data : allOfflineSigns) {
                // A row exactly at the cutoff still counts as pending; only strictly older rows
                // are deleted. With a cutoff of 1000, a row at 1000 stays and a row at 999 is
                // removed.
                if (data.time >= time) {
                    pendingRescueList.add(data);
                } else {
                    overdueOfflineSigns.add(data);
                }
            }
        }
        // Old rows are deleted one at a time through deleteRescue, each deletion is logged, and
        // none of them appear in the returned list.
        if (!AppUtils.isCollectionEmpty(overdueOfflineSigns)) {
            for (DASignOfflineData data : overdueOfflineSigns) {
                deleteRescue(data);
            }
        }
        return pendingRescueList;

    }

    public boolean signInRescue(DASignOfflineData data) {
        boolean ok = signInModel.signInSync(data.lat, data.lng, data.ssid,
                data.bssid, data.photoIds, data.xtoken, data.token,
                data.configId, data.feature, data.positionId);
        Logger.info("DAttendRescueModel", "signInRescue: " + ok);
        return ok;

    }

    public boolean signOutRescue(DASignOfflineData data) {
        boolean ok = signOutModel.signOutSync(data);
        Logger.info("DAttendRescueModel", "signOutRescue:" + ok);
        return ok;
    }

    public boolean signPhotoRescue(DASignOfflineData data) {
        // Offline clock-in type 5 is sent as photo sign type 1, and every other value is sent as
        // 2. For example, type 3 gives 2.
        int type = data.clockInType == 5 ? 1 : 2;
        boolean ok = photoSignModel.photoSignSync(type,
                data.feature, data.time, data.xtoken, data.token, data.configId, data.photoIds, data.attachment);
        Logger.info("DAttendRescueModel", "signPhotoRescue:" + ok);
        return ok;
    }

}
