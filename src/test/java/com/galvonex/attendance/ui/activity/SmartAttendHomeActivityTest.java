package com.galvonex.attendance.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;
import app.prefs.AppPrefs;
import app.util2.AppUtils;
import attendance.R;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SmartAttendHomeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Backend.start(0);
        NetManager.getInstance().setOpenToken(Backend.data().openSession("p-1002").get("openToken").getAsString());
        AppPrefs.setLogin(true);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void showsTheGroupAndRecordsItLoads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartAttendHomeActivity.class).putExtra("type", "auto");
        SmartAttendHomeActivity activity = Robolectric.buildActivity(SmartAttendHomeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(String.valueOf(Me.get().getCurrentCompanyName()), String.valueOf(((TextView) activity.findViewById(R.id.tv_title)).getText()));
        assertEquals("早班", ((TextView) activity.findViewById(R.id.tvClassInfoShortName)).getText().toString());
        // a sign-in is on record, so the button now signs out
        assertEquals(activity.getString(R.string.sa_group_end), ((TextView) activity.findViewById(R.id.btnAttendStateBtn)).getText().toString());
    }
}
