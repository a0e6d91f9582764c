/*
 * Tests the department-group presenters against a test server started for p-1001. Each test gives
 * its presenter a view stub that turns every callback into a string and appends it to events.
 * next() then takes those strings in order, so each assertion checks one callback. The first test
 * loads a department's members, marks one as selected and searches. The second creates a group,
 * reads its admins and members, then deletes it and checks that the activity finished with
 * RESULT_OK and the group is gone from backend data.
 */
package com.galvonex.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import views.CommonPersonsView;
import views.GroupDetailView;

@RunWith(RobolectricTestRunner.class)
public class DeptGroupPresentersTest {

    /**
     * Callback strings queued in arrival order; next() consumes from the front, so assertions must
     * follow the order in which the presenter calls the view.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The server is started before the activity is built; tearDown stops the Backend, so each
        // test begins with fresh data.
        TestServer.start("p-1001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Waits until some callback has queued a string, then removes the oldest; returns "none" if
     * the wait ends with the queue still empty, so a missing callback shows as a failed equality
     * instead of an exception.
     */
    private String next() throws InterruptedException {
        TestServer.await(() -> !events.isEmpty());
        return events.isEmpty() ? "none" : events.remove(0);
    }

    /**
     * Every name is followed by a comma, so two persons give "A,B," and an empty list gives "",
     * which is why every expected value ends in a comma.
     */
    private static String names(List<PersonDetail> persons) {
        StringBuilder names = new StringBuilder();
        for (PersonDetail person : persons) {
            names.append(person.name).append(',');
        }
        return names.toString();
    }

    @Test
    public void membersSortByLetterWithTheSelectedOnTopAndSearchFiltersThem() throws Exception {
        DeptGroupCommonPersonsPresenter presenter = new DeptGroupCommonPersonsPresenter(activity);
        presenter.attachView(new CommonPersonsView() {
            @Override
            public void showPersons(List<PersonDetail> persons) {
                events.add(names(persons));
            }

            @Override
            public void showIndexLetters(String letters) {
                events.add(letters);
            }
        });
        // With nothing selected, members come back sorted by name and the index string holds their
        // initials in that order.
        presenter.loadPersons("d-3");
        assertEquals("Chen Yu,Wang Fang,", next());
        assertEquals("CW", next());

        // Selecting a member moves it to the front and replaces its initial in the index with the
        // star, so only the other member's letter follows.
        presenter.setSelectedIds(Collections.singletonList("p-1004"));
        presenter.loadPersons("d-3");
        assertEquals("Wang Fang,Chen Yu,", next());
        assertEquals("☆C", next());

        // Search keeps names containing the keyword; "n" occurs in both names, so the full
        // selected-first list and star index return, and an empty keyword restores the whole list.
        presenter.search("Chen");
        assertEquals("Chen Yu,", next());
        assertEquals("C", next());
        presenter.search("n");
        assertEquals("Wang Fang,Chen Yu,", next());
        assertEquals("☆C", next());
        presenter.search("");
        assertEquals("Wang Fang,Chen Yu,", next());
    }

    @Test
    public void groupIsCreatedWithItsAdminsListedAndDeletedClosingTheScreen() throws Exception {
        // The admin is saved to the local PersonDao before the group is created and passed as the
        // group's person list.
        PersonDetail lead = new PersonDetail();
        lead.id = "p-1002";
        lead.name = "Zhou Min";
        PersonDao.getInstance().savePersonDetail(lead);
        DeptGroupDetailPresenter presenter = new DeptGroupDetailPresenter(activity);
        presenter.attachView(new GroupDetailView() {
            @Override
            public void showAdmins(List<PersonDetail> admins) {
                events.add("admins " + names(admins));
            }

            @Override
            public void showMembers(List<PersonDetail> members) {
                events.add("members " + names(members));
            }

            @Override
            public void showMemberCount(int total) {
                events.add("count " + total);
            }

            @Override
            public void refreshAfterCreate(boolean refresh) {
                events.add("created");
            }
        });
        // Creates a group for department d-2 with an empty third argument; the only callback
        // expected is refreshAfterCreate.
        presenter.createGroup("d-2", "Sales", "", Arrays.asList(lead));
        assertEquals("created", next());
        // The failure message is the backend's whole group list, so a failed lookup prints which
        // groups do exist.
        assertNotNull(Backend.data().groups().toString(), findGroup("d-2"));

        presenter.loadGroupAdmins("d-2");
        assertEquals("admins Zhou Min,", next());
        // Page 1 of d-3 shows one member while the count reports 2, so the count is the department
        // total, not the number of rows on the page.
        presenter.loadGroupMembers("d-3", 1);
        assertEquals("members Chen Yu,", next());
        assertEquals("count 2", next());

        presenter.deleteGroup("d-2");
        TestServer.await(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(findGroup("d-2"));
    }

    /**
     * Matches the compact JSON text "orgId":"<id>" inside each group's toString, so it depends on
     * that exact spacing; returns null when no group matches.
     */
    private static Object findGroup(String orgId) {
        for (Object group : Backend.data().groups()) {
            if (group.toString().contains("\"orgId\":\"" + orgId + "\"")) {
                return group;
            }
        }
        return null;
    }
}
