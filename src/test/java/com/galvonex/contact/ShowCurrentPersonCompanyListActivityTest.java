/*
 * Tests the company list screen in its three uses: picking a team to hand back to the name card
 * screen, entering a team from the check-in switch-team dialog, and failing when nobody is logged
 * in. It also checks how the name card saves an unset job title. setUp starts the backend with
 * nobody logged in, so each test that needs a person logs in itself, either with a token for
 * p-1001 or through AppDriver's full login. Screen chains run by taking the next started intent
 * from driver.settle and then building or running its activity.
 */
package com.galvonex.contact;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.model.CheckinDialogs;
import com.galvonex.contact.domain.PersonTeamInfo;
import com.galvonex.ui.common.CommonListItem;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util2.SchemeRouter;
import backend.Backend;
import start.AppDriver;
import store.LocalUserStore;

@RunWith(RobolectricTestRunner.class)
public class ShowCurrentPersonCompanyListActivityTest {

    @Before
    public void setUp() throws Exception {
        // Leaves nobody logged in, which the no-login test relies on.
        ContactsTestSupport.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Opened for a result, as the name card screen opens it. */
    private ShowCurrentPersonCompanyListActivity open() {
        // The current company name is the extra the name card screen passes.
        Intent intent = new Intent().putExtra("intent_from_current_companyname", "Example Trading Co.");
        ShowCurrentPersonCompanyListActivity activity =
                Robolectric.buildActivity(ShowCurrentPersonCompanyListActivity.class, intent).setup().get();
        // Marks the screen as started for a result by the name card screen, so that saving returns
        // a result.
        shadowOf(activity).setCallingActivity(new ComponentName(activity, EditMyNameCardActivity.class));
        return activity;
    }

    @Test
    public void tappedCompanyIsHandedBackOnSave() {
        ContactsTestSupport.login("p-1001");
        ShowCurrentPersonCompanyListActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_company_list);
        // The list loads from the backend asynchronously. p-1001 has two teams, and position 1 is
        // the second one.
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        activity.getTitleBar().getTopRightBtn().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PersonTeamInfo team = (PersonTeamInfo) shadowOf(activity).getResultIntent()
                .getSerializableExtra("intent_result_back_teaminfo");
        assertEquals("Lin Design Studio", team.getCompanyName());
        // The returned team carries the tapped row's company name and eId.
        assertEquals("20220", team.geteId());
    }

    /** From check-in: the "switch team" dialog's list enters the tapped team and opens home. */
    @Test
    public void checkinSwitchTeamDialogEntersTheTappedTeam() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = driver.login("13800000001", "secret-1001");
        // The signin scheme leads to the check-in home, whose intent settle returns and run
        // starts.
        SchemeRouter.dispatchScheme(main, "cloudhub://signin");
        Activity signIn = (DailyAttendHomePageActivity) driver.run(driver.settle());
        CheckinDialogs.showForceRemindDialog(signIn);
        // The dialog's right button finishes check-in and starts the company list, whose intent
        // the next settle returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_right_btn).performClick();
        assertTrue(signIn.isFinishing());

        ShowCurrentPersonCompanyListActivity activity =
                Robolectric.buildActivity(ShowCurrentPersonCompanyListActivity.class, driver.settle()).setup().get();
        ListView list = activity.findViewById(R.id.lv_company_list);
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(1);
        activity.getTitleBar().getTopRightBtn().performClick();

        // In this flow, saving a tapped team opens the home screen instead of returning a result.
        // It also stores the team's network id and company name locally.
        assertEquals("com.melvenix.android.ui.fragment.HomeMainFragmentActivity",
                driver.settle().getComponent().getClassName());
        assertEquals("20220", LocalUserStore.getInstance().getString("network_id"));
        assertEquals("Lin Design Studio", Me.get().companyName);
    }

    @Test
    public void saveWithoutTapReturnsNoTeamAndFailureIsToasted() {
        ShowCurrentPersonCompanyListActivity activity = open();
        // With no token the list request fails, and the failure is shown as a toast.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("not logged in", ShadowToast.getTextOfLatestToast());
        activity.getTitleBar().getTopRightBtn().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Save still answers RESULT_OK, but the result intent holds no team.
        assertNull(shadowOf(activity).getResultIntent().getSerializableExtra("intent_result_back_teaminfo"));
    }

    /** The name card's "unset" placeholder is saved as an empty job title, not as the title. */
    @Test
    public void unsetJobTitleIsSavedEmptyFromTheNameCard() throws Exception {
        // An empty job title on the backend makes the card show the unset placeholder, which is
        // awaited below.
        Backend.data().person("p-1001").addProperty("jobTitle", "");
        new AppDriver().login("13800000001", "secret-1001");
        EditMyNameCardActivity card = Robolectric.buildActivity(EditMyNameCardActivity.class).setup().get();
        CommonListItem job = card.findViewById(R.id.layout_namecard_jobtitle);
        await(() -> card.getString(R.string.navorg_unsetting).equals(job.getSingleHolder().getRightText()));
        card.getTitleBar().getTopRightBtn().performClick();
        // Saving is asynchronous. The backend person gains a card object once the request lands,
        // and its job title must be empty rather than the placeholder text.
        await(() -> Backend.data().person("p-1001").has("card"));
        assertEquals("", Backend.data().person("p-1001").getAsJsonObject("card").get("jobTitle").getAsString());
    }
}
