package com.dornemex.eas.eclite.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.TestServer;
import hybrid.HybridDebugHelper;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class CreateDeptGroupNewActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
        HybridDebugHelper.setPrivacyAccepted(true);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void listsTheDepartmentsPeopleAndCreatesItsGroupManagedByTheUser() throws Exception {
        AppDriver driver = new AppDriver();
        assertTrue(driver.run(AppDriver.linkIntent("cloudhub://login?account=13800000001&password=secret-1001"))
                instanceof HomeMainFragmentActivity);
        Activity screen = driver.run(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        CreateDeptGroupNewActivity.class.getName())
                .putExtra("intent_fron_orgid", "d-2").putExtra("intent_from_org_name", "Sales")
                .putExtra("intent_from_current_persons_count", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ListView list = screen.findViewById(R.id.lv_org_list);
        TestServer.await(() -> list.getCount() == 1);
        assertEquals("Zhou Min", list.getItemAtPosition(0));
        assertEquals(screen.getString(R.string.org_create_dept_group, "Sales", 1),
                ((TextView) screen.findViewById(R.id.tv_org_info)).getText().toString());

        screen.findViewById(R.id.titlebar_right_btn).performClick();
        TestServer.await(() -> shadowOf(screen).getResultCode() == Activity.RESULT_OK);
        JsonObject group = Backend.data().group("g-d-2");
        assertEquals("Sales", group.get("groupName").getAsString());
        assertEquals("[\"p-1001\"]", group.get("managerIds").toString());
        assertEquals("[\"p-1002\"]", group.get("participantIds").toString());
    }
}
