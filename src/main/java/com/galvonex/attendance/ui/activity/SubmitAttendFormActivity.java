package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.ui.SwipeBackActivity;

/**
 * The clock-in form: remark, place and photo of a clock-in before it is sent.
 */
public class SubmitAttendFormActivity extends SwipeBackActivity {

    public static void start(Activity activity, DAttendBtnState btnState, int clockAttendType, int clockTimeDiff,
                             String address, String addrDescribe, String placeName, YZJLocation location,
                             long clockTime, String remark, SAClockSetting setting, String groupId, int groupVersion,
                             String formData, boolean needSyncClock, boolean faceChecked,
                             boolean autoOfflineInsertAttendData, int requestCode, String excepReason) {
        Intent intent = new Intent(activity, SubmitAttendFormActivity.class)
                .putExtra("attend_state", btnState)
                .putExtra("clockAttendType", clockAttendType)
                .putExtra("clockTimeDiff", clockTimeDiff)
                .putExtra("address", address)
                .putExtra("addrDescribe", addrDescribe)
                .putExtra("placeName", placeName)
                .putExtra("location", location)
                .putExtra("clockTime", clockTime)
                .putExtra("remark", remark)
                .putExtra("setting", setting)
                .putExtra("groupId", groupId)
                .putExtra("groupVersion", groupVersion)
                .putExtra("formData", formData)
                .putExtra("needSyncClock", needSyncClock)
                .putExtra("faceChecked", faceChecked)
                .putExtra("autoOfflineInsertAttendData", autoOfflineInsertAttendData)
                .putExtra("excepReason", excepReason);
        activity.startActivityForResult(intent, requestCode);
    }
}
