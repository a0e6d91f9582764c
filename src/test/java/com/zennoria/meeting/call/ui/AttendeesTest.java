/*
 * Tests the attendee and host-transfer view models, and the attendee screen, against a test server
 * signed in as p-1001. MeetingHelper holds a hand-built model of room r-1 that names p-1001 as
 * host, so the host-only paths are open. Each test triggers a load or action, waits for the live
 * data, toast or flag to change, then checks both the user ids shown and the backend's r-1 record.
 * That ties each view-model call to the server-side change it makes.
 */
package com.zennoria.meeting.call.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.sjyl.yzj.R;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.attendee.AttendeeViewModel;
import com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity;
import com.zennoria.meeting.call.ui.transfer.TransferHostViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import attendeepage.MeetingEvent;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AttendeesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
        // Room and meeting ids are both r-1, matching the backend's first record, which every
        // assertion here reads.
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
     * Maps an event's items to their user ids in order. Every item must be a
     * MeetingUserStatusModel, or the cast throws.
     */
    private static List<String> ids(MeetingEvent event) {
        List<String> ids = new ArrayList<>();
        for (Object item : event.getItems()) {
            ids.add(((MeetingUserStatusModel) item).getUserId());
        }
        return ids;
    }

    @Test
    public void hostSeesTheOnlineListWithCountAndMayRemoveSomeone() throws Exception {
        // setup takes the screen through create and resume, which starts the online load the test
        // waits for.
        LiveAttendeeActivity activity = Robolectric.buildActivity(LiveAttendeeActivity.class).setup().get();
        AttendeeViewModel viewModel = activity.getViewModel();
        TestServer.await(() -> viewModel.getOnlineDataLiveData().getValue() != null);

        // Three online attendees appear both in the formatted title and in the count live data.
        assertEquals(activity.getString(R.string.meeting_live_format_attendee_count, 3),
                ((TextView) activity.findViewById(R.id.meeting_child_title)).getText().toString());
        assertEquals(Integer.valueOf(3), viewModel.getOnlineCountLiveData().getValue());
        // host first, then on the mike, applying, the rest latest joined first
        assertEquals(List.of("p-1001", "p-1003", "p-1002"), ids(viewModel.getOnlineDataLiveData().getValue()));
        // Host actions show because the logged-in user is the host of the held meeting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.meeting_online_host_actions).getVisibility());

        // The third online entry, p-1002 by the order above; its first action removes it from the
        // meeting.
        MeetingUserStatusModel zhou = (MeetingUserStatusModel) viewModel.getOnlineDataLiveData().getValue().getItems().get(2);
        viewModel.attendeeActionViewModelOverride().actionsFor(zhou).get(0).run();
        // After removal the online list shrinks from 3 to 2, the stored attendee is no longer
        // online, and the count follows.
        TestServer.await(() -> viewModel.getOnlineDataLiveData().getValue().getItems().size() == 2);
        assertFalse(Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("attendees").get(1).getAsJsonObject().get("online").getAsBoolean());
        assertEquals(Integer.valueOf(2), viewModel.getOnlineCountLiveData().getValue());
        // The host's own row, first in the list, offers no actions.
        assertTrue(viewModel.attendeeActionViewModelOverride().actionsFor(
                (MeetingUserStatusModel) viewModel.getOnlineDataLiveData().getValue().getItems().get(0)).isEmpty());
    }

    @Test
    public void muteAllMutesEveryoneButTheHost() throws Exception {
        // Built without a screen. The toast doubles as the signal that muting finished. The host,
        // attendee 0, gets no muted field, while attendee 2 is muted.
        AttendeeViewModel viewModel = new AttendeeViewModel(RuntimeEnvironment.getApplication());
        viewModel.muteAll();
        TestServer.await(() -> viewModel.getToastLiveData().getValue() != null);
        JsonObject room = Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject();
        assertFalse(room.getAsJsonArray("attendees").get(0).getAsJsonObject().has("muted"));
        assertTrue(room.getAsJsonArray("attendees").get(2).getAsJsonObject().get("muted").getAsBoolean());
    }

    @Test
    public void offlinePagesListTheInvitedNotJoined() throws Exception {
        AttendeeViewModel viewModel = new AttendeeViewModel(RuntimeEnvironment.getApplication());
        // Resetting paging starts the first offline page. Only p-1004 is invited but not joined,
        // so the count is 1.
        viewModel.resetOfflinePaging();
        TestServer.await(() -> viewModel.getOfflineDataLiveData().getValue() != null);
        assertEquals(List.of("p-1004"), ids(viewModel.getOfflineDataLiveData().getValue()));
        assertEquals(Integer.valueOf(1), viewModel.getOfflineCountLiveData().getValue());
    }

    @Test
    public void transferListsOthersAndMakesTheChosenOneHost() throws Exception {
        TransferHostViewModel viewModel = new TransferHostViewModel(RuntimeEnvironment.getApplication());
        // The transfer list leaves out the host and keeps the others in the online order: p-1003,
        // then p-1002.
        viewModel.askTransferData();
        TestServer.await(() -> viewModel.getTransferData().getValue() != null);
        assertEquals(List.of("p-1003", "p-1002"), ids(viewModel.getTransferData().getValue()));

        // After the transfer both the local meeting and the server record name p-1002 as host, so
        // this user is no longer in host mode.
        viewModel.transferToUser("p-1002", "Zhou Min");
        TestServer.await(() -> "p-1002".equals(MeetingHelper.getInstance().getMeeting().getHostUserId()));
        assertEquals("p-1002", Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject()
                .get("hostUserId").getAsString());
        assertFalse(MeetingHelper.getInstance().getMeeting().isMyHostMode());
    }

    @Test
    public void handingOverWhileLeavingMarksTheTransfer() throws Exception {
        TransferHostViewModel viewModel = new TransferHostViewModel(RuntimeEnvironment.getApplication());
        // p-1004 is not online, so the change is refused with the server's toast and nothing is
        // marked.
        viewModel.changeHost("p-1004");
        TestServer.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("not in the meeting", ShadowToast.getTextOfLatestToast());
        assertFalse(MeetingHelper.getInstance().isTransferring());
        // The second call, to an online attendee, marks the transfer and updates the stored host.
        viewModel.changeHost("p-1002");
        TestServer.await(() -> MeetingHelper.getInstance().isTransferring());
        assertTrue(MeetingHelper.getInstance().isTransferring());
        assertEquals("p-1002", Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject()
                .get("hostUserId").getAsString());
    }
}
