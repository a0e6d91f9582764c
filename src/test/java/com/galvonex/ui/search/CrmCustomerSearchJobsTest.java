/*
 * Drives the CRM customer search screen through its real views for user p-1003. search() types a
 * keyword, fires the keyboard's search action and settles the main looper until a condition on the
 * list holds. rows() reads the list items: customers (AppItem names) after a search, and saved
 * keyword entries when the screen is freshly opened. The tests cover matches, empty results,
 * following a customer, reopening and clearing the history, and a failed request made with a bad
 * token.
 */
package com.galvonex.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.networksdk.network.NetManager;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.TestServer;
import crm.AppItem;
import history.CustomerEntry;

@RunWith(RobolectricTestRunner.class)
public class CrmCustomerSearchJobsTest {

    private CrmCustomerSearchActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1003");
        activity = open();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Runs the main looper a little, and on until done holds (calls answer on other threads). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // The first 20 rounds (about 200 ms) always run even when done already holds, so open()
        // with an always-true condition still lets startup work finish; the limit is 2000 rounds.
        for (int i = 0; i < 2000 && (i < 20 || !done.getAsBoolean()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each call builds a new activity instance, which shows whatever keyword history earlier
     * searches left behind.
     */
    private CrmCustomerSearchActivity open() throws InterruptedException {
        CrmCustomerSearchActivity screen = Robolectric.buildActivity(CrmCustomerSearchActivity.class).setup().get();
        settle(() -> true);
        return screen;
    }

    private static List<String> rows(CrmCustomerSearchActivity screen) {
        ListView list = screen.findViewById(R.id.crm_search_list);
        List<String> rows = new ArrayList<>();
        // getCount includes footer views, so they are subtracted; any item that is not an AppItem
        // is cast to CustomerEntry.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            Object item = list.getItemAtPosition(i);
            rows.add(item instanceof AppItem ? ((AppItem) item).name : ((CustomerEntry) item).keyword);
        }
        return rows;
    }

    private void search(String keyword, BooleanSupplier done) throws InterruptedException {
        EditText input = activity.findViewById(R.id.crm_search_input);
        input.setText(keyword);
        // The search runs from the editor action, as pressing the keyboard's search key would
        // trigger it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle(done);
    }

    private int emptyVisibility() {
        return activity.findViewById(R.id.crm_search_empty).getVisibility();
    }

    @Test
    public void searchListsMatchingCustomersFollowsOneAndKeepsTheKeywords() throws Exception {
        search("Harbor", () -> rows(activity).size() == 2);
        assertEquals("[Harbor Logistics, Harbor Foods]", rows(activity).toString());
        assertEquals(View.GONE, emptyVisibility());

        // A keyword with no match leaves the list empty and shows the empty view.
        search("Nobody", () -> rows(activity).isEmpty());
        assertEquals(View.VISIBLE, emptyVisibility());

        // The single result's action text starts as the ext_559 string; clicking it sets the
        // item's status to 1 once the server answers.
        search("Pine", () -> rows(activity).size() == 1);
        ListView list = activity.findViewById(R.id.crm_search_list);
        TextView follow = list.getChildAt(0).findViewById(R.id.list_item_single_content);
        assertEquals(activity.getString(R.string.ext_559), follow.getText().toString());
        follow.performClick();
        settle(() -> ((AppItem) list.getItemAtPosition(0)).status == 1);
        assertEquals(1, ((AppItem) list.getItemAtPosition(0)).status);

        // A fresh screen lists the earlier keywords newest first, and the clear button empties
        // them at once, with no settling needed.
        activity = open();
        assertEquals("[Pine, Nobody, Harbor]", rows(activity).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.crm_search_clear).getVisibility());
        activity.findViewById(R.id.crm_search_clear).performClick();
        assertEquals(0, rows(activity).size());
    }

    @Test
    public void aFailedSearchShowsTheEmptyViewAndTheServerMessage() throws Exception {
        // Replacing the open token makes the server reject the search, so the empty view shows and
        // the server's message is toasted.
        NetManager.getInstance().setOpenToken("signed-out");
        search("Harbor", () -> ShadowToast.getLatestToast() != null);
        assertEquals(View.VISIBLE, emptyVisibility());
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
    }
}
