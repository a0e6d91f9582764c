/*
 * Tests of the colleague profile page against a TestServer started as p-1001, opened either by a
 * person link or from a chat with a prefilled PersonDetail header. The page fills its header name
 * and a list of "label: value" rows, which rows reads back as strings, once the profile loads
 * asynchronously. An unknown person keeps the header that was passed in and shows a not-found
 * toast. For a known colleague opened from a chat, the friend button adds them on the server and
 * flips its label. The block-list state also appears as a row.
 */
package com.galvonex.contact.xtuserinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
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

import app.util2.ActivityLauncher;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class XTUserInfoFragmentNewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void aLinkShowsTheColleaguesNameDepartmentJobAndPhone() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openPersonInfo(host, "p-1002");
        XTUserInfoFragmentNewActivity page = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = page.findViewById(R.id.user_info_name);
        // The name stays empty until the profile arrives, so its length is polled.
        TestServer.await(() -> name.length() > 0);

        assertEquals("Zhou Min", name.getText().toString());
        List<String> shown = rows(page);
        // Each row joins a localized label and a value with ": ". The whole row list is the
        // failure message, so a mismatch shows what was actually displayed.
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.contact_department) + ": Sales"));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.contact_jobtitle) + ": Sales Lead"));
        assertTrue(shown.toString(), shown.contains(page.getString(R.string.contact_phone) + ": 13800000002"));
    }

    @Test
    public void anUnknownPersonFromAChatKeepsTheHeaderAndSaysNotFound() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonDetail header = new PersonDetail();
        header.id = "p-9999";
        header.name = "Gone";
        // p-9999 does not exist on the server; the header object supplies the name the page shows
        // anyway. 2 and false are passed as they stand.
        ChatActivity.openUserInfo(host, "p-9999", header, 2, false);
        XTUserInfoFragmentNewActivity page = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(page.getString(R.string.ext_269), ShadowToast.getTextOfLatestToast());
        assertEquals("Gone", ((TextView) page.findViewById(R.id.user_info_name)).getText().toString());
        // After the not-found toast no rows are built, while the header's name "Gone" is still
        // shown.
        assertTrue(rows(page).isEmpty());
    }

    @Test
    public void fromAChatTheFriendButtonAddsTheColleagueAndTheBlockStateShows() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PersonDetail header = new PersonDetail();
        header.id = "p-1002";
        header.wbUserId = "p-1002";
        // The header is filled with an id, a wbUserId and hasOpened = 1 before the page opens from
        // a chat.
        header.hasOpened = 1;
        ChatActivity.openUserInfo(host, "p-1002", header, 1, false);
        XTUserInfoFragmentNewActivity page = Robolectric.buildActivity(XTUserInfoFragmentNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        String blockRow = page.getString(R.string.userinfo_blacklist) + ": " + page.getString(R.string.userinfo_blacklist_out);
        // The block-list row shows its "out" value once the page has loaded the colleague.
        TestServer.await(() -> rows(page).contains(blockRow));
        assertTrue(rows(page).toString(), rows(page).contains(blockRow));

        TextView friend = page.findViewById(R.id.user_info_friend);
        assertEquals(page.getString(R.string.userinfo_friend_create), friend.getText().toString());
        friend.performClick();
        // The await ends only when isContactFriend becomes true on the header object that was
        // passed into openUserInfo.
        TestServer.await(() -> header.isContactFriend);
        assertEquals(page.getString(R.string.userinfo_friend_destroy), friend.getText().toString());
        // The server state now lists p-1002 as the only friend under user p-1001.
        assertEquals("[\"p-1002\"]", backend.UiRoutes.state(Backend.data()).getAsJsonObject("users")
                .getAsJsonObject("p-1001").getAsJsonArray("friends").toString());
    }

    private static List<String> rows(Activity page) {
        ListAdapter adapter = ((ListView) page.findViewById(R.id.user_info_rows)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is cast to String, so the helper assumes the rows adapter holds
            // plain strings.
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }
}
