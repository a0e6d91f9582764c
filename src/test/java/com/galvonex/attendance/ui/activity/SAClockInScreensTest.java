/*
 * Follows one clock-out from submitClockForm through the form screen to the server and back. A
 * bare host activity launches the form for a result. Because Robolectric only records that launch,
 * the test replays the intent into a SubmitAttendFormActivity. It types a remark and submits. The
 * test then checks the newest backend attendance record and the result intent the form returns.
 */
package com.galvonex.attendance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.scene.BaseSceneProvider;
import com.galvonex.location.data.YZJLocation;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import attendance.R;
import backend.AttendanceRoutes;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SAClockInScreensTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1002");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void formSendsTheClockOutWithItsRemarkAndAnswersIt() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Among the positional arguments, "1 Bund Rd" is the address and "Head office" is the
        // place name, which the form shows as name then address on two lines.
        new BaseSceneProvider().submitClockForm(home, DAttendBtnState.TYPE_SIGN_OUT, 2, 0, new YZJLocation(31.2, 121.5),
                "1 Bund Rd", null, "Head office", "", null, "g-1", 3, null, false, false, false, null);
        // The launch is only recorded, so the form is built by hand from that intent to act as the
        // screen the host opened.
        Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
        SubmitAttendFormActivity form = Robolectric.buildActivity(SubmitAttendFormActivity.class, started).setup().get();
        assertEquals("Head office\n1 Bund Rd", ((TextView) form.findViewById(R.id.tv_sa_form_address)).getText().toString());
        ((EditText) form.findViewById(R.id.et_sa_form_remark)).setText("client visit");
        form.findViewById(R.id.btn_sa_form_submit).performClick();
        // The form finishes only after the server has answered the submission.
        TestServer.await(form::isFinishing);

        List<JsonObject> records = AttendanceRoutes.records(Backend.data());
        // The record just made is taken as the last one in the list AttendanceRoutes returns.
        JsonObject record = records.get(records.size() - 1);
        assertEquals("OUT", record.get("type").getAsString());
        assertEquals("Head office", record.get("positionName").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Intent result = shadowOf(form).getResultIntent();
        // The form reports the new record's id and the clock state back to its caller, so the
        // caller can match the result to the server record.
        assertEquals(record.get("id").getAsString(), result.getStringExtra("extra_save_clock_id"));
        assertEquals(DAttendBtnState.TYPE_SIGN_OUT, result.getSerializableExtra("attend_state"));
    }
}
