/*
 * Provides helpers for the offline sign-record list. They show a one-item delete dialog that
 * forwards the chosen record to the rescue presenter, find a record's position by id, and compute
 * a cutoff timestamp six days before a given time. The methods are static and share no state.
 */
package app.checkin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sjyl.yzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DAttendRescuePresenter;

import java.util.Date;
import java.util.List;

import focuspush.FocusPushSettings;
import app.util2.AppUtils;

/**
 * description: 签到工具类
 */
public class CheckInUtils {

    public static void showDeleteDialog(final Activity activity,
                                        final DASignOfflineData record,
                                        final DAttendRescuePresenter rescuePresenter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final String deleteStr = AppUtils.getString2(R.string.delete);
        final String[] items = new String[]{
                deleteStr
        };
        // The tapped item is matched by its label; only the delete label acts, and a null
        // presenter makes the tap a no-op.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.equals(items[which], deleteStr)) {
                    if (rescuePresenter != null) {
                        rescuePresenter.deleteExceptionAttend(record);
                    }
                }
            }
        });
        // The dialog is shown first and then handed to the care service.
        ICareService.Companion.getInstance().assistAlertDialog(builder.show());
    }

    public static void showRescueDialog(Activity activity, DASignOfflineData record,
                                        DAttendRescuePresenter rescuePresenter) {
        showDeleteDialog(activity, record, rescuePresenter);
    }

    /**
     * Returns the index of the first record whose id equals the given id; an empty id, an empty
     * list or no match gives -1.
     */
    public static int indexOfById(List<DASignOfflineData> offlineDatas,
                                  String id) {
        if (TextUtils.isEmpty(id) || AppUtils.isCollectionEmpty(offlineDatas))
            return -1;

        int len = offlineDatas.size();
        for (int i = 0; i < len; i++) {
            if (TextUtils.equals(id, offlineDatas.get(i).id))
                return i;
        }
        return -1;
    }

    public static long getTimeSixDaysAgo(long currentTime) {
        // 518400000 ms is 6 × 86,400,000 ms; the shifted date is passed through
        // FocusPushSettings.normalizeDate before its millis are returned.
        Date date = new Date(currentTime - 518400000L);
        date = FocusPushSettings.normalizeDate(date);
        return date.getTime();
    }

}
