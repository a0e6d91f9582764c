/*
 * Drives chats the way a logged-in user reaches them. Each test starts with a fresh login through
 * AppDriver, then either uses home's "+" menu to start a new chat with a colleague, or opens a
 * session row with ChatTestSupport.openSession. Helpers send text and wait for the server's ack,
 * scroll the RecyclerView to a message's row, and open a row's long-press menu by the text of an
 * entry. Assertions read a group's server-side messages through messagesOf, which works only after
 * a new chat has taken a groupId from its first send.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.galvonex.im.chat.ui.ChatTestSupport.chooseMenu;
import static com.galvonex.im.chat.ui.ChatTestSupport.messagesOf;
import static com.galvonex.im.chat.ui.ChatTestSupport.newsSite;
import static com.galvonex.im.chat.ui.ChatTestSupport.openSession;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.extfriends.XTUserInfoExtPersonActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;


import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * Chats as a user reaches them after the login link: home's "+" → new chat → a colleague, or a
 * row of the session list.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatFromHomeTest {

    /**
     * One driver per test instance. It performs the login and brings up the activities the app
     * starts.
     */
    private final AppDriver driver = new AppDriver();
    private HomeMainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        // Singletons and the app database are cleared before each login, so no session or stored
        // person is left over from an earlier test.
        AppDriver.forgetSingletons();
        database.AppDatabase.reset();
        Backend.start(0);
        // Logs in with a phone number and password, and the activity the app lands on is expected
        // to be home.
        home = (HomeMainFragmentActivity) driver.login("13800000001", "secret-1001");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /** Home's "+" → new chat → the colleague named. */
    private ChatActivity newChatWith(String name) throws Exception {
        // The top-right button opens a popup. Its create-session entry starts the person picker,
        // which is the next activity the driver brings up.
        home.getTitleBar().getTopRightBtn().performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.create_session).performClick();
        Activity picker = driver.run(driver.settle());
        ListView list = picker.findViewById(R.id.select_list);
        // The picker lists three colleagues.
        TestServer.await(() -> list.getCount() == 3);
        // Taps every row whose label equals name. If no row matches, nothing is selected.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        picker.findViewById(R.id.select_confirm).performClick();
        ChatActivity chat = (ChatActivity) driver.run(driver.settle());
        // The chat is the activity that confirm starts. Its adapter appears asynchronously, so the
        // helpers below wait for it.
        TestServer.await(() -> chat.chatAdapter != null);
        return chat;
    }

    private static void send(ChatActivity chat, String text) throws Exception {
        // The new message lands at index before. The wait holds until the adapter has one more
        // message and that message's status is 1.
        int before = chat.chatAdapter.messages.size();
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText(text);
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        TestServer.await(() -> chat.chatAdapter.messages.size() == before + 1
                && chat.chatAdapter.messages.get(before).status == 1);
    }

    private static View row(ChatActivity chat, String msgId) throws Exception {
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // findMessage gives the adapter position. Scrolling comes first because RecyclerView has
        // view holders only for rows it has bound, and findViewHolderForAdapterPosition returns
        // null for any other row.
        int position = chat.chatAdapter.findMessage(msgId, null);
        list.scrollToPosition(position);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the row's bubble and taps the entry of its menu that shows text. */
    private static void rowMenu(ChatActivity chat, String msgId, String text) throws Exception {
        row(chat, msgId).findViewById(R.id.im_msg_content).performLongClick();
        chooseMenu(text);
    }


    @Test
    public void aNewChatTakesTheSessionOfItsFirstSendSoRecallAndDeleteReachTheServer() throws Exception {
        // A new chat has no groupId until its first send. After two sends, the server holds both
        // messages under that id.
        ChatActivity chat = newChatWith("Zhou Min");
        send(chat, "Hi Zhou");
        send(chat, "Lunch?");
        TestServer.await(() -> chat.groupId != null && messagesOf(chat.groupId).size() == 2);
        String groupId = chat.groupId;
        assertNotNull(groupId);
        assertEquals(2, messagesOf(groupId).size());

        // The recall entry removes the first message from both the server and the adapter.
        rowMenu(chat, chat.chatAdapter.messages.get(0).msgId, "召回");
        TestServer.await(() -> messagesOf(groupId).size() == 1 && chat.chatAdapter.messages.size() == 1);
        // The delete entry leaves the message on the server and marks it deleted for the current
        // user only.
        rowMenu(chat, chat.chatAdapter.messages.get(0).msgId, "删除");
        TestServer.await(() -> messagesOf(groupId).get(0).has("deletedFor"));
        assertEquals("Lunch?", messagesOf(groupId).get(0).get("content").getAsString());
        assertEquals("[\"p-1001\"]", messagesOf(groupId).get(0).get("deletedFor").toString());
    }

    @Test
    public void aBareAddressInANewChatGoesAsALinkCard() throws Exception {
        // newsSite serves a page with the given title on a local port. The server is stopped in
        // finally even if an assertion fails.
        HttpServer site = newsSite("<title>Quarterly news</title>");
        try {
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/news";
            ChatActivity chat = newChatWith("Zhou Min");
            send(chat, "Hi Zhou");
            // An address sent as the whole message is stored as type 7, with the page title as its
            // content instead of the address.
            send(chat, url);
            JsonObject card = messagesOf(chat.groupId).get(1);
            assertEquals(7, card.get("msgType").getAsInt());
            assertEquals("Quarterly news", card.get("content").getAsString());
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void aBareAddressWhosePageCannotBeReadGoesAsText() throws Exception {
        ChatActivity chat = newChatWith("Zhou Min");
        send(chat, "Hi Zhou");
        // Nothing answers on port 1 of the loopback address, so reading the page fails and the
        // address goes out unchanged as its content.
        send(chat, "http://127.0.0.1:1/news");
        assertEquals("http://127.0.0.1:1/news", messagesOf(chat.groupId).get(1).get("content").getAsString());
    }

    @Test
    public void comingBackFromTheGroupSettingsKeepsTheChat() throws Exception {
        ChatActivity chat = openSession(driver, "All staff");
        // Keeps the current group object, so that a reload can be detected by identity.
        Object before = chat.group;
        chat.getTitleBar().getTopRightBtn().performClick();
        // The top-right button starts the group settings. Returning RESULT_OK makes the chat load
        // its group again, which gives a new object with the same name.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TestServer.await(() -> chat.group != before);
        assertEquals("All staff", chat.group.groupName);
    }

    @Test
    public void multiSelectFromTheRowMenuOffersMergeForwardWhichArrivesInAnotherChat() throws Exception {
        ChatActivity zhou = newChatWith("Zhou Min");
        send(zhou, "Hi Zhou");
        // The Zhou Min session must exist first so that it shows among the forward targets.
        TestServer.await(() -> zhou.groupId != null);
        ChatActivity chat = openSession(driver, "All staff");
        // The multi-select entry on m-1 starts selection, and tapping the m-2 row adds it. The
        // merge, collect and summary actions then show.
        rowMenu(chat, "m-1", "多选");
        row(chat, "m-2").performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.merge_msg).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.collection_msg).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.multi_sel_gen_summary).getVisibility());
        chat.findViewById(R.id.merge_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's second item starts the forward chat picker for result. The test builds that
        // picker from the recorded intent.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent forward = shadowOf(chat).getNextStartedActivityForResult().intent;
        ForwardingSelectActivity picker = Robolectric.buildActivity(ForwardingSelectActivity.class, forward).setup().get();
        ListView chats = picker.findViewById(R.id.lv_forward_chats);
        for (int i = 0; i < chats.getCount(); i++) {
            if ("Zhou Min".equals(chats.getItemAtPosition(i))) {
                chats.performItemClick(null, i, i);
            }
        }
        // The send button of the dialog that appears after a chat is chosen.
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
        TestServer.await(() -> messagesOf(zhou.groupId).size() == 2);
        // The merged forward arrives in the Zhou Min chat as one message of type 16, after the
        // earlier greeting.
        assertEquals(16, messagesOf(zhou.groupId).get(1).get("msgType").getAsInt());
    }

    @Test
    public void aRowsAvatarOpensItsSenderAndAnExternalSendersTheExternalPage() throws Exception {
        // Adds a message from a sender id ending in "_ext" to the server before the chat opens,
        // which makes the chat show three messages.
        JsonObject ivy = JsonParser.parseString("{\"msgId\":\"m-ivy\",\"groupId\":\"g-all\",\"fromUserId\":\"e-2001_ext\","
                + "\"nickname\":\"Ivy Sun\",\"msgType\":2,\"content\":\"Hello all\",\"param\":\"\",\"msgLen\":0,"
                + "\"sendTime\":\"2024-03-01 09:06:00\"}").getAsJsonObject();
        Backend.data().list("messages").add(ivy);
        ChatActivity chat = openSession(driver, "All staff");
        TestServer.await(() -> chat.chatAdapter.messages.size() == 3);
        // A colleague's avatar opens the colleague profile with that user's id. The "_ext"
        // sender's avatar opens the external person page instead.
        row(chat, "m-2").findViewById(R.id.im_msg_avatar).performClick();
        Intent colleague = shadowOf(chat).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), colleague.getComponent().getClassName());
        assertEquals("p-1002", colleague.getStringExtra("userId"));
        row(chat, "m-ivy").findViewById(R.id.im_msg_avatar).performClick();
        Intent external = shadowOf(chat).getNextStartedActivity();
        assertEquals(XTUserInfoExtPersonActivity.class.getName(), external.getComponent().getClassName());
        assertEquals("e-2001_ext", external.getStringExtra("userId"));
    }

    @Test
    public void theHeaderOfANewChatOpensThePerson() throws Exception {
        ChatActivity chat = newChatWith("Zhou Min");
        // The title gets a click listener only once the person lookup is done, so waiting for the
        // listener waits for the lookup.
        TestServer.await(() -> chat.findViewById(R.id.titlebar_chat_title).hasOnClickListeners());
        chat.findViewById(R.id.titlebar_chat_title).performClick();
        Intent person = shadowOf(chat).getNextStartedActivity();
        assertEquals("p-1002", person.getStringExtra("userId"));
    }

    /** The call button once the chat has looked up its person (the title then opens the person). */
    private static int callButton(ChatActivity chat) throws Exception {
        TestServer.await(() -> chat.findViewById(R.id.titlebar_chat_title).hasOnClickListeners());
        // Returns the raw visibility, so callers can compare it with VISIBLE.
        return chat.findViewById(R.id.titlebar_right_icon_two).getVisibility();
    }

    @Test
    public void aNewChatOffersTheCallOnlyToAColleagueWithAnAccount() throws Exception {
        assertEquals(View.VISIBLE, callButton(newChatWith("Zhou Min")));
        // Chen Yu is the colleague without an account, so the call button is not visible for that
        // chat.
        assertNotEquals(View.VISIBLE, callButton(newChatWith("Chen Yu")));
    }

    @Test
    public void aNewChatOffersTheCallWhenTheSessionsHaveStoredTheColleague() throws Exception {
        // Opening the All staff session stores p-1002 in PersonDao. A new chat with that person
        // then shows the call button.
        openSession(driver, "All staff");
        TestServer.await(() -> PersonDao.getInstance().getPersonById("p-1002") != null);
        assertEquals(View.VISIBLE, callButton(newChatWith("Zhou Min")));
    }

    @Test
    public void aWithdrawnMessageLeavesANoticeSayingSo() throws Exception {
        ChatActivity chat = newChatWith("Zhou Min");
        send(chat, "Hi Zhou");
        // Withdrawing keeps the original message and adds a notice of type 9 with the withdrawal
        // text, so the server holds two messages.
        rowMenu(chat, chat.chatAdapter.messages.get(0).msgId, "撤回");
        TestServer.await(() -> messagesOf(chat.groupId).size() == 2);
        JsonObject notice = messagesOf(chat.groupId).get(1);
        assertEquals(9, notice.get("msgType").getAsInt());
        assertEquals("撤回了一条消息", notice.get("content").getAsString());
    }
}
