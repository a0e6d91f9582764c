/*
 * Exercises the meeting entry points below the screens: scheme parsing through DelegateHelper, the
 * local JSON scheme delegate, the banner delegate for the session list, the foreground call-room
 * notification and the feature-switch queries. Each test starts a test server as p-1001, clears
 * MeetingHelper's room and uses a bare FragmentActivity as the context. Results are read from
 * MeetingHelper, the backend's meetings array, toasts and notifications, waiting with
 * TestServer.await wherever the work finishes on another thread.
 */
package com.zennoria.meeting.call.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;
import com.zennoria.meeting.call.CallMeetingHelper;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.helper.PhoneCallHelper;
import com.zennoria.meeting.call.request.MeetingCtoModel;
import com.zennoria.meeting.call.unify.RoomBannerItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bannertip.BannerTipResult;
import backend.Backend;
import backend.TestServer;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class MeetingEntriesTest {

    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
        MeetingHelper.getInstance().start(null);
        // A plain FragmentActivity is enough for the delegates, which only need a context to start
        // work from.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppDriver.startProcess();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void schemesJoinCreateOrRefuseMeetings() throws Exception {
        // parseNormalScheme returns true when it takes a URI, even when it only refuses with a
        // toast. It returns false for a scheme it does not handle.
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://live")));
        assertEquals("当前版本不支持直播", ShadowToast.getTextOfLatestToast());
        assertFalse(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://chat")));

        // Joining r-2 finishes asynchronously, so the test waits for the room id before reading
        // the loaded title and host.
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://callMeeting?id=r-2&type=4")));
        TestServer.await(() -> "r-2".equals(MeetingHelper.getInstance().getRoomId()));
        assertEquals("Support call", MeetingHelper.getInstance().getMeeting().getTitle());
        assertEquals("p-1002", MeetingHelper.getInstance().getMeeting().getHostUserId());

        // Creating with one user id gives a new room r-3 holding 2 attendees, the creator plus
        // p-1003, as an audio meeting that the creator hosts.
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity,
                Uri.parse("cloudhub://createvoicemeeting?title=Standup&userIds=p-1003")));
        TestServer.await(() -> "r-3".equals(MeetingHelper.getInstance().getRoomId()));
        assertEquals(MeetingCtoModel.TYPE_AUDIO, MeetingHelper.getInstance().getMeeting().meetingType);
        assertTrue(MeetingHelper.getInstance().getMeeting().isMyHostMode());
        assertEquals(2, Backend.data().part("meetings").getAsJsonArray().get(2).getAsJsonObject()
                .getAsJsonArray("attendees").size());
    }

    @Test
    public void localSchemeCreatesAVoiceMeetingFromJson() throws Exception {
        // The delegate returns true only for the createvoicemeeting action. Another action returns
        // false even with null JSON.
        assertTrue(new AudioLocalSchemeDelegate().parseLocalScheme(activity, "createvoicemeeting",
                new JSONObject("{\"title\":\"Retro\"}")));
        assertFalse(new AudioLocalSchemeDelegate().parseLocalScheme(activity, "other", null));
        TestServer.await(() -> "Retro".equals(MeetingHelper.getInstance().getMeeting().getTitle()));
        assertEquals("Retro", MeetingHelper.getInstance().getMeeting().getTitle());
    }

    @Test
    public void bannerShowsTheLatestRoomAndListsAll() throws Exception {
        BannerTipResult[] result = new BannerTipResult[1];
        // parseBannerTip runs on its own thread and is joined, so result[0] is set and visible
        // before it is read. The one-element array lets the lambda write it.
        Thread thread = new Thread(() -> result[0] = new CallBannerTipDelegate().parseBannerTip());
        thread.start();
        thread.join();
        assertFalse(result[0].isError());
        // Both seeded rooms become items, and the banner is r-2, the latest.
        assertEquals(2, result[0].getItems().size());
        assertEquals("r-2", ((RoomBannerItem) result[0].getBanner()).getMeetingId());

        // With the backend stopped, the same call reports an error in its result rather than
        // throwing.
        Backend.stop();
        thread = new Thread(() -> result[0] = new CallBannerTipDelegate().parseBannerTip());
        thread.start();
        thread.join();
        assertTrue(result[0].isError());
    }

    @Test
    public void comingBackToTheAppPushesAWaitingCallRoomOnce() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Two foreground calls must yield one notification. The looper runs two seconds first so
        // any delayed check gets its turn.
        PhoneCallHelper.INSTANCE.onForeground(activity);
        PhoneCallHelper.INSTANCE.onForeground(activity);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TestServer.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("电话会议", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
    }

    @Test
    public void featureSwitchesDecideMeetingTypes() throws Exception {
        FeatureConfigsManager.getInstance().update(new JSONObject("{\"disableFeatures\":\"liveMeeting\"}"));
        // With live meetings disabled, the live type query returns 0 while the audio type returns
        // 2. Resolving a null user id gives null.
        assertEquals(0, CallMeetingHelper.INSTANCE.liveMeetingType());
        assertEquals(2, CallMeetingHelper.INSTANCE.audioMeetingType());
        assertNull(CallMeetingHelper.INSTANCE.resolveUserId(null));
    }
}
