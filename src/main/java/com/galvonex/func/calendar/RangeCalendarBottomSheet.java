/*
 * Builds a bottom-sheet dialog in code with two date pickers and an OK button. OK reads both days
 * as local midnight and swaps them if the last comes before the first. It then reports the range
 * from the start of the first day to the last millisecond of the last day, and dismisses the
 * sheet. The setters take effect only if called before onCreateDialog, which is the only place
 * their values are read. They are kept in fields, not in the fragment's arguments.
 */
package com.galvonex.func.calendar;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Calendar;

/**
 * Picks a range of days from the bottom of the screen: a first and a last day. The range goes
 * from the start of the first day to the end of the last, in milliseconds.
 */
public class RangeCalendarBottomSheet extends BottomSheetDialogFragment {

    public static final String TAG = "RangeCalendarBottomSheet";

    public interface OnRangeSelectedListener {
        void onRangeSelected(long startTime, long endTime);
    }

    /**
     * 0 leaves the matching picker on today.
     */
    private long startTime;
    private long endTime;
    private boolean futureAllowed = true;
    private OnRangeSelectedListener listener;

    public static RangeCalendarBottomSheet newInstance() {
        return new RangeCalendarBottomSheet();
    }

    /**
     * The range shown at first; 0 stands for today.
     */
    public RangeCalendarBottomSheet setRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }

    public RangeCalendarBottomSheet setFutureAllowed(boolean futureAllowed) {
        this.futureAllowed = futureAllowed;
        return this;
    }

    public RangeCalendarBottomSheet setOnRangeSelectedListener(OnRangeSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), getTheme());
        final DatePicker first = picker(startTime);
        final DatePicker last = picker(endTime);
        Button done = new Button(requireContext());
        done.setText(android.R.string.ok);
        // OK always dismisses the sheet, whether or not a listener is set.
        done.setOnClickListener(v -> {
            long start = dayStart(first);
            long end = dayStart(last);
            // With a first day of 10 Mar and a last day of 3 Mar, the range becomes 3 Mar 00:00 to
            // 10 Mar.
            if (end < start) {
                long day = start;
                start = end;
                end = day;
            }
            if (listener != null) {
                Calendar next = Calendar.getInstance();
                next.setTimeInMillis(end);
                // Adding a calendar day, rather than 86,400,000 ms, still lands on the next
                // midnight across a 23- or 25-hour daylight-saving day. For a last day of 10 Mar,
                // the end is 11 Mar 00:00 minus 1 ms, which is 10 Mar 23:59:59.999.
                next.add(Calendar.DAY_OF_MONTH, 1);
                listener.onRangeSelected(start, next.getTimeInMillis() - 1);
            }
            dismiss();
        });
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(first);
        content.addView(last);
        content.addView(done);
        dialog.setContentView(content);
        return dialog;
    }

    private DatePicker picker(long time) {
        DatePicker picker = new DatePicker(requireContext());
        Calendar day = Calendar.getInstance();
        if (time != 0) {
            // With time 0 the calendar keeps the current moment.
            day.setTimeInMillis(time);
        }
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        if (!futureAllowed) {
            // The limit is the current moment, so days after today cannot be picked.
            picker.setMaxDate(System.currentTimeMillis());
        }
        return picker;
    }

    private static long dayStart(DatePicker picker) {
        Calendar day = Calendar.getInstance();
        // clear zeroes every field, so after setting the date alone the result is midnight in the
        // default time zone.
        day.clear();
        day.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return day.getTimeInMillis();
    }
}
