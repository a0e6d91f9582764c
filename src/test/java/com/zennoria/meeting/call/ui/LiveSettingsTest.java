/*
 * Tests the live meeting's settings, rename and privacy screens, each built directly with
 * Robolectric against a test server signed in as p-1001. MeetingHelper holds a hand-built r-1 that
 * names p-1001 as host. Each action is checked in the backend's r-1 record and in the screens'
 * item states, waiting with TestServer.await for changes that land asynchronously.
 */
package com.zennoria.meeting.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.main.live.privacy.SetPrivacyActivity;
import com.zennoria.meeting.call.ui.main.live.setting.SettingActivity;
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
        // Both ids are r-1 so server calls from the screens hit the first stored record.
        MeetingCtoModel meeting = new MeetingCtoModel();
        meeting.roomId = "r-1";
        meeting.meetingId = "r-1";
        meeting.meetingName = "Product launch";
        meeting.hostUserId = "p-1001";
        MeetingHelper.getInstance().start(meeting);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The first stored meeting, r-1. Tests both read it and edit it directly.
     */
    private static JsonObject room() {
        return Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject();
    }

    @Test
    public void renamingSavesTheTitleShowsItInSettingsAndCloses() throws Exception {
        // The settings screen stays alive while the rename runs. Its title item showing "Weekly"
        // later proves it picks up the change without being rebuilt.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Product launch", settings.getBinding().titleItem.getStateText().toString());

        ActivityController<SetTitleActivity> controller = Robolectric.buildActivity(SetTitleActivity.class).setup();
        SetTitleActivity title = controller.get();
        assertEquals("Product launch", title.getBinding().titleEdit.getText().toString());
        // Padding is trimmed before saving: "  Weekly  " is stored as "Weekly".
        title.getBinding().titleEdit.setText("  Weekly  ");
        title.getActionTextView().performClick();
        // The screen closes only after the save, so finishing marks its completion.
        TestServer.await(title::isFinishing);

        assertTrue(title.isFinishing());
        assertEquals("Weekly", room().get("meetingName").getAsString());
        assertEquals("Weekly", settings.getBinding().titleItem.getStateText().toString());
    }

    @Test
    public void aBlankTitleIsNotSent() throws Exception {
        SetTitleActivity title = Robolectric.buildActivity(SetTitleActivity.class).setup().get();
        // Whitespace only counts as blank: a toast shows, the stored name is unchanged and the
        // screen stays open.
        title.getBinding().titleEdit.setText("   ");
        title.getActionTextView().performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Product launch", room().get("meetingName").getAsString());
        assertFalse(title.isFinishing());
    }

    @Test
    public void privacyItemsFollowTheServerAndItsChanges() throws Exception {
        SetPrivacyActivity privacy = Robolectric.buildActivity(SetPrivacyActivity.class).setup().get();
        // Forward turning active signals that the privacy load arrived. At that point all-can-look
        // is selected.
        TestServer.await(() -> privacy.getBinding().forwardItem.isActivated());
        assertTrue(privacy.getBinding().allCanLookItem.isSelected());
        assertFalse(privacy.getBinding().partCanLookItem.isSelected());

        // Picking part-can-look stores privacy 3 and clears the all-can-look selection.
        privacy.getBinding().partCanLookItem.performClick();
        TestServer.await(() -> privacy.getBinding().partCanLookItem.isSelected());
        assertEquals(3, room().get("privacy").getAsInt());
        assertFalse(privacy.getBinding().allCanLookItem.isSelected());

        // Tapping forward turns it off, and the stored forward value becomes 0.
        privacy.getBinding().forwardItem.performClick();
        TestServer.await(() -> !privacy.getBinding().forwardItem.isActivated());
        assertEquals(0, room().get("forward").getAsInt());
    }

    @Test
    public void onlyTheHostMayRename() throws Exception {
        // Only the stored record changes host. The local model from setUp still names p-1001, yet
        // the rename is refused with the toast and the local title stays.
        room().addProperty("hostUserId", "p-1002");
        SetTitleActivity title = Robolectric.buildActivity(SetTitleActivity.class).setup().get();
        title.getBinding().titleEdit.setText("Mine");
        title.getActionTextView().performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("only the host may do this", ShadowToast.getTextOfLatestToast());
        assertFalse(title.isFinishing());
        assertEquals("Product launch", MeetingHelper.getInstance().getMeeting().getTitle());
    }
}
