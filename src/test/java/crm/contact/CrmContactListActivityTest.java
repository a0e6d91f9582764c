/*
 * Walks the CRM contact list as a logged-in user, against the test backend. The first visit shows
 * an intro. Starting from the intro loads three customers, a row's control follows one, and the my
 * and follow tabs filter the list. The search bar opens the customer search screen. AppDriver
 * starts screens and resolves the intent each tap produces.
 */
package crm.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.ui.search.CrmCustomerSearchActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import crm.AppItem;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class CrmContactListActivityTest {

    @Before
    public void setUp() throws Exception {
        // setUp resets AppDriver's singletons, starts the backend, and logs in through the UI. It
        // requires the home screen to be reached.
        AppDriver.forgetSingletons();
        Backend.start(0);
        assertTrue(new AppDriver().login("13800000001", "secret-1001") instanceof HomeMainFragmentActivity);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Reads the customer names shown, leaving out footer rows such as a load-more view, which are
     * not AppItems.
     */
    private static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.crm_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(((AppItem) list.getItemAtPosition(i)).name);
        }
        return rows;
    }

    @Test
    public void firstEntryIntroducesThenListsTabsFollowsAndOpensTheSearch() throws Exception {
        AppDriver driver = new AppDriver();
        Activity screen = driver.run(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                CrmContactListActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // On first entry the intro layout is visible before any list is loaded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.crm_progress).getVisibility());

        screen.findViewById(R.id.crm_progress_start).performClick();
        TestServer.await(() -> rows(screen).size() == 3);
        assertEquals("[Harbor Logistics, Harbor Foods, Pine Tools]", rows(screen).toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.crm_tabs).getVisibility());

        ListView list = screen.findViewById(R.id.crm_list);
        // The list has no child views until it is measured and laid out, and 2000 pixels of height
        // leave room for all three rows. Without this, getChildAt returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView follow = list.getChildAt(2).findViewById(R.id.list_item_single_content);
        follow.performClick();
        // Tapping the third row's content follows Pine Tools, and its item's status becomes 1 once
        // the server answers.
        TestServer.await(() -> ((AppItem) list.getItemAtPosition(2)).status == 1);
        assertEquals(1, ((AppItem) list.getItemAtPosition(2)).status);

        screen.findViewById(R.id.crm_tab_my).performClick();
        // The my tab narrows the list to one customer. The follow tab shows the customer followed
        // above.
        TestServer.await(() -> rows(screen).size() == 1);
        assertEquals("[Harbor Foods]", rows(screen).toString());
        screen.findViewById(R.id.crm_tab_follow).performClick();
        TestServer.await(() -> rows(screen).contains("Pine Tools"));
        assertEquals("[Pine Tools]", rows(screen).toString());

        screen.findViewById(R.id.crm_search_bar).performClick();
        // settle returns the intent the tap started, and resolve maps it to the activity class it
        // would open.
        assertEquals(CrmCustomerSearchActivity.class, AppDriver.resolve(driver.settle()));
    }
}
