/*
 * Pairs one offline record with whether the server took it. DatabaseLocks builds one for each
 * record and posts it inside an AttendUploadEvent.
 */
package com.galvonex.checkin.homepage;

import com.galvonex.checkin.data.database.DASignOfflineData;

/**
 * The outcome of sending one offline sign again.
 */
public class RescueUploadResult {

    private final DASignOfflineData data;
    private final boolean success;

    public RescueUploadResult(DASignOfflineData data, boolean success) {
        this.data = data;
        this.success = success;
    }

    public DASignOfflineData getData() {
        return data;
    }

    public boolean isSuccess() {
        return success;
    }
}
