/*
 * Drives the at-member picker under Robolectric against a test server logged in as p-1001. Each
 * test first opens the chat for group g-all and waits until the chat has loaded the group's four
 * participants, and only then starts the picker. The first test goes from the chat's picker
 * request, through the picker activity, and back into the chat's input box. The second test
 * reaches the same picker through the selector service's group-person pick and checks what its
 * callback receives.
 */
package com.galvonex.group.at;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.startup.YzjApplication;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YzjApplication.class)
public class AtMemberActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets its own backend, started here as p-1001 and stopped again in tearDown.
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void listsOtherMembersAndTapMentionsInChat() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("groupId", "g-all");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // Four participants means the user plus the three colleagues that the picker later lists.
        TestServer.await(() -> chat.group != null && chat.group.paticipantIds.size() == 4);
        chat.openAtMemberPicker(false);
        // Robolectric records the startActivityForResult call instead of launching anything, so
        // the picker is built below by hand from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);

        // setup() takes the picker through create, start and resume, which starts its member load.
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.select_list);
        TestServer.await(() -> list.getCount() == 4);
        // everyone, then the three others: the user is left out
        assertEquals(4, list.getCount());
        assertEquals(picker.getString(R.string.im_at_all), list.getItemAtPosition(0));
        String name = Backend.data().person("p-1002").get("name").getAsString();
        assertEquals(name, list.getItemAtPosition(1));

        // Position 1 is the first colleague after the everyone row. A tap sets RESULT_OK and
        // finishes the picker straight away.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the chat under the original request. The chat then
        // writes "@", the name and a trailing space into its input.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        assertEquals("@" + name + " ", input.getText().toString());
    }
    @Test
    public void theSelectorsGroupMemberPickAnswersThePickedMember() throws Exception {
        // The group's members are known once its chat has been opened.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("groupId", "g-all");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        TestServer.await(() -> chat.group != null && chat.group.paticipantIds.size() == 4);
        // A bare FragmentActivity hosts the selector call, so the picker intent it starts can be
        // read from its shadow.
        Activity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        java.util.List<com.dornemex.eas.eclite.model.PersonDetail> answered = new java.util.ArrayList<>();
        // The callback gathers every person it is given and returns Unit, as the Kotlin function
        // type requires.
        com.galvonex.service.ISelectorService selector = services.ServiceManager.getInstance().getService("selector");
        selector.selectGroupPerson(host, "g-all", 5, false, picked -> {
            answered.addAll(picked);
            return kotlin.Unit.INSTANCE;
        });
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, started).setup().get();
        ListView list = picker.findViewById(R.id.select_list);
        TestServer.await(() -> list.getCount() == 3);
        // no "everyone" row when the caller doesn't offer it: the three others
        assertEquals(3, list.getCount());
        // The tap alone does not answer here. The confirm button sets the result, and relaying it
        // to the host runs the callback.
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.select_confirm).performClick();
        shadowOf(host).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(1, answered.size());
        assertEquals(list.getItemAtPosition(1), answered.get(0).name);
    }
}
