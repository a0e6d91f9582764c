package com.galvonex.contact;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galvonex.contact.domain.PersonTeamInfo;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShowCurrentPersonCompanyListActivityTest {

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private ShowCurrentPersonCompanyListActivity open() {
        Intent intent = new Intent().putExtra("intent_from_current_companyname", "Example Trading Co.");
        return Robolectric.buildActivity(ShowCurrentPersonCompanyListActivity.class, intent).setup().get();
    }

    @Test
    public void tappedCompanyIsHandedBackOnSave() {
        ContactsTestSupport.login("p-1001");
        ShowCurrentPersonCompanyListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_company_list);
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        activity.getTitleBar().getTopRightBtn().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PersonTeamInfo team = (PersonTeamInfo) shadowOf(activity).getResultIntent()
                .getSerializableExtra("intent_result_back_teaminfo");
        assertEquals("Lin Design Studio", team.getCompanyName());
        assertEquals("20220", team.geteId());
    }

    @Test
    public void saveWithoutTapReturnsNoTeamAndFailureIsToasted() {
        ShowCurrentPersonCompanyListActivity activity = open();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        activity.getTitleBar().getTopRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent().getSerializableExtra("intent_result_back_teaminfo"));
    }
}
