/*
 * Opens a group chat through the cloudhub chat link, as the app would, and checks what the chat
 * loads and sends against a test server logged in as p-1001. The router only records the start
 * intent, so the test builds ChatActivity from that intent itself. waitFor pumps the main looper
 * between polls, because the chat's loads post their results there. A second test sends a
 * group-file route from inside the open chat and checks that it opens that group's files screen.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.framework.router.RouterHelper;
import com.galvonex.startup.YzjApplication;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = YzjApplication.class)
public class ChatActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /**
     * Polls up to 2000 times, 25 ms apart (about 50 seconds), idling the main looper before each
     * check. A last idle runs anything posted after the condition became true. A timeout does not
     * fail the test; the assertions after the call do.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensGroupShowsMessagesAndSendsText() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("groupId", "g-all");
        // navigate returns true only when the link matched a route; the started intent is then
        // waiting on the application's shadow.
        assertTrue(RouterHelper.navigate(RuntimeEnvironment.getApplication(), "cloudhub://chat/activity", extras));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The fixture group g-all starts with two messages.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("All staff", chat.group.groupName);
        assertEquals(2, list.getAdapter().getItemCount());

        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText("Hello team");
        // Sending appends a third message to the adapter, and the wait holds until that message's
        // status reaches 1.
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        waitFor(() -> chat.chatAdapter.messages.size() == 3 && chat.chatAdapter.messages.get(2).status == 1);
        // The input box is cleared once the text is sent.
        assertEquals("", input.getText().toString());
        assertEquals(1, chat.chatAdapter.messages.get(2).status);
        // The server stores the text as the third message, with the current user as sender.
        JsonElement last = Backend.data().list("messages").get(2);
        assertEquals("Hello team", last.getAsJsonObject().get("content").getAsString());
        assertEquals("p-1001", last.getAsJsonObject().get("fromUserId").getAsString());
    }
    @Test
    public void aGroupFileLinkOpensTheOpenChatsGroupFiles() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("groupId", "g-all");
        RouterHelper.navigate(RuntimeEnvironment.getApplication(), "cloudhub://chat/activity", extras);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        waitFor(() -> chat.group != null);
        // served by the route handler the app registers at its start, which hands it to the scheme router
        assertTrue(RouterHelper.build(chat, "cloudhub://groupfile").navigate());
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent files = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.galvonex.chatfile.ui.GroupFileMainActivity", files.getComponent().getClassName());
        assertEquals("g-all", files.getStringExtra("groupId"));
    }
}
