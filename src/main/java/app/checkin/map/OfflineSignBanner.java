/*
 * Shows a tip bar on the host activity while the offline clock-in cache holds entries, with their
 * count in the text, and opens the rescue screen when its action view is tapped. refresh reads the
 * cache each time it runs; refreshIfVisible only does so while the bar is shown, so it can hide
 * the bar or update its count but never reveal it.
 */
package app.checkin.map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sjyl.yzj.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.checkin.homepage.OfflineSignCache;

import java.util.List;

import app.util2.AppUtils;

public class OfflineSignBanner implements View.OnClickListener {
    private TextView tipText;
    private TextView actionView;
    private RelativeLayout container;

    /**
     * The activity's layout must contain all three views; without the action view, setting the
     * click listener fails.
     */
    public OfflineSignBanner(Activity activity) {
        container = activity.findViewById(R.id.rl_daily_attend_rescue_tips);
        tipText = activity.findViewById(R.id.tv_daily_attend_rescue_tips);
        actionView = activity.findViewById(R.id.tv_daily_attend_rescue_action);
        actionView.setOnClickListener(this);
    }

    public void refresh() {
        List<DASignOfflineData> list = OfflineSignCache.getInstance().getOfflineList();
        // A null or empty list counts as 0, which hides the bar.
        int count = (AppUtils.isCollectionEmpty(list)) ? 0 : list.size();
        updateVisibility(count);
    }

    private void updateVisibility(int count) {
        boolean visible = (count > 0);
        container.setVisibility((visible) ? View.VISIBLE : View.GONE);
        if(visible) {
            showCount(count);
        }
    }

    private void showCount(int count) {
        String msg = AppUtils.getString(R.string.tip_not_all_daily_attend_success);
        // The count is passed as a string, so the format text must take it as %s; for example 3 is
        // shown as "3".
        String result = String.format(msg, String.valueOf(count));
        tipText.setText(result);
    }

    public void refreshIfVisible() {
        if(container.getVisibility() == View.VISIBLE) {
            refresh();
        }
    }

    @Override
    public void onClick(View view) {
        if(view == actionView) {
            // Only the action view opens the rescue screen, started from the view's own context.
            view.getContext().startActivity(new Intent(view.getContext(), DailyAttendRescueActivity.class));
        }
    }
}
