/*
 * Checks DepartmentSelectActivity against the test backend in two modes. A single tap finishes at
 * once with the department's id and names in the extras the profile screen reads. In multiple
 * choice from the org bridge, the preselected orgs start checked, an empty selection is refused,
 * and confirming returns the checked OrgInfo list.
 */
package com.dornemex.eas.eclite.ui.invites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;

/**
 * The department picker lists the company's departments and answers the way its callers read.
 */
@RunWith(RobolectricTestRunner.class)
public class DepartmentSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        // p-1001 is signed in, and the backend's company has the two departments listed below.
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * setup returns before the server answers, so this waits until both departments are listed
     * before handing back the screen.
     */
    private DepartmentSelectActivity open(Intent intent) throws Exception {
        DepartmentSelectActivity activity = Robolectric.buildActivity(DepartmentSelectActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.select_list);
        TestServer.await(() -> list.getCount() == 2);
        return activity;
    }

    @Test
    public void aTapAnswersTheDepartmentAsTheProfileScreenReadsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class);
        // These extras describe the caller as the profile screen does: the numeric caller code,
        // the current department name and its org id d-1.
        intent.putExtra("extra_from", 25);
        intent.putExtra("extra_department", "Head Office");
        intent.putExtra("intent_edit_person_orgid", "d-1");
        DepartmentSelectActivity activity = open(intent);
        ListView list = activity.findViewById(R.id.select_list);
        assertEquals("Sales", list.getItemAtPosition(0));
        assertEquals("Engineering", list.getItemAtPosition(1));

        // Position 1 is the second row, Engineering, which the backend holds under id d-3.
        list.performItemClick(null, 1, 1);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals("d-3", data.getStringExtra("department_id"));
        assertEquals("Engineering", data.getStringExtra("department_name"));
        // With one pick, the joined names extra holds just that one name.
        assertEquals("Engineering", data.getStringExtra("department_names"));
    }

    @Test
    public void theBridgePickerChecksThePreselectedOrgsAndConfirmsTheChecked() throws Exception {
        OrgInfo sales = new OrgInfo();
        sales.setId("d-2");
        sales.setName("Sales");
        ArrayList<OrgInfo> selected = new ArrayList<>();
        selected.add(sales);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DepartmentSelectActivity.class);
        intent.putExtra("is_multiple_choice", true);
        // The bridge flag routes the preselection through INTENT_SELECT_ORGINFOS, and
        // intent_is_allow_empty false makes an empty confirm a refusal.
        intent.putExtra("intent_is_from_selectorgs_bridge", true);
        intent.putExtra("INTENT_SELECT_ORGINFOS", selected);
        intent.putExtra("intent_is_allow_empty", false);
        DepartmentSelectActivity activity = open(intent);
        ListView list = activity.findViewById(R.id.select_list);
        // Sales (d-2) was passed in preselected, so row 0 starts checked and row 1 does not.
        assertTrue(list.isItemChecked(0));
        assertFalse(list.isItemChecked(1));

        // With Sales unchecked nothing is selected, so the confirm tap must leave the screen open.
        list.setItemChecked(0, false);
        activity.getTitleBar().getTopRightBtn().performClick();
        assertFalse("an empty pick is refused", activity.isFinishing());

        list.setItemChecked(1, true);
        activity.getTitleBar().getTopRightBtn().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Only Engineering is checked by now, so the list holds one OrgInfo, d-3, and not the
        // Sales that was preselected.
        List<OrgInfo> picked = (List<OrgInfo>) shadowOf(activity).getResultIntent().getSerializableExtra("intent_select_dept_list");
        assertEquals(1, picked.size());
        assertEquals("d-3", picked.get(0).id);
        assertEquals("Engineering", picked.get(0).name);
    }
}
