/*
 * Checks the department settings flow and the presenter's person-list helpers. The first test
 * gives department "d-3" secrecy settings on the server and opens the org chart in
 * set-department-header mode. It then opens the settings screen from the intent the chart started
 * for a result and checks the info lines. Finally it hands the settings result back to the chart,
 * which must finish and return the department id. The second test converts PersonDetail objects
 * into PersonItems and checks the joined ids and names and the empty and null cases.
 */
package com.melvenix.android.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.google.gson.JsonParser;
import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import backend.TestServer;

/**
 * A department's settings screen, opened from the org chart, shows the department's
 * secrecy settings and its group chat; picked people turn into ids and names.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSonDeptPresenterTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void theDepartmentSettingsShowItsSecrecyAndGroup() throws Exception {
        // The secrecy object uses unquoted keys and single quotes, which Gson's
        // JsonParser.parseString accepts because it parses leniently.
        Backend.data().department("d-3").add("secret", JsonParser.parseString(
                "{hidetype: '1', hidePerson: 'p-1002', visitype: '2', visiPerson: 'p-1003', isSecret: true}"));
        // The "intent_isfrom_lightapp_setdetp_header" flag makes the org chart open the department
        // settings screen for a result rather than show the chart.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OrganStructureActivity.class)
                .putExtra(OrganStructureActivity.EXTRA_ORG_ID, "d-3")
                .putExtra("intent_isfrom_lightapp_setdetp_header", true);
        OrganStructureActivity org = Robolectric.buildActivity(OrganStructureActivity.class, open).setup().get();
        // The chart starts that screen after a server call, so the test waits until a
        // started-for-result intent exists. Its request code must be 6.
        TestServer.await(() -> shadowOf(org).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(org).getNextStartedActivityForResult();
        assertEquals(6, started.requestCode);

        AddSonDepartmentActivity screen = Robolectric.buildActivity(AddSonDepartmentActivity.class, started.intent).setup().get();
        TextView info = screen.findViewById(R.id.tv_org_info);
        // The info text must reach five lines. Four of them are checked against formatted strings,
        // and the fifth is not checked.
        TestServer.await(() -> info.getText().toString().split("\n").length == 5);
        List<String> lines = Arrays.asList(info.getText().toString().split("\n"));
        assertTrue(lines.toString(), lines.containsAll(Arrays.asList(
                screen.getString(R.string.sondept_hidden_from, "p-1002", "1"),
                screen.getString(R.string.sondept_visible_to, "p-1003", "2"),
                screen.getString(R.string.sondept_secret),
                screen.getString(R.string.sondept_group, "g-eng"))));

        screen.getTitleBar().getTopRightBtn().performClick();
        // Robolectric does not route results between activities on its own, so the settings
        // screen's result intent is handed to the chart by hand.
        shadowOf(org).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertTrue(org.isFinishing());
        // On a RESULT_OK result the chart must finish and return the department id under
        // "req_setdeptheader_orgid".
        assertEquals("d-3", shadowOf(org).getResultIntent().getStringExtra("req_setdeptheader_orgid"));
    }

    @Test
    public void pickedPeopleBecomeIdsAndNames() {
        // The activity is built but not set up, which is all the presenter needs for these pure
        // list conversions.
        AddSonDeptPresenter presenter = new AddSonDeptPresenter(Robolectric.buildActivity(Activity.class).get());
        PersonDetail named = new PersonDetail();
        named.id = "p-1";
        named.name = "Lin Hao";
        PersonDetail unnamed = new PersonDetail();
        unnamed.id = "p-2";
        // A person without a name is shown by defaultPhone, so the names join to "Lin
        // Hao,13800000002".
        unnamed.defaultPhone = "13800000002";
        List<PersonItem> items = presenter.toPersonItems(Arrays.asList(named, unnamed));
        assertEquals("p-1,p-2", presenter.getPersonIds(items));
        assertEquals("Lin Hao,13800000002", presenter.getPersonNames(items));
        assertEquals(Arrays.asList("p-1", "p-2"), presenter.getPersonIdList(items));
        // An empty list gives a null id list, while a null list gives an empty id string.
        assertNull(presenter.getPersonIdList(Collections.<PersonItem>emptyList()));
        assertEquals("", presenter.getPersonIds(null));
    }
}
