/*
 * Tests the external-friend tag details presenter for user p-1002. The view stub records each list
 * it is shown as a comma-joined string, or "no members", in shown. settle() pumps the Robolectric
 * main looper while it waits. One test loads admins by role, which only appear after a person
 * sync, and then checks the toast for an unknown role. The other edits a tag's users on the server
 * and deletes the tag, which finishes the activity, then deletes it again to get an error toast.
 */
package com.galvonex.ui.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import nx.TagsView;

@RunWith(RobolectricTestRunner.class)
public class ExtfriendTagsDetailsPresenterTest {

    /**
     * Only showPersons and onNoMembers write here; the other view callbacks are deliberately left
     * empty.
     */
    private final List<String> shown = new ArrayList<>();
    private Activity activity;
    private ExtfriendTagsDetailsPresenter presenter;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1002");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new ExtfriendTagsDetailsPresenter(activity);
        presenter.setView(new TagsView() {
            @Override
            public void showPersons(List<PersonDetail> persons) {
                StringBuilder names = new StringBuilder();
                for (PersonDetail person : persons) {
                    names.append(person.name).append(',');
                }
                shown.add(names.toString());
            }

            @Override
            public void showIndexLetters(String letters) {
            }

            @Override
            public void showEmptyView(boolean show) {
            }

            @Override
            public void showCachedPersons(List<PersonDetail> persons) {
            }

            @Override
            public void onNoMembers() {
                shown.add("no members");
            }
        });
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The default budget is 2000 rounds of 10 ms, about 20 seconds.
     */
    private void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        settle(done, 2000);
    }

    /**
     * Each round sleeps 10 ms and then runs the main looper's queued tasks, so replies posted
     * there reach the view. It stops early once done holds, and returns silently when the rounds
     * run out, leaving the next assertion to fail.
     */
    private void settle(java.util.function.BooleanSupplier done, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        return person;
    }

    @Test
    public void roleMembersAreSyncedFromTheServerAndShownInItsOrderWithoutTheUser() throws Exception {
        // With the role filter on, loading by role shows nothing by itself: 50 rounds (about half
        // a second) with a never-true condition confirm that no list arrived.
        presenter.setRoleFilterEnabled(true);
        presenter.loadAdminsByRole("r-sign");
        settle(() -> false, 50);
        assertTrue(shown.isEmpty());

        // The sync event is what delivers the role's members; they stay in server order rather
        // than being sorted by name.
        presenter.onSyncPersonEvent();
        settle(() -> !shown.isEmpty());
        assertEquals(Arrays.asList("Wang Fang,Chen Yu,"), shown);

        // An unknown role produces a toast carrying the server's message rather than a view
        // callback.
        presenter.loadAdminsByRole("r-none");
        settle(() -> "no such role".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no such role", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tagUsersAreEditedOnTheServerAndTheTagDeletedClosesTheScreen() throws Exception {
        // The list shown after the edit is sorted by name, unlike the role list. The server stores
        // the ids in the given order under extTags, then p-1002, then the tag name.
        presenter.editTagUsers("Suppliers", Arrays.asList(person("e-2001", "Ivy Sun"), person("p-1003", "Chen Yu")), false);
        settle(() -> !shown.isEmpty());
        assertEquals("Chen Yu,Ivy Sun,", shown.get(0));
        assertEquals("[\"e-2001\",\"p-1003\"]",
                backend.UiRoutes.state(Backend.data()).getAsJsonObject("extTags").getAsJsonObject("p-1002").get("Suppliers").toString());

        // Deleting the tag finishes the activity; deleting the same tag a second time is refused
        // with a toast.
        presenter.deleteTag("Suppliers");
        settle(activity::isFinishing);
        assertTrue(activity.isFinishing());
        presenter.deleteTag("Suppliers");
        settle(() -> "no such tag".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no such tag", ShadowToast.getTextOfLatestToast());
    }
}
