/*
 * Wraps the database helpers used for daily check-ins. Accepted signs and offline signs each have
 * their own table, written one row at a time and read back whole. Insert errors are caught and
 * logged at debug level, so callers get no sign that a write failed.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

import com.galvonex.checkin.data.database.DASignData;
import com.galvonex.checkin.data.database.DASignHelper;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.data.database.DASignOfflineHelper;
import com.galvonex.checkin.data.database.DASignPointHelper;
import com.galvonex.checkin.data.database.DSignConfigOfflineHelper;

import java.util.List;

import logging.Logger;

/**
 * 每日签到数据持久化部分
 */
public class DailyAttendPersistenceModel {

    // 签到表
    private DASignHelper signDb; // 在线数据
    private DASignPointHelper pointDb;

    // 离线数据
    private DASignOfflineHelper offlineDb;
    private DSignConfigOfflineHelper configDb;

    /**
     * Every helper is built from the same context; the sign, config and offline helpers also
     * receive an empty string as their second argument.
     */
    public DailyAttendPersistenceModel(Context context) {
        signDb = new DASignHelper(context, "");
        pointDb = new DASignPointHelper(context);
        configDb = new DSignConfigOfflineHelper(context, "");
        offlineDb = new DASignOfflineHelper(context, "");
    }

    void insertSign(DASignData data) {
        try {
            signDb.insert(data);
            Logger.debug("DailyAttendPersistenceModel",
                    "insertSign success: data=" + data.toString());
        } catch (Exception e) {
            Logger.debug("DailyAttendPersistenceModel",
                    "insertSign failed: " + e);
        }
    }

    void insertOfflineSign(DASignOfflineData data) {
        try {
            offlineDb.insert(data);
            Logger.debug("DailyAttendPersistenceModel",
                    "insertSignOffline success.");
        } catch (Exception e) {
            Logger.debug("DailyAttendPersistenceModel",
                    "insertSignOffline failed: " + e);
        }
    }

    /**
     * Returns whatever the helper's queryAll gives, with no filtering; DailyAttendModel filters
     * the rows by time.
     */
    List<DASignData> querySigns() {
        return signDb.queryAll();
    }

    List<DASignOfflineData> queryOfflineSigns() {
        return offlineDb.queryAll();
    }
}
