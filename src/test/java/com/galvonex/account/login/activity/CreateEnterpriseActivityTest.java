/*
 * Drives CreateEnterpriseActivity against the contacts test backend, starting from a phone number
 * and password. One test fills in the name, both pickers and two invited people, then checks the
 * company the backend stored and the login switched to it. Another checks that a taken name is
 * refused with a dialog and nothing is created. A third checks that cancelling the contact picker
 * keeps only the creator listed. The pickers are real activities built from the started intents,
 * and their results are fed back by hand.
 */
package com.galvonex.account.login.activity;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.ContactsTestSupport;
import com.galvonex.ui.activity.ChoseTeamTypeAndIndustryActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.data.prefs.UserPrefs;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import app.util2.PersonCache;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class CreateEnterpriseActivityTest {

    private CreateEnterpriseActivity activity;

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
        Intent intent = new Intent().putExtra("mPhone", "13800000001").putExtra("password", "secret-1001");
        activity = Robolectric.buildActivity(CreateEnterpriseActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void createsTheCompanyAndLogsIntoIt() {
        // The industry list comes from the server, so the test waits until all four entries are
        // loaded.
        await(() -> activity.industryList.size() == 4);
        assertEquals("Retail", activity.industryList.get(1).name);
        fill("Blue River Works");
        submit();
        await(activity::isFinishing);
        JsonObject company = Backend.data().list("companies").get(0).getAsJsonObject();
        assertEquals("Blue River Works", company.get("name").getAsString());
        // The scale is the value behind the first item of the rl_guimo picker, which fill taps.
        assertEquals("1-20人", company.get("scale").getAsString());
        // Three members: the creator plus the two people fill put in PersonCache.
        assertEquals(3, company.getAsJsonArray("memberIds").size());
        assertEquals("Blue River Works", Me.get().companyName);
        // The stored network id becomes the app's current network, showing that the login switched
        // to the new company.
        assertEquals(company.get("networkId").getAsString(), UserPrefs.getNetworkId());
    }

    @Test
    public void takenNameIsRefusedWithADialog() {
        // This name already belongs to a company on the backend, which refuses it.
        fill("Example Trading Co.");
        submit();
        // The completion button is enabled again once the refused request returns, which is the
        // signal that the dialog is up.
        await(() -> activity.findViewById(R.id.input_complete).isEnabled());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_message);
        assertEquals(activity.getString(R.string.create_company_error_tips_same, "Example Trading Co."), message.getText().toString());
        assertFalse(activity.isFinishing());
        // The refusal leaves the backend's companies list empty.
        assertTrue(Backend.data().list("companies").isEmpty());
    }

    @Test
    public void cancellingTheContactPickerKeepsTheCreatorInTheList() {
        activity.findViewById(R.id.iv_to_addpeoples).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        // Only the creator remains, so the adapter holds one item.
        assertEquals(1, activity.membersAdapter.getItemCount());
    }

    private void fill(String name) {
        ((EditText) activity.findViewById(R.id.input_company)).setText(name);
        pick(R.id.rl_leixing, ChoseTeamTypeAndIndustryActivity.class);
        pick(R.id.rl_guimo, ShowIndustryAndTypesActivity.class);
        // The rl_leixing row now shows the label of the picker's first item.
        assertEquals("企业", ((TextView) activity.findViewById(R.id.tv_leixing)).getText().toString());
        activity.findViewById(R.id.iv_to_addpeoples).performClick();
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The contact picker hands people back through PersonCache, not through the result intent,
        // which is left empty. The cache must therefore be filled before the OK result is
        // delivered.
        PersonCache.getInstance().set(Arrays.asList(person("Zhou Min", "13800000002"), person("Chen Yu", "13800000003")));
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent());
    }

    private void submit() {
        activity.findViewById(R.id.input_complete).performClick();
    }

    /** Opens the picker from the row, taps its first item and hands its result back. */
    private void pick(int row, Class<? extends Activity> picker) {
        activity.findViewById(row).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // The picker is built from the intent the screen started, so it sees the same extras the
        // app would give it.
        Activity screen = Robolectric.buildActivity(picker, started).setup().get();
        ListView list = screen.findViewById(R.id.lv_pick);
        // A real row view is passed because the click handler may read the tapped view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The picker's own result code and intent go back to the screen as if it had finished.
        shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static PersonDetail person(String name, String phone) {
        PersonDetail person = new PersonDetail();
        person.name = name;
        person.defaultPhone = phone;
        return person;
    }
}
