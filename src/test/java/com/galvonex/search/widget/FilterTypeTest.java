/*
 * Tests the FilterType chips by inflating each filter into a LinearLayout inside a plain
 * FragmentActivity, so chip(i) is simply the parent's i-th child. Each filter's own callback and
 * the shared refresh callback append to one events list, so the recorded order shows the value
 * callback firing before the refresh. The file-type and send-time filters open dialog fragments;
 * dialogRoot finds them by tag once the main looper has run, and find locates the control to click
 * by its visible text.
 */
package com.galvonex.search.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.biz.search.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilterTypeTest {

    /**
     * Ordered record of every callback the filter under test makes, shared by its value callback
     * and the refresh callback.
     */
    private final List<String> events = new ArrayList<>();
    private FragmentActivity activity;
    private LinearLayout parent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before any filter is inflated, so the chips and their dialogs inflate under an
        // AppCompat theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        parent = new LinearLayout(activity);
        activity.setContentView(parent);
    }

    /**
     * Installs the refresh callback before inflate, recording "refresh <reset>"; the lambdas
     * return Unit.INSTANCE because the callbacks are Kotlin function types.
     */
    private <T extends FilterType> T inflate(T filter) {
        filter.setRefreshReset(reset -> {
            events.add("refresh " + reset);
            return kotlin.Unit.INSTANCE;
        });
        filter.inflate(activity, parent);
        return filter;
    }

    private View chip(int index) {
        return parent.getChildAt(index);
    }

    private TextView label(int index) {
        return chip(index).findViewById(R.id.condition_text);
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string;
     * contentEquals also matches styled CharSequence text, and the result is null if nothing
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Showing a DialogFragment is committed asynchronously, so the main looper is run first; a tag
     * with no fragment behind it makes this throw a NullPointerException.
     */
    private View dialogRoot(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    @Test
    public void toggleChipReportsEachStateAndResets() {
        FilterType.AtAllFilter filter = inflate(new FilterType.AtAllFilter(on -> {
            events.add("on " + on);
            return kotlin.Unit.INSTANCE;
        }));
        assertEquals(activity.getString(R.string.search_filter_at_all), label(0).getText().toString());
        // The first click turns the toggle on: "on true" is recorded, then "refresh true", and the
        // label is marked selected.
        chip(0).performClick();
        assertEquals("[on true, refresh true]", events.toString());
        assertTrue(filter.hasValue() && label(0).isSelected());
        // The second click clears the value; the third sets it again so that reset() is tested
        // from the selected state and clears both the value and the label's selection.
        chip(0).performClick();
        assertFalse(filter.hasValue());
        chip(0).performClick();
        filter.reset();
        assertFalse(filter.hasValue() || label(0).isSelected());
    }

    @Test
    public void fileTypeChoiceGivesItsExtensionsAndLabel() {
        FilterType.FileExtFilter filter = inflate(new FilterType.FileExtFilter(ext -> {
            events.add(ext);
            return kotlin.Unit.INSTANCE;
        }));
        chip(0).performClick();
        // Picking the second file-type entry reports "doc,docx", refreshes with true, and puts
        // that entry's text on the chip.
        find(dialogRoot("SearchFilterDialog"), activity.getString(R.string.search_filter_file_type_text2)).performClick();
        assertEquals("[doc,docx, refresh true]", events.toString());
        assertEquals(activity.getString(R.string.search_filter_file_type_text2), label(0).getText().toString());
        assertTrue(filter.hasValue());
    }

    @Test
    public void sendTimeRangeRunsFromTheFirstDaysStartToTheLastDaysEnd() {
        FilterType.SendTimeFilter filter = inflate(new FilterType.SendTimeFilter(true, (start, end) -> {
            events.add(start + "-" + end);
            return kotlin.Unit.INSTANCE;
        }));
        chip(0).performClick();
        View root = dialogRoot("RangeCalendarBottomSheet");
        List<DatePicker> pickers = new ArrayList<>();
        collect(root, pickers);
        // The first picker is set to March 5 and the second to March 1, the reverse order, yet the
        // result starts on March 1, so the filter orders the two dates itself.
        pickers.get(0).updateDate(2024, Calendar.MARCH, 5);
        pickers.get(1).updateDate(2024, Calendar.MARCH, 1);
        find(root, activity.getString(android.R.string.ok)).performClick();

        // clear() zeroes every field, so set() gives local midnight of March 1; end is start plus
        // 5 days minus 1 ms, the last millisecond of March 5; this range reports refresh false.
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(2024, Calendar.MARCH, 1);
        long start = first.getTimeInMillis();
        long end = start + 5 * 24 * 60 * 60 * 1000L - 1;
        assertEquals("[" + start + "-" + end + ", refresh false]", events.toString());
        assertEquals("2024.03.01 - 2024.03.05", label(0).getText().toString());
        assertTrue(filter.hasValue());
    }

    /**
     * Gathers DatePickers in depth-first layout order without descending into them, so index 0 is
     * the first picker in the sheet and index 1 the second.
     */
    private static void collect(View view, List<DatePicker> pickers) {
        if (view instanceof DatePicker) {
            pickers.add((DatePicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), pickers);
            }
        }
    }
}
