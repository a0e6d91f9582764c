package com.galvonex.checkin.homepage;

import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

public class DailyAttendRecordAdapter extends MultiItemTypeAdapter<DASignFinalData> {

    private final static Object lock = new Object();

    /**
     * The id is the position, so ids stay stable only while the item order does not change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Passes null for both base-class arguments.
     */
    protected DailyAttendRecordAdapter() {
        super(null, null);
    }
}
