/*
 * Checks that a signed-in company manager (p-1001) cannot delete the account. The delete button
 * stays disabled until the agree box is ticked, and a tap then ends in an alert dialog with the
 * cannot-delete hint, not a deletion.
 */
package com.galvonex.account.logout;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.galvonex.contact.ContactsTestSupport;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountDeleteActivityTest {

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void managerIsToldTheAccountCannotBeDeleted() {
        // The person is logged in before the screen is built, so the screen reads this person's
        // data.
        ContactsTestSupport.login("p-1001");
        AccountDeleteActivity activity = Robolectric.buildActivity(AccountDeleteActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.btn_delete_account).isEnabled());
        // Ticking the agree box enables the button; the tap on the next line would do nothing
        // otherwise.
        activity.findViewById(R.id.cb_agree).performClick();
        activity.findViewById(R.id.btn_delete_account).performClick();
        // The answer comes from the server, so the test waits until the latest dialog is an
        // AlertDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.act_account_delete_cannot_delete_hint), message.getText().toString());
    }
}
