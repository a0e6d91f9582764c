/*
 * Renders SAttendHomeAdapter rows in a real RecyclerView inside a bare activity and checks their
 * texts and callbacks. The stub listener appends each callback it receives to calls, allows
 * updating only at index 1 and reports overtime as collapsed. show puts a fresh adapter over the
 * given rows in one mode, lays the list out at a fixed size and idles the main looper. After that,
 * child position equals row position for every row. The default time zone is fixed at GMT+8, so
 * the epoch times below render as the stated clock times.
 */
package com.galvonex.attendance.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.attendance.data.ClockInData;
import com.google.gson.Gson;
import com.sjyl.yzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import app.core.AppGlobals;
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SAttendHomeAdapterTest {

    /**
     * Holds the callbacks in the order they arrive; the tests compare the whole list, so both
     * order and count matter.
     */
    private final List<String> calls = new ArrayList<>();
    private RecyclerView list;

    private final SAttendHomeAdapter.ClockActionListener listener = new SAttendHomeAdapter.ClockActionListener() {
        @Override
        public boolean canUpdateClock(ClockInData data, int index) {
            // Only the row at index 1 may be updated. This is why row 0 hides its update label
            // while row 1's label reports "update OUT".
            return index == 1;
        }

        @Override
        public void onUpdateClock(ClockInData data) {
            calls.add("update " + data.getType());
        }

        @Override
        public void onPhotoClick(ClockInData data) {
            calls.add("photo");
        }

        @Override
        public void onSignItemClick() {
            calls.add("sign");
        }

        @Override
        public void onOverTimeItemClick(ClockInData data) {
            calls.add("overtime");
        }

        @Override
        public void onOverTimeExpand(boolean isOpen) {
            calls.add("expand " + isOpen);
        }

        @Override
        public boolean isOverTimeExpanded() {
            // Always answering collapsed means every tap on an overtime row starts from the
            // collapsed state.
            return false;
        }
    };

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        // Fixes the zone the adapter formats times in: 1700010000000 is 09:00 here, and
        // 1700010300000, 300 000 ms later, is 09:05.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);
    }

    private static ClockInData row(String json) {
        return new Gson().fromJson(json, ClockInData.class);
    }

    private View show(int mode, ClockInData... rows) {
        SAttendHomeAdapter adapter = new SAttendHomeAdapter(list.getContext(), Arrays.asList(rows), listener);
        adapter.setMode(mode);
        list.setAdapter(adapter);
        // Exact specs of 1080 by 4000 pixels give enough height to lay out every test row, so each
        // has a child view without scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Runs work the adapter or list posts to the main looper, so the views are bound before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private String text(int position, int id) {
        // getChildAt takes a child index, which matches the row position only because show laid
        // every row out from the top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void commonRowsShowGroupTimeStatusAndPhotosAndReportTaps() {
        // 09:00 and 18:00 (GMT+8) on a day; the clock-in at 09:05 was late, the clock-out is not due yet.
        show(SAttendHomeAdapter.MODE_COMMON,
                row("{type:'IN',workTime:1700010000000,clockInTime:1700010300000,clockInResultType:'LATE',"
                        + "clockInResultDesc:'Late',clockInWay:'PHOTO',photoIds:['f1','f2'],photoAddress:'Gate 2',pointName:'HQ'}"),
                row("{type:'OUT',workTime:1700042400000,hitTimeExceed:0,pointName:'HQ'}"));

        // The first row carries the group label and the actual clock-in time, 09:05, with the
        // server's result description "Late".
        assertEquals("第1组", text(0, R.id.tv_group_name));
        assertEquals("09:05", text(0, R.id.tv_clock_time));
        assertEquals("Late", text(0, R.id.rtv_clock_status));
        // The two photo ids are shown as a count, and the photo address replaces the point name.
        assertEquals("2", text(0, R.id.tv_pic_num));
        assertEquals("Gate 2", text(0, R.id.tv_address));
        assertEquals("拍照", text(0, R.id.tvClockTypeSecondMask));
        assertEquals("第1组 下班", text(1, R.id.tv_group_cat_name));
        // The OUT row has no clock-in time, so it shows its work time of 18:00 as not yet due.
        assertEquals("未到打卡时间(18:00)", text(1, R.id.tv_clock_time));
        // The listener refuses index 0, so that row's update label is gone.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_group_update_clock).getVisibility());

        list.getChildAt(0).findViewById(R.id.rl_sign_root).performClick();
        list.getChildAt(0).findViewById(R.id.rll_clock_type).performClick();
        list.getChildAt(1).findViewById(R.id.tv_group_update_clock).performClick();
        // The three taps arrive in order: the row body, the clock-type area with its photos, and
        // row 1's update label.
        assertEquals(Arrays.asList("sign", "photo", "update OUT"), calls);
    }

    @Test
    public void overtimeRowsAfterClockRowsUseTheirFlowPosition() {
        show(SAttendHomeAdapter.MODE_COMMON,
                row("{type:'IN',workTime:1700010000000,clockInTime:1700010300000}"),
                row("{type:'OUT',workTime:1700042400000,clockInTime:1700042500000}"),
                row("{type:'OVER_TIME',totalOverTimeFlowSize:3,overTimeFlowIndex:0,cloudFlowStartTime:1700046000000,cloudFlowEndTime:1700053200000}"),
                row("{type:'OVER_TIME_OP',totalOverTimeFlowSize:3,overTimeFlowIndex:1}"));

        // The first overtime row, at position 2 after the two clock rows, has no bottom margin.
        RecyclerView.LayoutParams first = (RecyclerView.LayoutParams) list.getChildAt(2).getLayoutParams();
        assertEquals(0, first.bottomMargin);
        // With three overtime flows in total, the op row reads "+2".
        assertEquals("+2", text(3, R.id.tv_op));
        list.getChildAt(3).findViewById(R.id.rl_over_time).performClick();
        // Tapping the op row records onOverTimeExpand with false, while the listener reports
        // overtime as collapsed.
        assertEquals(Arrays.asList("expand false"), calls);
    }

    @Test
    public void shareModeTakesEveryRowAndMarksInvalidOnes() {
        show(SAttendHomeAdapter.MODE_SHARE,
                row("{type:'IN',workTime:1700010000000,clockInTime:1700010300000,clockInWay:'OUTSIDE',valid:false,"
                        + "pointName:'HQ',positionName:'Client office'}"));
        // An invalid row gets a prefix before its clock type in share mode.
        assertEquals("（无效）外勤", text(0, R.id.tvClockTypeSecondMask));
        // In share mode the point-name field shows the row's positionName, not its pointName.
        assertEquals("Client office", text(0, R.id.tv_point_name));
        assertTrue(list.getAdapter().getItemViewType(0) == 0);
    }
}
