/*
 * Drives ChatActivity under Robolectric against the in-process TestServer and checks what the
 * server ends up storing. setUp seeds a second group, g-proj ("Project"), in two places: the
 * server's group list and the app's local database. That gives forwards and shares a target
 * besides g-all. openAllStaff opens g-all through the router link and puts its two messages into
 * multi-select. pick then chooses a target in ForwardingSelectActivity and confirms the send. Each
 * test polls with TestServer.await, reading the server's messages through messagesOf, until the
 * action shows up there.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galvonex.im.chat.ui.ChatTestSupport.messagesOf;
import static com.galvonex.im.chat.ui.ChatTestSupport.newsSite;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import backend.Backend;
import backend.TestServer;
import com.galvonex.startup.YzjApplication;
import start.AppDriver;

/**
 * The chat's multi-select (long-press a row, tap another) deletes or forwards
 * the selection; a system share goes to a picked chat. Chats open through the chat link route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YzjApplication.class)
public class ChatSelectForwardTest {

    @Before
    public void setUp() throws Exception {
        // The server runs as user p-1001, which is also the id the delete test expects in
        // deletedFor.
        TestServer.start("p-1001");
        // The server-side record of the target group that receives the forwarded and shared
        // messages.
        JsonObject project = JsonParser.parseString("{\"groupId\":\"g-proj\",\"groupName\":\"Project\",\"groupType\":2,"
                + "\"participantIds\":[\"p-1001\",\"p-1002\"]}").getAsJsonObject();
        Backend.data().groups().add(project);
        // The same group is also written through XTMessageDataHelper, so the app holds it locally
        // under the name pick searches for.
        Group group = new Group();
        group.groupId = "g-proj";
        group.groupName = "Project";
        group.groupType = 2;
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).insertGroups(Collections.singletonList(group), false);
    }

    @After
    public void tearDown() throws Exception {
        // Stopped after every test so the next setUp starts its own server.
        TestServer.stop();
    }

    /**
     * Opens g-all through the router and selects both of its messages: a long press on row 0
     * enters multi-select, and a tap on row 1 adds that row.
     */
    private static ChatActivity openAllStaff() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("groupId", "g-all");
        assertTrue(RouterHelper.navigate(RuntimeEnvironment.getApplication(), "cloudhub://chat/activity", extras));
        // Under Robolectric, navigate only records the start, so the intent is taken back and the
        // activity is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The child count must also reach 2, because getChildAt returns null for rows that are not
        // laid out yet, even when the adapter already has both items.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(0).performLongClick();
        list.getChildAt(1).performClick();
        return chat;
    }

    /**
     * Clicks every row whose item equals the name (there is no break, so duplicate names would all
     * be clicked). It then taps send on the newest dialog, which is the confirmation the row click
     * opened.
     */
    private static void pick(Activity picker, String name) {
        ListView chats = picker.findViewById(R.id.lv_forward_chats);
        for (int i = 0; i < chats.getCount(); i++) {
            if (name.equals(chats.getItemAtPosition(i))) {
                chats.performItemClick(null, i, i);
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.send).performClick();
    }

    @Test
    public void deletingTwoSelectedMessagesReachesTheServerWithBoth() throws Exception {
        ChatActivity chat = openAllStaff();
        // Opens a confirmation dialog; its right button confirms the delete.
        chat.findViewById(R.id.delete_msg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_right_btn).performClick();
        // allMatch holds once each g-all message carries deletedFor. The server keeps the records
        // and only marks them.
        TestServer.await(() -> messagesOf("g-all").stream().allMatch(m -> m.has("deletedFor")));
        assertEquals(0, chat.chatAdapter.messages.size());
        for (JsonObject m : messagesOf("g-all")) {
            // Exactly the current user: the messages are hidden for p-1001 alone, not removed for
            // everyone.
            assertEquals("[\"p-1001\"]", m.get("deletedFor").toString());
        }
    }

    @Test
    public void twoMessagesForwardedMergedArriveInTheOtherChat() throws Exception {
        ChatActivity chat = openAllStaff();
        chat.findViewById(R.id.merge_msg).performClick();
        // Idles the main looper so the posted forward-mode dialog is actually shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 of the list dialog is the choice this test takes to be the merged forward.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The chat starts the picker for a result; its intent is rebuilt here, just as the router
        // intent is in openAllStaff.
        Intent forward = shadowOf(chat).getNextStartedActivityForResult().intent;
        ForwardingSelectActivity picker = Robolectric.buildActivity(ForwardingSelectActivity.class, forward).setup().get();
        pick(picker, "Project");
        TestServer.await(() -> messagesOf("g-proj").size() == 1);
        JsonObject merged = messagesOf("g-proj").get(0);
        // A single message of type 16 stands for both selected messages.
        assertEquals(16, merged.get("msgType").getAsInt());
        // param is a JSON string, so it is parsed a second time to reach the mergeId. That mergeId
        // must match the merges record.
        String mergeId = JsonParser.parseString(merged.get("param").getAsString()).getAsJsonObject().get("mergeId").getAsString();
        JsonObject merge = Backend.data().list("merges").get(0).getAsJsonObject();
        assertEquals(mergeId, merge.get("mergeId").getAsString());
        // The merge lists both ids in selection order: m-1, the long-pressed row, then m-2.
        assertEquals("[\"m-1\",\"m-2\"]", merge.get("msgIds").toString());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aSharedImageReachesTheChosenChat() throws Exception {
        // A temporary file with a few bytes; the test checks only that it was uploaded, not its
        // content.
        File image = File.createTempFile("shared", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
        // Confirms the app's own routing sends an image share to the picker before the picker is
        // built with the share intent directly.
        assertEquals(ForwardingSelectActivity.class, AppDriver.resolve(share));
        ForwardingSelectActivity picker = Robolectric.buildActivity(ForwardingSelectActivity.class, share).setup().get();
        pick(picker, "Project");
        TestServer.await(() -> messagesOf("g-proj").size() == 1);
        JsonObject sent = messagesOf("g-proj").get(0);
        // Type 8 with a file_id in param means the app uploaded the file before sending the
        // message.
        assertEquals(8, sent.get("msgType").getAsInt());
        assertTrue(JsonParser.parseString(sent.get("param").getAsString()).getAsJsonObject().has("file_id"));
    }

    @Test
    public void theSummaryButtonShowsTheServersSummaryOfTheSelection() throws Exception {
        ChatActivity chat = openAllStaff();
        chat.findViewById(R.id.multi_sel_gen_summary).performClick();
        // Waits until the newest dialog is an AlertDialog, which happens only after the server's
        // summary reply arrives.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String text = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertEquals("2 messages from Lin Hao, Zhou Min:\nLin Hao: Welcome to the company group.\n"
                + "Zhou Min: Thanks, glad to be here!", text);
    }

    /** A text that is only an address goes as a link card read from that page. */
    @Test
    public void aBareAddressSendsAsALinkCard() throws Exception {
        // A loopback page whose og:image is a relative path, so the card's thumbnail must be
        // resolved against the page address.
        HttpServer site = newsSite("<title>Quarterly news</title><meta property=\"og:image\" content=\"/cover.png\">"
                + "<meta name=\"description\" content=\"What happened this quarter\">");
        try {
            // The site bound port 0, so the real port is read back from its address.
            String url = "http://127.0.0.1:" + site.getAddress().getPort() + "/news";
            Bundle extras = new Bundle();
            extras.putString("groupId", "g-all");
            RouterHelper.navigate(RuntimeEnvironment.getApplication(), "cloudhub://chat/activity", extras);
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // The two seeded messages must be loaded first; otherwise the later count of 3 could
            // not single out the card.
            TestServer.await(() -> chat.chatAdapter != null && chat.chatAdapter.messages.size() == 2);
            ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText(url);
            chat.findViewById(R.id.chat_bottom_btn_send).performClick();
            // Three g-all messages: the two seeded ones plus the card, which is read from index 2.
            TestServer.await(() -> messagesOf("g-all").size() == 3);
            JsonObject card = messagesOf("g-all").get(2);
            // Type 7 is the card. The title becomes content, and the description goes into param.
            assertEquals(7, card.get("msgType").getAsInt());
            assertEquals("Quarterly news", card.get("content").getAsString());
            JsonObject param = JsonParser.parseString(card.get("param").getAsString()).getAsJsonObject();
            assertEquals(url, param.get("webpageUrl").getAsString());
            assertEquals("What happened this quarter", param.get("content").getAsString());
            assertEquals("http://127.0.0.1:" + site.getAddress().getPort() + "/cover.png", param.get("thumbUrl").getAsString());
        } finally {
            // stop(0) closes the site at once, and the finally block releases its port even when
            // an assertion fails.
            site.stop(0);
        }
    }
}
