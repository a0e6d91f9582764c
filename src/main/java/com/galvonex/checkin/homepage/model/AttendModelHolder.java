/*
 * Bundles a context with a DailyAttendPersistenceModel that is built from that same context at
 * construction, so a model can reach both through one object.
 */
package com.galvonex.checkin.homepage.model;

import android.content.Context;

public class AttendModelHolder {
    private Context context;
    private DailyAttendPersistenceModel persistenceModel;

    AttendModelHolder(Context context) {
        this.context = context;
        this.persistenceModel = new DailyAttendPersistenceModel(context);
    }

    public Context getContext() {
        return context;
    }

    DailyAttendPersistenceModel getPersistenceModel() {
        return persistenceModel;
    }
}
