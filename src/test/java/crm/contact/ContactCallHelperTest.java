/*
 * Tests ContactCallHelper bound to a minimal activity. Calling a colleague loads that person's
 * numbers from the test backend and lists them in an AlertDialog, and picking a row starts a dial
 * intent. An unknown id instead ends in a toast with no dialog. Each test logs in as p-1002 and
 * stops the backend afterwards.
 */
package crm.contact;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.ContactsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;
import call.CallContextView;

@RunWith(RobolectricTestRunner.class)
public class ContactCallHelperTest {

    /**
     * Empty on purpose in body: the helper is bound to a FragmentActivity that also implements
     * CallContextView, and nothing more is needed.
     */
    public static class CallScreen extends FragmentActivity implements CallContextView {
    }

    private CallScreen screen;
    private ContactCallHelper helper;

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
        ContactsTestSupport.login("p-1002");
        screen = Robolectric.buildActivity(CallScreen.class).setup().get();
        helper = new ContactCallHelper();
        helper.bindView(screen);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * The numbers arrive asynchronously, so this waits for the dialog before returning its list.
     */
    private ListView dialogList() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
    }

    @Test
    public void colleagueNumbersAreOfferedAndTheChosenOneIsCalled() {
        PersonDetail person = new PersonDetail();
        person.id = "p-1001";
        helper.callPerson(person);
        ListView list = dialogList();
        // Two rows are offered, and row 1 is the office number with its label.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("办公电话 010-88880001", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(1);
        Intent call = shadowOf(screen).getNextStartedActivity();
        // Dashes are dropped from the dialled number, so "010-88880001" becomes "tel:01088880001".
        assertEquals("tel:01088880001", call.getData().toString());
    }

    @Test
    public void unknownColleagueGivesNoDialog() {
        PersonDetail person = new PersonDetail();
        person.id = "p-404";
        helper.callPerson(person);
        await(() -> "no such person".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The toast above arrives without any dialog having been created.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
