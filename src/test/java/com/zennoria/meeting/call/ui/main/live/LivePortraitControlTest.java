/*
 * Robolectric tests that drive LivePortraitControlFragment through its view binding inside a bare
 * FragmentActivity, backed by the local test server. Each test first calls open with a person id.
 * The meeting it starts always has p-1001 as host, so opening as p-1001 exercises the host
 * controls and p-1002 the audience controls. Assertions read the bound views, the meeting view
 * model's live data, or the server's stored meetings JSON. Server replies arrive asynchronously,
 * so waits go through TestServer.await. Backend.stop runs after every test.
 */
package com.zennoria.meeting.call.ui.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sjyl.yzj.R;
import com.zennoria.meeting.call.CallMeetingHelper;
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitControlBinding;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.CommentCtoModel;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.request.MeetingUserStatusModel;
import com.zennoria.meeting.call.ui.MeetingViewModel;
import com.zennoria.meeting.call.ui.ShareState;
import com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.Backend;
import backend.TestServer;
import store.UserCountStore;

@RunWith(RobolectricTestRunner.class)
public class LivePortraitControlTest {

    /**
     * Kept so a test can call recreate, which rebuilds the activity and its fragment the way a
     * rotation does.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private LivePortraitControlFragment fragment;

    /**
     * The meeting is handed to MeetingHelper before the activity is built, so the fragment
     * attaches to an already started meeting whose host is p-1001.
     */
    private MeetingFraLivePortraitControlBinding open(String personId) throws Exception {
        TestServer.start(personId);
        MeetingCtoModel meeting = new MeetingCtoModel();
        meeting.roomId = "r-1";
        meeting.meetingName = "Product launch";
        meeting.hostUserId = "p-1001";
        MeetingHelper.getInstance().start(meeting);
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = LivePortraitControlFragment.Companion.newInstance();
        // commitNow adds the fragment synchronously, so rootBinding below already has inflated
        // views.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.rootBinding();
    }

    /** Past the taps' double-click guard. */
    private static void later() {
        // idleFor advances the paused main looper's clock instead of sleeping, so the second of
        // guard time costs no real time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void hostSendsCommentsAndOpensTheAttendees() throws Exception {
        MeetingFraLivePortraitControlBinding binding = open("p-1001");
        // Whitespace-only text is sent first. The single stored comment checked below shows that
        // it produced nothing. later() then lets the second tap pass the guard.
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.setText("   ");
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputSend.performClick();
        later();
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.setText("hi");
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputSend.performClick();
        // The input clears right after a non-blank send, before the server has answered.
        assertEquals("", binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.getText().toString());
        TestServer.await(() -> binding.commentRv.getAdapter().getItemCount() == 1);
        // The first stored meeting must hold exactly one comment, which is the "hi" sent above.
        assertEquals(1, Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("comments").size());

        // As host, the attendee action shows the attendee label, and tapping it starts
        // LiveAttendeeActivity.
        assertEquals(activity.getString(R.string.meeting_function_attendee), binding.attendeeAction.getText().toString());
        later();
        binding.attendeeAction.performClick();
        assertEquals(LiveAttendeeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audienceAppliesToSpeakAndCancels() throws Exception {
        MeetingFraLivePortraitControlBinding binding = open("p-1002");
        // Opening as a non-host shows the audience bottom bar, and the attendee action carries the
        // disconnect text instead of the attendee label.
        assertEquals(View.VISIBLE, binding.audienceBottomLayout.getVisibility());
        assertEquals(activity.getString(R.string.meeting_live_disconnect), binding.attendeeAction.getText().toString());
        binding.applyAction.lyAction.performClick();
        // The apply button turns selected only after the server reply, and its text switches to
        // the cancel label. A second tap after the guard reverses both.
        TestServer.await(binding.applyAction::isSelected);
        assertEquals(activity.getString(R.string.meeting_audio_bottom_cancel_apply), binding.applyAction.getText().toString());
        later();
        binding.applyAction.lyAction.performClick();
        TestServer.await(() -> !binding.applyAction.isSelected());
        assertEquals(activity.getString(R.string.meeting_audio_bottom_apply), binding.applyAction.getText().toString());
    }

    @Test
    public void hostSeesStopShareWhileAFileIsShared() throws Exception {
        MeetingFraLivePortraitControlBinding binding = open("p-1001");
        // The share is recorded both in UserCountStore, with p-1002 as sharer, and in the view
        // model's share-state live data. Setting the live data is what the visibility check
        // follows.
        UserCountStore.getInstance().setShare(ShareState.FILE, "p-1002");
        MeetingViewModel.get(activity).liveDataModel().shareStateData().setValue(new ShareState(ShareState.FILE, 1));
        assertEquals(View.VISIBLE, binding.stopShareTv.getVisibility());
        assertEquals(activity.getString(R.string.meeting_share_stop_file), binding.stopShareTv.getText().toString());
        binding.stopShareTv.performClick();
        // The stop button disappears once the server handles the tap, and the top bar title still
        // shows the meeting name.
        TestServer.await(() -> binding.stopShareTv.getVisibility() == View.GONE);
        assertEquals("Product launch", binding.topControl.getTitle().toString());
    }

    @Test
    public void aMicTurnedOffStaysOffWhenThePhoneTurns() throws Exception {
        open("p-1001");
        // This tap goes to the original fragment. After recreate that reference is stale, so the
        // new fragment is looked up by its container id.
        fragment.rootBinding().micAction.lyAction.performClick();
        controller.recreate();
        MeetingFraLivePortraitControlBinding binding = ((LivePortraitControlFragment) controller.get()
                .getSupportFragmentManager().findFragmentById(android.R.id.content)).rootBinding();
        // After recreation the mic reads unselected, and one more tap leaves the SDK unmuted. So
        // the first tap's state carried over instead of starting fresh.
        assertFalse(binding.micAction.isSelected());
        binding.micAction.lyAction.performClick();
        assertFalse(CallMeetingHelper.INSTANCE.getMeetingSdkManager().isLocalMuted());
    }

    @Test
    public void theActionsOnACommentsAuthorKeepThemWhenThePhoneTurns() throws Exception {
        MeetingFraLivePortraitControlBinding binding = open("p-1001");
        CommentCtoModel comment = new CommentCtoModel();
        comment.content = "hello";
        // The comment's author is p-1002, a non-host attendee, so the row's actions target that
        // person.
        comment.meetingUserStatusModel = MeetingUserStatusModel.generate("p-1002", null);
        MeetingViewModel.get(activity).liveDataModel().commentListData().setValue(Collections.singletonList(comment));
        RecyclerView comments = binding.commentRv;
        TestServer.await(() -> comments.findViewHolderForAdapterPosition(0) != null);
        comments.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Idling runs the posted work that shows the row's action dialog, and the recreate then
        // runs while it is open. After the second idle, the latest dialog is the one checked.
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        // Choosing the dialog's first entry must end with the attendee at index 1 of the stored
        // meeting marked offline. The wait polls for that, and the assertion confirms it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        TestServer.await(() -> !Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("attendees").get(1).getAsJsonObject().get("online").getAsBoolean());
        assertFalse(Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("attendees").get(1).getAsJsonObject().get("online").getAsBoolean());
    }
}
