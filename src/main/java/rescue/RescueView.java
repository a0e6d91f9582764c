/*
 * Binds an Activity's list, count line and upload button to offline sign records. showRescueList
 * must run first: it creates the adapter that markUploading, removeItem and updateUploadState use,
 * and until then those three calls do nothing. The count comes from a given list in
 * updateFailedCount, or from the adapter after an upload result.
 */
package rescue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DAttendRescueAdapter;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.checkin.homepage.RescueUploadResult;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;


/**
 * The rescue screen's views: the list of offline signs, the count still not uploaded and the
 * upload button. A tapped row opens the screen's delete dialog.
 */
public class RescueView {

    private final Activity activity;
    private final RecyclerView listView;
    private final TextView countView;
    private final View uploadButton;
    /**
     * Null until showRescueList runs, and replaced by a new adapter on each later call.
     */
    private DAttendRescueAdapter adapter;

    public RescueView(Activity activity) {
        this.activity = activity;
        // Views are looked up once here, so the activity's content view must already be set.
        listView = activity.findViewById(R.id.rv_daily_attend_rescue);
        countView = activity.findViewById(R.id.tv_rescue_failed_count);
        uploadButton = activity.findViewById(R.id.btn_upload_all_failed_attend);
        listView.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void showRescueList(List<DASignOfflineData> list) {
        // A null list becomes an empty one. A tapped row reaches showRescueDialog only when the
        // host is a DailyAttendRescueActivity; in any other host taps are ignored.
        adapter = new DAttendRescueAdapter(list == null ? new ArrayList<>() : list, data -> {
            if (activity instanceof DailyAttendRescueActivity) {
                ((DailyAttendRescueActivity) activity).showRescueDialog(data);
            }
        });
        listView.setAdapter(adapter);
    }

    /** Shows how many signs of the list are not uploaded yet; none hides the line. */
    public void updateFailedCount(List<DASignOfflineData> list) {
        int count = 0;
        if (list != null) {
            for (DASignOfflineData data : list) {
                // Every record whose uploadState is not 2 is counted: states 0, 2, 1 give a count
                // of 2.
                if (data.uploadState != 2) {
                    count++;
                }
            }
        }
        showCount(count);
    }

    private void showCount(int count) {
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The text is set even while hidden, so it is already current once the line becomes
        // visible.
        countView.setText(activity.getString(R.string.tip_not_all_daily_attend_success, String.valueOf(count)));
    }

    public void markUploading() {
        if (adapter != null) {
            adapter.markPendingUploads();
        }
    }

    public void removeItem(DASignOfflineData data) {
        if (adapter != null) {
            adapter.removeItem(data);
        }
    }

    public void updateUploadState(RescueUploadResult result) {
        if (adapter != null) {
            adapter.updateUploadState(result);
            // After an upload result the count comes from the adapter's own records, not from a
            // list passed in.
            showCount(adapter.getUnuploadedCount());
        }
    }

    public void setUploadEnabled(boolean enabled) {
        uploadButton.setEnabled(enabled);
    }
}
