/*
 * Opens the smart attendance home screen directly with type "auto" for p-1002. Before the screen
 * starts, the test sets the company name on the Me singleton and moves the seeded sign-in to the
 * current time. It checks the title, the shift's short name, the single record row and the
 * button's sign-out label.
 */
package com.galvonex.attendance.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import attendance.R;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SmartAttendHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1002");
        // The screen takes its title from this company name, which the tv_title assertion checks.
        Me.get().companyName = "Example Trading Co.";
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void showsTheGroupAndRecordsItLoads() throws Exception {
        // the list answers the day's records: the sign-in on file is made today's
        Backend.data().section("attendance").getAsJsonArray("smartRecords").get(0).getAsJsonObject()
                .addProperty("clockTime", System.currentTimeMillis());
        // The "auto" type is the same value the cloudhub link carries in SmartAttendFromLinkTest.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartAttendHomeActivity.class).putExtra("type", "auto");
        SmartAttendHomeActivity activity = Robolectric.buildActivity(SmartAttendHomeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // The list fills asynchronously; the test waits for any rows and then asserts exactly one,
        // the sign-in made today above.
        TestServer.await(() -> list.getAdapter().getItemCount() != 0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Example Trading Co.", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The short name comes from the shift data the backend holds for the person's group.
        assertEquals("早班", ((TextView) activity.findViewById(R.id.tvClassInfoShortName)).getText().toString());
        // a sign-in is on record, so the button now signs out
        assertEquals(activity.getString(R.string.sa_group_end), ((TextView) activity.findViewById(R.id.btnAttendStateBtn)).getText().toString());
    }
}
