package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.extfriends.XTUserInfoExtPersonActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.framework.router.RouterHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * Chats as a user reaches them after the login link: home's "+" → new chat → a colleague, or a
 * row of the session list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFromHomeTest {

    private final AppDriver driver = new AppDriver();
    private HomeMainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
        home = (HomeMainFragmentActivity) driver.login("13800000001", "secret-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Home's "+" → new chat → the colleague named. */
    private ChatActivity newChatWith(String name) throws Exception {
        home.getTitleBar().getTopRightBtn().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.create_session).performClick();
        Activity picker = driver.run(driver.settle());
        ListView list = picker.findViewById(R.id.select_list);
        TestServer.await(() -> list.getCount() == 3);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.select_confirm).performClick();
        ChatActivity chat = (ChatActivity) driver.run(driver.settle());
        TestServer.await(() -> chat.chatAdapter != null);
        return chat;
    }

    /** The session list of group chats, then the row named. */
    private ChatActivity groupRow(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putInt("ShowType", 2);
        assertTrue(RouterHelper.navigate(app, "cloudhub://new/message", extras));
        Activity sessions = driver.run(shadowOf(app).getNextStartedActivity());
        ListView list = (ListView) ((ViewGroup) sessions.findViewById(R.id.group_timeline)).getChildAt(0);
        TestServer.await(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list, i, 0);
            }
        }
        ChatActivity chat = (ChatActivity) driver.run(driver.settle());
        TestServer.await(() -> chat.chatAdapter != null && !chat.chatAdapter.messages.isEmpty());
        return chat;
    }

    private static void send(ChatActivity chat, String text) throws Exception {
        int before = chat.chatAdapter.messages.size();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText(text);
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        TestServer.await(() -> chat.chatAdapter.messages.size() == before + 1
                && chat.chatAdapter.messages.get(before).status == 1);
    }

    private static View row(ChatActivity chat, String msgId) throws Exception {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        int position = chat.chatAdapter.findMessage(msgId, null);
        list.scrollToPosition(position);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row's bubble and taps the entry of its menu that shows text. */
    private static void rowMenu(ChatActivity chat, String msgId, String text) throws Exception {
        row(chat, msgId).findViewById(R.id.im_msg_content).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < box.getChildCount(); i++) {
            View entry = box.getChildAt(i);
            if (entry instanceof TextView && text.equals(((TextView) entry).getText().toString())) {
                entry.performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + text);
    }

    private static List<JsonObject> messagesOf(String groupId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Backend.data().list("messages")) {
            if (groupId.equals(e.getAsJsonObject().get("groupId").getAsString())) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    @Test
    public void aNewChatTakesTheSessionOfItsFirstSendSoRecallAndDeleteReachTheServer() throws Exception {
        ChatActivity chat = newChatWith("Zhou Min");
        send(chat, "Hi Zhou");
        send(chat, "Lunch?");
        String groupId = chat.groupId;
        assertNotNull(groupId);
        assertEquals(2, messagesOf(groupId).size());

        rowMenu(chat, chat.chatAdapter.messages.get(0).msgId, "召回");
        TestServer.await(() -> messagesOf(groupId).size() == 1);
        rowMenu(chat, chat.chatAdapter.messages.get(0).msgId, "删除");
        TestServer.await(() -> messagesOf(groupId).get(0).has("deletedFor"));
        assertEquals("Lunch?", messagesOf(groupId).get(0).get("content").getAsString());
        assertEquals("[\"p-1001\"]", messagesOf(groupId).get(0).get("deletedFor").toString());
    }
}
