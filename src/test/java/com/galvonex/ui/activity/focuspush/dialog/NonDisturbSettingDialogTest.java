/*
 * Tests the focus-push setting dialog and its requests against the test server started for p-1003.
 * The first test shows the dialog, checks its detail texts, chooses meeting, and waits for the
 * dialog to close. It then checks that both the locally stored state and the server state are
 * meeting, and that with an expired token a second choice keeps the dialog open with a "not logged
 * in" toast. The second test sends the attribute get and set requests directly. The listener
 * helper stores each success in a one-element array and throws on any failure.
 */
package com.galvonex.ui.activity.focuspush.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.activity.focuspush.data.BaseFocusPushInfo;
import com.galvonex.ui.activity.focuspush.request.GetPushFocusAttrRequest;
import com.galvonex.ui.activity.focuspush.request.GetPushFocusStateRequest;
import com.galvonex.ui.activity.focuspush.request.SetPushFocusAttrRequest;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestServer;
import focuspush.FocusPushSettings;

@RunWith(RobolectricTestRunner.class)
public class NonDisturbSettingDialogTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1003");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void choosingMeetingSwitchesTheServerStateStoresItAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog is built with null as its second argument.
        NonDisturbSettingDialog dialog = new NonDisturbSettingDialog(activity, null);
        dialog.show();
        // The meeting row shows the stored meeting duration formatted by FocusPushSettings, so
        // this check follows the current setting rather than a fixed number.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_meeting_detail)).getText().toString()
                .contains(FocusPushSettings.formatMeetingDuration(FocusPushSettings.getMeetingDuration())));
        assertTrue(((TextView) dialog.findViewById(R.id.tv_off_work_detail)).getText().toString().contains("09:00"));

        dialog.findViewById(R.id.ll_meeting_opt).performClick();
        // The state change is a network call, so the test waits until the dialog closes itself on
        // success.
        TestServer.await(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertEquals("meeting", FocusPushSettings.getState());
        assertEquals(FocusPushSettings.STATE_MEETING, FocusPushSettings.getStateType());

        BaseFocusPushInfo[] got = new BaseFocusPushInfo[1];
        // Reading the state back from the server shows meeting with a positive time.
        NetManager.getInstance().sendRequest(new GetPushFocusStateRequest(listener(got)));
        TestServer.await(() -> got[0] != null);
        assertEquals("meeting", got[0].getState());
        assertTrue(got[0].getTime() > 0);

        // The shared NetManager now sends a token the server refuses, so the next choice fails.
        NetManager.getInstance().setOpenToken("expired");
        NonDisturbSettingDialog again = new NonDisturbSettingDialog(activity, null);
        again.show();
        again.findViewById(R.id.rl_working_opt).performClick();
        // The test waits on the toast instead of on the dialog, since on failure the dialog stays
        // open.
        TestServer.await(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.isShowing());
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attributesAreReadBackAsSetAndUnsetOnesAreEmpty() throws Exception {
        BaseFocusPushInfo[] got = new BaseFocusPushInfo[1];
        GetPushFocusAttrRequest get = new GetPushFocusAttrRequest(listener(got));
        // An attribute that has not been set yet reads back with an empty value.
        get.setType("meetingDuration");
        NetManager.getInstance().sendRequest(get);
        TestServer.await(() -> got[0] != null);
        assertEquals("meetingDuration", got[0].getType());
        assertEquals("", got[0].getValue());

        SetPushFocusAttrRequest set = new SetPushFocusAttrRequest(listener(got));
        set.setTypeAndValue("meetingDuration", "90");
        // got[0] is cleared before each send, so the await waits for this response and not an
        // earlier one.
        got[0] = null;
        NetManager.getInstance().sendRequest(set);
        TestServer.await(() -> got[0] != null);
        got[0] = null;
        // The same get request object is sent a second time, now reading the value 90 set just
        // before.
        NetManager.getInstance().sendRequest(get);
        TestServer.await(() -> got[0] != null);
        assertEquals("90", got[0].getValue());
    }

    /**
     * Writes each success into got[0] for the polling waits; onFail throws an AssertionError
     * carrying the server's error message.
     */
    private static Response.Listener<BaseFocusPushInfo> listener(BaseFocusPushInfo[] got) {
        return new Response.Listener<BaseFocusPushInfo>() {
            @Override
            protected void onSuccess(BaseFocusPushInfo result) {
                got[0] = result;
            }

            @Override
            protected void onFail(NetworkException exception) {
                throw new AssertionError(exception.getErrorMessage());
            }
        };
    }
}
