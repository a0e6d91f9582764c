/*
 * Builds the home activity for p-1001 on the test server and opens its plus menu from the title
 * bar's right button. openMenu asserts that the newest popup is a showing
 * NewMessageMenuPopUpWindow and returns it. Tests check that the meeting row follows the backend's
 * purchasedApps list, that the do-not-disturb dialog shows both options with their times, and that
 * creating a session opens the person picker.
 */
package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.TestServer;
import focuspush.FocusPushSettings;

/**
 * The home screen's "+" menu: its app rows follow the company's purchases, its rows open their
 * screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageMenuJobsTest {

    private HomeMainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private PopupWindow openMenu() {
        home.getTitleBar().getTopRightBtn().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu instanceof NewMessageMenuPopUpWindow && menu.isShowing());
        return menu;
    }

    @Test
    public void theMeetingRowShowsOnlyOnceTheMeetingAppIsBought() throws Exception {
        PopupWindow unpaid = openMenu();
        View meeting = unpaid.getContentView().findViewById(R.id.msg_layout_menu_create_meeting);
        // Waiting on the clock alone gives 500 ms for any purchase lookup to answer. A GONE seen
        // afterwards means the row stayed hidden, not that it was checked too early.
        long end = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, meeting.getVisibility());
        unpaid.dismiss();

        // Adds 10619 to purchasedApps in backend data, then opens the menu again so the new list
        // applies.
        Backend.data().list("purchasedApps").add("10619");
        View bought = openMenu().getContentView().findViewById(R.id.msg_layout_menu_create_meeting);
        TestServer.await(() -> bought.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bought.getVisibility());
        // A third menu shows the approval row still hidden.
        assertEquals(View.GONE, openMenu().getContentView()
                .findViewById(R.id.msg_layout_menu_create_approval).getVisibility());
    }

    @Test
    public void doNotDisturbOffersWorkTimeAndMeetingsWithTheirTimes() {
        openMenu().getContentView().findViewById(R.id.ll_non_disturb).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Each option's title is the first child of its layout.
        assertEquals("工作时间", title(dialog, R.id.rl_working_opt));
        assertEquals("会议期间", title(dialog, R.id.ll_meeting_opt));
        String times = ((TextView) dialog.findViewById(R.id.tv_off_work_detail)).getText().toString();
        // The work-time detail starts with its label and a space and includes 09:00.
        assertTrue(times, times.startsWith("工作时间 ") && times.contains("09:00"));
        // The meeting detail must end with the stored duration as FocusPushSettings formats it, so
        // a changed setting changes the expected text too.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_meeting_detail)).getText().toString()
                .endsWith(" " + FocusPushSettings.formatMeetingDuration(FocusPushSettings.getMeetingDuration())));
    }

    /**
     * option must be a ViewGroup whose first child is a TextView, or the casts throw
     * ClassCastException.
     */
    private static String title(android.app.Dialog dialog, int option) {
        return ((TextView) ((ViewGroup) dialog.findViewById(option)).getChildAt(0)).getText().toString();
    }

    @Test
    public void createSessionOpensThePersonPickerAndClosesTheMenu() {
        PopupWindow menu = openMenu();
        menu.getContentView().findViewById(R.id.create_session).performClick();
        // The tap starts PersonContactsSelectActivity, and the menu is no longer showing.
        assertEquals(PersonContactsSelectActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!menu.isShowing());
    }
}
