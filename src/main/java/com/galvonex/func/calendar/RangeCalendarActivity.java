/*
 * Shows the range sheet as this activity's only content and turns the sheet's pick into the
 * activity result. Destroying the sheet finishes the activity, except during a configuration
 * change. On first creation it makes and shows a new sheet. After recreation it finds the restored
 * sheet by tag and sets the listener again, since the listener lives only on the sheet instance.
 */
package com.galvonex.func.calendar;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Picks a range of days: answers RESULT_OK with EXTRA_START_TIME (the first day's start) and
 * EXTRA_END_TIME (the last day's end), in ms; closing the picker cancels.
 */
public class RangeCalendarActivity extends AppCompatActivity {

    public static final String EXTRA_START_TIME = "start_time";
    public static final String EXTRA_END_TIME = "end_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered non-recursively, so only fragments directly in this manager are watched.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // On rotation the sheet is destroyed and then restored, so the activity must not
                // finish then.
                if (f instanceof RangeCalendarBottomSheet && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);
        RangeCalendarBottomSheet sheet = savedInstanceState == null ? RangeCalendarBottomSheet.newInstance()
                : (RangeCalendarBottomSheet) getSupportFragmentManager().findFragmentByTag(RangeCalendarBottomSheet.TAG);
        if (sheet != null) {
            // setResult only records the answer; the activity finishes once the sheet is dismissed
            // and destroyed. With no pick, the result stays RESULT_CANCELED.
            sheet.setOnRangeSelectedListener((start, end) -> setResult(RESULT_OK,
                    new Intent().putExtra(EXTRA_START_TIME, start).putExtra(EXTRA_END_TIME, end)));
        }
        if (savedInstanceState == null) {
            sheet.show(getSupportFragmentManager(), RangeCalendarBottomSheet.TAG);
        }
    }
}
