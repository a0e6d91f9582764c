package com.melvenix.android.dailog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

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
        long end = System.currentTimeMillis() + 500;
        TestServer.await(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, meeting.getVisibility());
        unpaid.dismiss();

        Backend.data().list("purchasedApps").add("10619");
        View bought = openMenu().getContentView().findViewById(R.id.msg_layout_menu_create_meeting);
        TestServer.await(() -> bought.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bought.getVisibility());
        assertEquals(View.GONE, openMenu().getContentView()
                .findViewById(R.id.msg_layout_menu_create_approval).getVisibility());
    }

    @Test
    public void createSessionOpensThePersonPickerAndClosesTheMenu() {
        PopupWindow menu = openMenu();
        menu.getContentView().findViewById(R.id.create_session).performClick();
        assertEquals(PersonContactsSelectActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!menu.isShowing());
    }
}
