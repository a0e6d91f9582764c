// Stand-in for the Tencent Meeting SDK (native, not served): starting a meeting hands over to the
// Tencent Meeting app when the device has it, and says it is missing otherwise.
package com.galvonex.meeting.tencent;

import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

public final class TencentMeetingHelper {

    static final String APP_PACKAGE = "com.tencent.wemeet.app";

    private TencentMeetingHelper() {
    }

    public static void start(FragmentActivity activity) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(APP_PACKAGE);
        if (launch != null) {
            activity.startActivity(launch);
        } else {
            Toast.makeText(activity, "Tencent Meeting is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
