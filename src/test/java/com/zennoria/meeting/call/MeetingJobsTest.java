/*
 * Drives the whole app under Robolectric: each test logs in fresh against the replacement backend,
 * then reaches meeting screens through links, taps, sheets, dialogs, floating windows and
 * notifications. Assertions read two sides at once: app state (MeetingHelper's room and meeting,
 * the current activity, dialogs, windows, notifications) and the backend's stored "meetings"
 * array, so every UI action is proven by the record it leaves there. Server calls answer on other
 * threads, so each wait goes through await, which sleeps and advances the main looper until a
 * condition holds. Taps in a row are spaced by later so the double-click guard does not swallow
 * them.
 */
package com.zennoria.meeting.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.framework.router.RouterHelper;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;
import com.zennoria.meeting.call.helper.MeetingHelper;
import com.zennoria.meeting.call.helper.PhoneCallHelper;
import com.zennoria.meeting.call.ui.main.LiveMeetingActivity;
import com.zennoria.meeting.call.ui.main.live.mute.MuteUserActivity;
import com.zennoria.meeting.call.ui.main.live.setting.SettingActivity;
import com.zennoria.meeting.call.ui.main.live.title.SetTitleActivity;
import com.zennoria.meeting.call.ui.transfer.TransferHostActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import start.AppDriver;

/**
 * Meetings from the app's start: meeting links, the live meeting screen and what it opens, the
 * session list's banner and the phone meeting notification, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    /**
     * Built per test in setUp after login; link and next both launch through it, so the screens of
     * one test share its activity stack.
     */
    private AppDriver driver;

    @Before
    public void setUp() throws Exception {
        // Singleton state outlives a test in the same JVM, so it is dropped first. MeetingHelper
        // is left with no room, and PhoneCallHelper's statics are reset before anything can start
        // a call-room check.
        AppDriver.forgetSingletons();
        // a new process: in no meeting, no call room check under way
        MeetingHelper.getInstance().start(null);
        // Resets exactly two static fields by reflection: "emitter" to null and "isRequesting" to
        // false. Any other name in the array would get false, and a name the class lacks makes
        // getDeclaredField throw, which fails setUp.
        for (String field : new String[]{"emitter", "isRequesting"}) {
            java.lang.reflect.Field state = PhoneCallHelper.class.getDeclaredField(field);
            state.setAccessible(true);
            state.set(null, field.equals("emitter") ? null : false);
        }
        // The backend is up before the driver logs in. setUp fails through the assertion unless
        // login ends on the home screen.
        Backend.start(0);
        driver = new AppDriver();
        assertTrue(driver.login("13800000001", "secret-1001") instanceof HomeMainFragmentActivity);
    }

    @After
    public void tearDown() {
        // Each test starts and stops its own backend, so records a test writes are not seen by the
        // next one.
        Backend.stop();
    }

    /**
     * Indexes the backend's meetings array by position. As the tests use it, 0 is r-1, 1 is r-2,
     * and rooms made by links are appended, so the first created room is index 2 (r-3) and the
     * second is index 3.
     */
    private static JsonObject room(int index) {
        return Backend.data().part("meetings").getAsJsonArray().get(index).getAsJsonObject();
    }

    /** Past the taps' double-click guard. */
    private static void later() {
        // Advancing the paused main looper by one second runs posted tasks and also moves the
        // clock, so the next tap is timed far enough from the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the clock and the main looper until the condition holds (calls answer on other threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 2000 rounds of 10 ms real sleep plus 100 ms of looper time, about 20 s of wall
        // time. The sleep lets background threads answer and the idle runs the callbacks they
        // posted. On timeout it returns quietly and the following assertion fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Wraps the URI in the driver's link intent and returns whichever activity the run ends on.
     */
    private Activity link(String uri) throws Exception {
        return driver.run(AppDriver.linkIntent(uri));
    }

    /** Opens the screen the last one started. */
    private Activity next() throws Exception {
        // settle yields the intent the last screen started; run launches it and returns the new
        // activity.
        return driver.run(driver.settle());
    }

    /**
     * Depth-first search returning the first TextView whose whole text equals the given string, or
     * null. Buttons are TextViews too, so they also match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void chooseInSheet(int item) {
        // Idling first lets the sheet posted by the previous tap show before getLatestDialog reads
        // it. The click passes a null view with the position used as both position and id.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        sheet.getListView().performItemClick(null, item, item);
    }

    @Test
    public void aCreateLinkMakesTheMeetingAndTheLiveScreenShowsItsRoom() throws Exception {
        // A create link with a title and one user id makes a new room r-3, stored as the third
        // record, and opens the live screen on it.
        Activity live = link("cloudhub://meeting/createvoicemeeting?title=Standup&userIds=p-1003");
        assertTrue(live instanceof LiveMeetingActivity);
        assertEquals("r-3", MeetingHelper.getInstance().getRoomId());
        assertEquals("Standup", room(2).get("meetingName").getAsString());
        assertTrue(AppDriver.texts(live).contains("Standup"));

        // the local scheme, with its JSON
        live = link("cloudhub://meeting/createvoicemeeting?json=" + android.net.Uri.encode("{\"title\":\"Retro\"}"));
        // The JSON form creates a second new room, stored as index 3.
        assertTrue(live instanceof LiveMeetingActivity);
        assertEquals("Retro", room(3).get("meetingName").getAsString());
    }

    @Test
    public void aCompanyWithoutLiveMeetingsGetsNone() throws Exception {
        // With live meetings switched off in the feature config, the create link must not land on
        // the live screen. The backend still holds only its two seeded rooms.
        FeatureConfigsManager.getInstance().update(new JSONObject("{\"disableFeatures\":\"liveMeeting\"}"));
        Activity last = link("cloudhub://meeting/createLive?title=Launch");
        assertFalse(last instanceof LiveMeetingActivity);
        assertEquals(2, Backend.data().part("meetings").getAsJsonArray().size());
    }

    @Test
    public void theLiveScreenSendsCommentsMutesAllAndRenames() throws Exception {
        // Joins the seeded room r-1, where the logged-in user is host, as the later host-only
        // menus rely on.
        Activity live = link("cloudhub://meeting/callMeeting?id=r-1&type=3");
        assertTrue(live instanceof LiveMeetingActivity);
        TextView input = live.findViewById(R.id.meeting_fra_live_portrait_input_et);
        input.setText("hi all");
        live.findViewById(R.id.meeting_fra_live_portrait_input_send).performClick();
        // The comment reaches the server asynchronously, so the test waits for the record to gain
        // a comments array and then checks its first entry.
        await(() -> room(0).has("comments"));
        assertEquals("hi all", room(0).getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());

        later();
        // The host's more button opens a sheet; its item 0 leads to the settings screen.
        live.findViewById(R.id.host_more_action).performClick();
        chooseInSheet(0);
        SettingActivity settings = (SettingActivity) next();
        later();
        // The settings item opens the mute screen, and its action button mutes. The check reads
        // the second attendee of r-1, which gains a muted flag only after the server call lands.
        settings.getBinding().muteItem.performClick();
        MuteUserActivity mute = (MuteUserActivity) next();
        later();
        mute.getActionTextView().performClick();
        await(() -> room(0).getAsJsonArray("attendees").get(1).getAsJsonObject().has("muted"));
        assertTrue(room(0).getAsJsonArray("attendees").get(1).getAsJsonObject().get("muted").getAsBoolean());

        later();
        // The same settings instance is reused after returning; its title item opens the rename
        // screen.
        settings.getBinding().titleItem.performClick();
        SetTitleActivity rename = (SetTitleActivity) next();
        rename.getBinding().titleEdit.setText("Weekly");
        later();
        rename.getActionTextView().performClick();
        // Rename closes only after the save succeeds. Then the live screen, still alive, must show
        // the new title too, which needs a second wait.
        await(rename::isFinishing);
        assertEquals("Weekly", room(0).get("meetingName").getAsString());
        await(() -> AppDriver.texts(live).contains("Weekly"));
        assertTrue(AppDriver.texts(live).contains("Weekly"));
    }

    @Test
    public void theHostLeavingHandsTheMeetingOver() throws Exception {
        Activity live = link("cloudhub://meeting/callMeeting?id=r-1&type=3");
        // The helper ends with the confirmation dialog open; the positive button confirms the
        // hand-over to p-1002.
        TransferHostActivity transfer = askToHandOverToZhouMin(live);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the transfer the server record names p-1002 as host, and MeetingHelper stays
        // marked as transferring.
        await(() -> MeetingHelper.getInstance().isTransferring());
        assertEquals("p-1002", room(0).get("hostUserId").getAsString());
        assertTrue(MeetingHelper.getInstance().isTransferring());

        // back on the live screen, the host leaves
        transfer.finish();
        // Calling onResume directly brings the live screen back to the front. With the transfer
        // marked, it must finish and MeetingHelper must drop the room id.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(live);
        await(live::isFinishing);
        assertTrue(live.isFinishing());
        assertEquals(null, MeetingHelper.getInstance().getRoomId());
    }

    /** The host's more menu, hand over, Zhou Min picked and confirmed: the question dialog shows. */
    private TransferHostActivity askToHandOverToZhouMin(Activity live) throws Exception {
        // later before each tap, since the taps here follow each other within the guard window.
        later();
        live.findViewById(R.id.host_more_action).performClick();
        // Sheet item 2 opens the transfer screen.
        chooseInSheet(2);
        TransferHostActivity transfer = (TransferHostActivity) next();
        RecyclerView people = transfer.findViewById(R.id.recycler_view);
        // The people list loads asynchronously, so the test waits until a row with that name is
        // bound.
        await(() -> find(people, "Zhou Min") != null);
        View row = find(people, "Zhou Min");
        // Climbs from the matched text view to the RecyclerView's direct child, so the click goes
        // to the item view rather than the inner label. find searched inside people, so the loop
        // reaches it.
        while (row.getParent() != people) {
            row = (View) row.getParent();
        }
        row.performClick();
        later();
        // The right button asks before handing over; the question dialog is what callers then act
        // on.
        transfer.getRightButton().performClick();
        later();
        return transfer;
    }

    @Test
    public void theHandOverQuestionKeepsItsWordsWhenThePhoneTurns() throws Exception {
        TransferHostActivity transfer = askToHandOverToZhouMin(link("cloudhub://meeting/callMeeting?id=r-1&type=3"));
        // recreate imitates a configuration change. After idling, the latest dialog must be the
        // re-shown question, still carrying its title and the message formatted with the room name
        // "Product launch".
        transfer.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View question = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(question, transfer.getString(R.string.meeting_dialog_transfer_title)) != null);
        assertTrue(find(question, transfer.getString(R.string.meeting_dialog_transfer_msg, "Product launch")) != null);
    }

    @Test
    public void theAttendeeInviteAddsThePickedColleaguesToTheRoom() throws Exception {
        // A new room r-3 whose only attendee at first is the creator.
        Activity live = link("cloudhub://meeting/createvoicemeeting?title=Standup");
        later();
        live.findViewById(R.id.attendee_action).performClick();
        Activity attendees = next();
        later();
        attendees.findViewById(R.id.meeting_online_invite).performClick();
        later();
        // Robolectric only records a start for result, so the test builds the picker from that
        // intent with the resolved class and later hands its result back through receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(attendees).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(AppDriver.resolve(started.intent), started.intent).setup().get();
        ListView people = picker.findViewById(R.id.select_list);
        // The picker list loads three colleagues; every one but the named exception is checked, so
        // two are picked.
        await(() -> people.getCount() == 3);
        for (int i = 0; i < people.getCount(); i++) {
            people.setItemChecked(i, !"Wang Fang".equals(people.getItemAtPosition(i)));
        }
        picker.findViewById(R.id.select_confirm).performClick();
        shadowOf(attendees).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One creator plus two picks gives 3 attendees, and the stored list must include both
        // p-1002 and p-1003.
        await(() -> room(2).getAsJsonArray("attendees").size() == 3);
        String invited = room(2).getAsJsonArray("attendees").toString();
        assertTrue(invited.contains("\"p-1002\"") && invited.contains("\"p-1003\""));
    }

    @Test
    public void leavingTheScreenFloatsTheMeetingAndATapComesBack() throws Exception {
        // Going back finishes the live screen but keeps the meeting: MeetingHelper still holds
        // r-1.
        Activity live = link("cloudhub://meeting/callMeeting?id=r-1&type=3");
        ((LiveMeetingActivity) live).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(live.isFinishing());
        assertEquals("r-1", MeetingHelper.getInstance().getRoomId());
        // Scans every view added through the window manager for a clickable view showing the room
        // title. The last such view is kept as the floating entry and tapped to reopen the live
        // screen.
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        View ball = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            View title = find(window, "Product launch");
            ball = title != null && title.hasOnClickListeners() ? title : ball;
        }
        ball.performClick();
        assertTrue(next() instanceof LiveMeetingActivity);
    }

    @Test
    public void theSessionListBannerListsTwoRoomsAndATapJoinsOne() throws Exception {
        // Opens the session list through the router with a ShowType extra of 2.
        Bundle extras = new Bundle();
        extras.putInt("ShowType", 2);
        RouterHelper.navigate(driver.last(), "cloudhub://new/message", extras);
        Activity sessions = next();
        // The banner text formatted for a count of 2 matches the backend's two seeded rooms. The
        // test waits for it to render before tapping it.
        String twoRooms = sessions.getString(R.string.meeting_banner_content_multi, 2);
        await(() -> find(sessions.getWindow().getDecorView(), twoRooms) != null);
        find(sessions.getWindow().getDecorView(), twoRooms).performClick();
        Activity meetings = next();
        // The meetings screen's list is the first child of its content view. Position 1 is r-2,
        // "Support call".
        ListView rooms = (ListView) ((ViewGroup) meetings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Support call", rooms.getItemAtPosition(1));
        rooms.performItemClick(null, 1, 1);
        assertTrue(next() instanceof LiveMeetingActivity);
        assertEquals("r-2", MeetingHelper.getInstance().getRoomId());
        // Joining r-2 marks the second attendee of its record online on the server.
        assertTrue(room(1).getAsJsonArray("attendees").get(1).getAsJsonObject().get("online").getAsBoolean());
    }

    @Test
    public void aTappedPhoneMeetingNotificationNamesTheCreatorAndJoins() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Called twice in a row, yet the test only waits for and reads the first notification. Its
        // text must name the room's creator through the waiting-room string.
        PhoneCallHelper.INSTANCE.onForeground(driver.last());
        PhoneCallHelper.INSTANCE.onForeground(driver.last());
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.meeting_room_waiting, "Zhou Min"),
                shadowOf(notification).getContentText());
        // The notification's PendingIntent holds the intent it would fire; running it must join
        // the waiting room, "Support call".
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(driver.run(tap) instanceof LiveMeetingActivity);
        assertEquals("Support call", MeetingHelper.getInstance().getMeeting().getTitle());
    }
}
