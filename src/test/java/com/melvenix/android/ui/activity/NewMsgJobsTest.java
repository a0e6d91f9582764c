/*
 * Checks two paths out of the message-list screen. A session list filtered by kind shows only
 * groups of that kind under its title and opens the chat for a tapped row. The public-account list
 * leads to a follow list whose rows open an account's profile. setUp clears the user store
 * singleton and starts the local server for "p-1001", and tearDown stops it.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.TestServer;
import store.LocalUserStore;

/**
 * The session list of one kind, titled by its kind; the public account list offers the
 * accounts to follow.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMsgJobsTest {

    /**
     * Setting the private static "instance" field to null forces the next
     * LocalUserStore.getInstance to build a fresh store, so no values carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field store = LocalUserStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /**
     * Builds a bare Group with only id, name and type set, enough for the list to filter and label
     * it.
     */
    private static Group group(String id, String name, int type) {
        Group group = new Group();
        group.groupId = id;
        group.groupName = name;
        group.groupType = type;
        return group;
    }

    @Test
    public void multiPersonChatsAreListedUnderTheirTitleAndOpenTheChat() {
        // One group of type 2 and one of type 1 are stored. With "ShowType" 2 only "Engineering"
        // should be listed, so the count is 1.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).insertGroups(Arrays.asList(
                group("g-eng", "Engineering", 2), group("u-1", "Chen Yu", 1)), false);
        NewMsgActivity screen = Robolectric.buildActivity(NewMsgActivity.class,
                new Intent().putExtra("ShowType", 2)).setup().get();
        assertEquals(screen.getString(R.string.title_mutil_sessions), screen.getTitleBar().getTopTitleView().getText().toString());
        // The list is reached as the first child of the group_timeline container rather than by
        // its own id.
        ListView list = (ListView) ((android.view.ViewGroup) screen.findViewById(R.id.group_timeline)).getChildAt(0);
        assertEquals(1, list.getCount());
        assertEquals("Engineering", list.getItemAtPosition(0));
        list.performItemClick(list, 0, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        // The chat activity is compared by class-name string, and the tapped row's group id must
        // travel in the "groupId" extra.
        assertEquals("com.galvonex.im.chat.ui.ChatActivity", chat.getComponent().getClassName());
        assertEquals("g-eng", chat.getStringExtra("groupId"));
    }

    @Test
    public void thePublicAccountListLeadsToTheAccountsToFollow() throws Exception {
        NewMsgActivity screen = Robolectric.buildActivity(NewMsgActivity.class).setup().get();
        // The title bar's right button is what opens the public subscription screen.
        screen.getTitleBar().findViewById(R.id.titlebar_right_btn).performClick();
        Intent subscribe = shadowOf(screen).getNextStartedActivity();
        assertEquals(PublicSubscriptionActivity.class.getName(), subscribe.getComponent().getClassName());

        PublicSubscriptionActivity accounts = Robolectric.buildActivity(PublicSubscriptionActivity.class, subscribe).setup().get();
        ListView rows = (ListView) ((android.view.ViewGroup) accounts.findViewById(android.R.id.content)).getChildAt(0);
        // Rows come from the server, so the test waits until at least two have arrived before
        // checking their order.
        TestServer.await(() -> rows.getCount() >= 2);
        assertEquals(Arrays.asList("Help Desk", "Company News"), Arrays.asList(rows.getItemAtPosition(0), rows.getItemAtPosition(1)));
        rows.performItemClick(rows, 0, 0);
        Intent profile = shadowOf(accounts).getNextStartedActivity();
        assertEquals("com.dornemex.eas.eclite.ui.PublicInfoActivity", profile.getComponent().getClassName());
        // The first row, "Help Desk", opens the profile screen with user id "XT-10000".
        assertEquals("XT-10000", profile.getStringExtra("userId"));
    }
}
