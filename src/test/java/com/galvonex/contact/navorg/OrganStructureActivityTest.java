/*
 * Tests of the org chart screen against a TestServer started as p-1001, which is restarted as
 * p-1003 for the admin case. Each test opens the screen through open, which hands a cloudhub link
 * to SchemeRouter from a blank activity and builds the OrganStructureActivity it started.
 * Assertions read the list through rows and single text views through text. Together the tests
 * cover drilling into a department and backing out, the department-group entry shown to a
 * department admin, and the toast shown for an unknown department id.
 */
package com.galvonex.contact.navorg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.im.chat.ui.ChatActivity;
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

import app.util2.SchemeRouter;
import backend.Backend;
import backend.TestServer;

/**
 * The org chart opened by a link, browsed down to a department and back.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganStructureActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The link is routed from a throwaway activity, and the intent it started is used to build the
     * real screen, so the link's parsing is part of what is tested.
     */
    private static OrganStructureActivity open(String link) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SchemeRouter.openOrgStructure(from, Uri.parse(link));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(OrganStructureActivity.class, intent).setup().get();
    }

    private static List<String> rows(OrganStructureActivity activity) {
        ListView list = activity.findViewById(R.id.lv_org_items);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is called with a null convertView, so each row is inflated fresh even if the
            // list is not laid out; every row view is assumed to be a TextView.
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    private static String text(OrganStructureActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void linkOpensTopThenDepartmentAndBackReturns() throws Exception {
        OrganStructureActivity activity = open("cloudhub://orglist");
        TestServer.await(() -> !rows(activity).isEmpty());
        // The top level lists the two departments before Lin Hao, a person directly under it; the
        // total label contains "(4)".
        assertEquals(List.of("Sales", "Engineering", "Lin Hao"), rows(activity));
        assertEquals("Head Office", text(activity, R.id.tv_org_breadcrumbs));
        assertTrue(text(activity, R.id.tv_org_total_count).contains("(4)"));

        ListView list = activity.findViewById(R.id.lv_org_items);
        // Position 1 is Engineering, so the click drills into that department and the breadcrumb
        // gains its name.
        list.performItemClick(null, 1, 1);
        TestServer.await(() -> rows(activity).contains("Chen Yu"));
        assertEquals(List.of("Chen Yu", "Wang Fang"), rows(activity));
        assertEquals("Head Office > Engineering", text(activity, R.id.tv_org_breadcrumbs));

        // The first back press returns to the top level; the second has no level left to pop, so
        // the activity finishes.
        activity.onBackPressed();
        TestServer.await(() -> rows(activity).contains("Sales"));
        assertEquals("Head Office", text(activity, R.id.tv_org_breadcrumbs));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDepartmentAdminGetsTheDepartmentGroupEntry() throws Exception {
        // The server is restarted as p-1003 and the isAdmin property is added before the screen
        // opens, so the data the page loads already carries the flag.
        Backend.stop();
        TestServer.start("p-1003");
        Backend.data().person("p-1003").addProperty("isAdmin", 1);
        OrganStructureActivity activity = open("cloudhub://orglist?id=d-3");
        View groupButton = activity.findViewById(R.id.tv_org_dept_group);
        TestServer.await(() -> groupButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, groupButton.getVisibility());
        // The title bar's top-right button carries the same department-group label as the in-page
        // entry.
        assertEquals(activity.getString(R.string.navorg_dept_group), activity.getTitleBar().getTopRightBtn().getText().toString());

        groupButton.performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The entry opens a chat whose groupId extra is the department's group, g-eng.
        assertEquals("g-eng", chat.getStringExtra("groupId"));
    }

    @Test
    public void unknownDepartmentShowsTheError() throws Exception {
        // d-99 is not in the data, so the server's error text appears as a toast and the list
        // stays empty.
        OrganStructureActivity activity = open("cloudhub://orglist?id=d-99");
        TestServer.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("no such department", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(activity).isEmpty());
    }
}
