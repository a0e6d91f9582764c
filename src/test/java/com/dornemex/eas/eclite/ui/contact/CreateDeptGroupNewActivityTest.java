/*
 * Runs the org chart's department-group flow end to end through AppDriver: login, opening
 * department d-2 by scheme link, tapping its group button, and checking the member list, its
 * letter index and its search filter. It then confirms the new group and reads the group the
 * backend stored.
 */
package com.dornemex.eas.eclite.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.SchemeRouter;
import backend.Backend;
import backend.TestServer;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class CreateDeptGroupNewActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void theOrgChartsGroupButtonListsTheDepartmentsPeopleByLetterSearchesAndCreatesItsGroup() throws Exception {
        // The group button is awaited below, with p-1002 made an admin first. Moving p-1004 into
        // d-2 gives the department the two people the list expects.
        Backend.data().person("p-1002").addProperty("isAdmin", 1);
        Backend.data().person("p-1004").addProperty("orgId", "d-2");
        AppDriver driver = new AppDriver();
        Activity home = driver.login("zhou.min@example.com", "secret-1002");
        assertTrue(home instanceof HomeMainFragmentActivity);
        SchemeRouter.dispatchScheme(home, "cloudhub://orglist?id=d-2");
        // settle yields the activity the dispatch opened, and run brings it up so its views can be
        // read.
        Activity org = driver.run(driver.settle());
        View groupButton = org.findViewById(R.id.tv_org_dept_group);
        TestServer.await(() -> groupButton.getVisibility() == View.VISIBLE);
        groupButton.performClick();
        Activity screen = driver.run(driver.settle());
        assertTrue(screen instanceof CreateDeptGroupNewActivity);
        ListView list = screen.findViewById(R.id.lv_org_list);
        TestServer.await(() -> list.getCount() == 2);
        assertEquals("Wang Fang", list.getItemAtPosition(0));
        assertEquals("Zhou Min", list.getItemAtPosition(1));
        // The index holds the first letter of each listed name in list order, one letter per
        // entry.
        assertEquals("WZ", ((TextView) screen.findViewById(R.id.tv_org_index)).getText().toString());
        assertEquals(screen.getString(R.string.org_create_dept_group, "Sales", 2),
                ((TextView) screen.findViewById(R.id.tv_org_info)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_org_input)).setText("Zhou");
        // Typing filters at once, so the count is checked without waiting for the server.
        assertEquals(1, list.getCount());
        assertEquals("Zhou Min", list.getItemAtPosition(0));
        assertEquals("Z", ((TextView) screen.findViewById(R.id.tv_org_index)).getText().toString());

        screen.findViewById(R.id.titlebar_right_btn).performClick();
        TestServer.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        JsonObject group = Backend.data().group("g-d-2");
        assertEquals("Sales", group.get("groupName").getAsString());
        // The signed-in person becomes the only manager. Both department members become
        // participants in id order, even though the search had narrowed the list to one.
        assertEquals("[\"p-1002\"]", group.get("managerIds").toString());
        assertEquals("[\"p-1002\",\"p-1004\"]", group.get("participantIds").toString());
    }
}
