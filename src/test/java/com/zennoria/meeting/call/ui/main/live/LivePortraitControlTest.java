package com.zennoria.meeting.call.ui.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sjyl.yzj.R;
import com.zennoria.meeting.call.databinding.MeetingFraLivePortraitControlBinding;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.ui.MeetingViewModel;
import com.zennoria.meeting.call.ui.ShareState;
import com.zennoria.meeting.call.ui.attendee.LiveAttendeeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.TestServer;
import store.UserCountStore;

@RunWith(RobolectricTestRunner.class)
public class LivePortraitControlTest {

    private FragmentActivity activity;
    private LivePortraitControlFragment fragment;

    private MeetingFraLivePortraitControlBinding open(String personId) throws Exception {
        TestServer.start(personId);
        MeetingCtoModel meeting = new MeetingCtoModel();
        meeting.roomId = "r-1";
        meeting.meetingName = "Product launch";
        meeting.hostUserId = "p-1001";
        MeetingHelper.getInstance().start(meeting);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = LivePortraitControlFragment.Companion.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.rootBinding();
    }

    /** Past the taps' double-click guard. */
    private static void later() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void hostSendsCommentsAndOpensTheAttendees() throws Exception {
        MeetingFraLivePortraitControlBinding binding = open("p-1001");
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.setText("   ");
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputSend.performClick();
        later();
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.setText("hi");
        binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputSend.performClick();
        assertEquals("", binding.meetingFraLivePortraitInput.meetingFraLivePortraitInputEt.getText().toString());
        TestServer.await(() -> binding.commentRv.getAdapter().getItemCount() == 1);
        assertEquals(1, Backend.data().part("meetings").getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("comments").size());

        assertEquals(activity.getString(R.string.meeting_function_attendee), binding.attendeeAction.getText().toString());
        later();
        binding.attendeeAction.performClick();
        assertEquals(LiveAttendeeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void audienceAppliesToSpeakAndCancels() throws Exception {
        MeetingFraLivePortraitControlBinding binding = open("p-1002");
        assertEquals(View.VISIBLE, binding.audienceBottomLayout.getVisibility());
        assertEquals(activity.getString(R.string.meeting_live_disconnect), binding.attendeeAction.getText().toString());
        binding.applyAction.lyAction.performClick();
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
        UserCountStore.getInstance().setShare(ShareState.FILE, "p-1002");
        MeetingViewModel.get(activity).liveDataModel().shareStateData().setValue(new ShareState(ShareState.FILE, 1));
        assertEquals(View.VISIBLE, binding.stopShareTv.getVisibility());
        assertEquals(activity.getString(R.string.meeting_share_stop_file), binding.stopShareTv.getText().toString());
        binding.stopShareTv.performClick();
        TestServer.await(() -> binding.stopShareTv.getVisibility() == View.GONE);
        assertEquals("Product launch", binding.topControl.getTitle().toString());
    }
}
