/*
 * Tests of the colleague picker, PersonContactsSelectActivity, against a TestServer started as
 * p-1001. The picker is reached four ways: the company hand-over flow, the new-chat helper, the
 * selector service's person pick, and its group pick (which opens the forwarding chat list
 * instead). Every path ends with open, which builds the picker from the captured intent and waits
 * until it lists three colleagues. How the answer comes back differs by path. Hand-over and new
 * chat leave it in PersonCache. A single new-chat pick also opens that colleague's chat. The
 * selector service receives its answer through the activity result, which the test relays to the
 * host by hand.
 */
package com.galvonex.contact.personselected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.utils.CreateSessionHelper;
import com.melvenix.android.ui.activity.NavOrgManagementActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.util2.PersonCache;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PersonContactsSelectActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The four colleagues less the user. */
    private static PersonContactsSelectActivity open(Intent intent) throws InterruptedException {
        // Rows load asynchronously, so open blocks until all three are present; a picker that
        // never reaches three rows fails here.
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.select_list);
        TestServer.await(() -> list.getCount() == 3);
        return picker;
    }

    @Test
    public void handingOverTheCompanyPicksOneColleagueAndAnswersThroughPersonCache() throws Exception {
        NavOrgManagementActivity nav = Robolectric.buildActivity(NavOrgManagementActivity.class).setup().get();
        // Hand-over asks for confirmation first; pressing the dialog's right button is what starts
        // the picker for a result.
        nav.findViewById(R.id.ll_hand_over_team).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_right_btn).performClick();
        PersonContactsSelectActivity picker = open(shadowOf(nav).getNextStartedActivityForResult().intent);
        ListView list = picker.findViewById(R.id.select_list);
        assertEquals(3, list.getCount());
        // Confirm is not shown in this mode: a single tap both picks and finishes.
        assertFalse(picker.findViewById(R.id.select_confirm).isShown());

        list.performItemClick(null, 1, 1);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picked colleague is read from PersonCache, and its name matches the tapped row's
        // item.
        List<PersonDetail> picked = PersonCache.getInstance().getPersons();
        assertEquals(1, picked.size());
        assertEquals(list.getItemAtPosition(1), picked.get(0).name);
    }

    @Test
    public void aNewChatWithOneColleagueOpensTheirChatAndWithSeveralOpensNothing() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper's boolean flags are passed as they stand; the test only relies on them
        // starting the picker.
        CreateSessionHelper.openCreateSession(home, true, false, true, true, true);
        Intent started = shadowOf(home).getNextStartedActivity();
        PersonContactsSelectActivity picker = open(started);
        ListView list = picker.findViewById(R.id.select_list);
        list.performItemClick(null, 2, 2);
        picker.findViewById(R.id.select_confirm).performClick();
        Intent chat = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // With one colleague picked, confirm opens ChatActivity, whose userId extra is the cached
        // person's id and whose personDetail extra carries the row's name.
        assertEquals(((PersonDetail) PersonCache.getInstance().getPersons().get(0)).id, chat.getStringExtra("userId"));
        assertEquals(list.getItemAtPosition(2), ((PersonDetail) chat.getSerializableExtra("personDetail")).name);

        // A second picker is built from the same intent. Picking two rows and confirming finishes
        // it without starting any chat, and PersonCache then holds both.
        PersonContactsSelectActivity several = open(started);
        ListView rows = several.findViewById(R.id.select_list);
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 1, 1);
        several.findViewById(R.id.select_confirm).performClick();
        assertTrue(several.isFinishing());
        assertEquals(2, PersonCache.getInstance().getPersons().size());
        assertNull(shadowOf(several).getNextStartedActivity());
    }
    @Test
    public void theSelectorServiceRoutesToThePickerWhichAnswersTheCheckedColleagues() throws Exception {
        Activity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        List<PersonDetail> answered = new java.util.ArrayList<>();
        // The selector service is looked up by name. The callback is a Kotlin function type, so
        // the Java lambda must return Unit.INSTANCE.
        com.galvonex.service.ISelectorService selector = services.ServiceManager.getInstance().getService("selector");
        selector.selectPerson(host, null, picked -> {
            answered.addAll(picked);
            return kotlin.Unit.INSTANCE;
        });
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // Robolectric records a start-for-result in both its result queue and its plain start
        // queue. Intent does not override equals, so this checks that both queues hold the same
        // Intent object.
        assertEquals(started, shadowOf(host).getNextStartedActivity());
        PersonContactsSelectActivity picker = open(started);
        ListView list = picker.findViewById(R.id.select_list);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        picker.findViewById(R.id.select_confirm).performClick();
        // In this mode confirm starts nothing and only sets the activity result.
        assertNull(shadowOf(picker).getNextStartedActivity());
        // Relaying the result fires the service callback. The picks arrive in row order, so
        // answered.get(1) is row 2's colleague.
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, answered.size());
        assertEquals(list.getItemAtPosition(2), answered.get(1).name);
        // PersonCache holds no persons afterwards, so the answer reached the callback through the
        // result intent.
        assertNull(PersonCache.getInstance().getPersons());
    }
    @Test
    public void theSelectorsGroupPickListsTheUsersChatsAndAnswersTheGroup() throws Exception {
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        com.dornemex.eas.eclite.model.Group group = new com.dornemex.eas.eclite.model.Group();
        group.groupId = "g-eng";
        group.groupName = "Engineering";
        group.groupType = 2;
        // The group is written into the local message store before the pick starts, so the
        // forwarding list has an Engineering chat to show.
        new com.melvenix.android.dao.XTMessageDataHelper(host).insertGroups(java.util.Collections.singletonList(group), false);
        List<PersonDetail> answered = new java.util.ArrayList<>();
        com.galvonex.service.ISelectorService selector = services.ServiceManager.getInstance().getService("selector");
        // The arguments 5, true and null are passed as they stand; this call opens
        // ForwardingSelectActivity for a result instead of the colleague picker.
        selector.selectGroup(host, 5, true, null, picked -> {
            answered.addAll(picked);
            return kotlin.Unit.INSTANCE;
        });
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity groups = Robolectric.buildActivity(com.galvonex.im.forward.activity.ForwardingSelectActivity.class, started).setup().get();
        ListView list = groups.findViewById(R.id.lv_forward_chats);
        int row = 0;
        // The row is found by its label, so the position does not depend on which other chats the
        // store already holds.
        while (!"Engineering".equals(list.getItemAtPosition(row))) {
            row++;
        }
        list.performItemClick(null, row, row);
        shadowOf(host).receiveResult(started, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
        // The group comes back as a PersonDetail whose id and name are the group's id and name.
        assertEquals("g-eng", answered.get(0).id);
        assertEquals("Engineering", answered.get(0).name);
    }
}
