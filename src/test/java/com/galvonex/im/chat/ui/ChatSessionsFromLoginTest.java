/*
 * Tests the chats as a logged-in user reaches them, through AppDriver. The driver logs in, follows
 * router links from its last activity, and hands back each newly started activity after settle and
 * run. setUp clears the database and singletons before starting the backend, and tests add server
 * messages with addMessage before logging in, so the chats load them. openAllStaff and
 * ChatTestSupport.openSession walk through the sessions list to the All staff chat. Each test then
 * acts on that chat or on the screens it opens and awaits the server-driven result.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.camera.ui.activity.VideoPlayActivityV1;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.framework.router.RouterHelper;
import com.galvonex.im.group.app.shortcut.ShortcutAppActivity;
import com.galvonex.startup.YzjApplication;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * Chats a user reaches after the login link: a session row of the sessions list, a public
 * account's page, and what those chats show and open (group files, video rows, the
 * "+" panel).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YzjApplication.class)
public class ChatSessionsFromLoginTest {

    /**
     * JUnit 4 makes a new instance for each test method, so every test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Static state survives between tests in one JVM, so the database and singletons are
        // cleared before the backend starts.
        database.AppDatabase.reset();
        AppDriver.forgetSingletons();
        Backend.start(0);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server after every test.
        TestServer.stop();
    }

    /**
     * Navigates from whatever screen the driver showed last, then settles and builds the activity
     * the link started.
     */
    private Activity route(String uri, Bundle extras) throws Exception {
        assertTrue(RouterHelper.navigate(driver.last(), uri, extras));
        return driver.run(driver.settle());
    }

    /**
     * Every message goes into g-all from p-1002; param is stored as a string, as the app reads it.
     */
    private static void addMessage(String msgId, int type, String content, String param, String time) {
        JsonObject m = new JsonObject();
        m.addProperty("msgId", msgId);
        m.addProperty("groupId", "g-all");
        m.addProperty("fromUserId", "p-1002");
        m.addProperty("nickname", "Zhou Min");
        m.addProperty("msgType", type);
        m.addProperty("content", content);
        m.addProperty("param", param);
        m.addProperty("msgLen", 0);
        m.addProperty("sendTime", time);
        Backend.data().list("messages").add(m);
    }

    /** Logs in, opens the multi-person sessions and taps the All staff row. */
    private ChatActivity openAllStaff() throws Exception {
        // A successful login lands on the home activity, which the session list link then starts
        // from.
        assertTrue(driver.login("13800000001", "secret-1001") instanceof HomeMainFragmentActivity);
        return ChatTestSupport.openSession(driver, "All staff");
    }

    @Test
    public void thePublicAccountsChatFromItsPageShowsItsMenu() throws Exception {
        assertTrue(driver.login("13800000001", "secret-1001") instanceof HomeMainFragmentActivity);
        NewMsgActivity publicSessions = (NewMsgActivity) route("cloudhub://new/message", new Bundle());
        publicSessions.getTitleBar().findViewById(R.id.titlebar_right_btn).performClick();
        Activity accounts = driver.run(driver.settle());
        // The accounts screen shows its list as the first child of the content view, not under an
        // id.
        ListView rows = (ListView) ((ViewGroup) accounts.findViewById(android.R.id.content)).getChildAt(0);
        TestServer.await(() -> rows.getCount() == 2);
        // Position 0 holds another row, so Company News is at position 1 of the two.
        assertEquals("Company News", rows.getItemAtPosition(1));
        rows.performItemClick(rows, 1, 1);
        Activity page = driver.run(driver.settle());
        TextView name = page.findViewById(R.id.public_info_name);
        // Waits for the page to fill in the account name before tapping, so the chat opens for a
        // loaded account.
        TestServer.await(() -> name.getText().length() > 0);
        page.findViewById(R.id.li_user_message).performClick();

        ChatActivity chat = (ChatActivity) driver.run(driver.settle());
        LinearLayout bar = chat.findViewById(R.id.chat_bottom_ll_mainMenu);
        TestServer.await(() -> bar.getChildCount() == 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Latest news", ((TextView) bar.getChildAt(0).findViewById(R.id.menuBtn)).getText().toString());
    }

    @Test
    public void anUnreadMentionShowsItsHintAndOpeningTheChatReadsIt() throws Exception {
        addMessage("m-at", 2, "@Lin Hao please look", "{\"desc\":[{\"type\":\"at\",\"data\":\"p-1001\"}]}", "2024-03-02 09:00:00");
        // i runs from 10 to 31: 22 notes after the mention, with seconds 10 to 31, so the newest
        // is m-31.
        for (int i = 10; i < 32; i++) {
            addMessage("m-" + i, 2, "note " + i, "", "2024-03-02 10:00:" + i);
        }
        ChatActivity chat = openAllStaff();
        TextView hint = chat.findViewById(R.id.chat_unread);
        String expected = chat.getString(R.string.x_at_msgs, 1);
        TestServer.await(() -> expected.equals(hint.getText().toString()));
        assertEquals(expected, hint.getText().toString());
        assertTrue(hint.isShown());
        JsonObject read = Backend.data().group("g-all").getAsJsonObject("lastRead");
        // Opening the chat reports it read up to the newest message, m-31, not up to the mention.
        assertEquals("m-31", read.get("p-1001").getAsString());
    }

    @Test
    public void theChatLinkRightAfterTheLoginStaysUpThroughTheSessionSync() throws Exception {
        driver.login("13800000001", "secret-1001");
        // The link carries groupId in its query, so no extras are needed.
        ChatActivity chat = (ChatActivity) route("cloudhub://chat/activity?groupId=g-all", null);
        TestServer.await(() -> chat.chatAdapter != null && chat.chatAdapter.messages.size() == 2);
        // settle lets the session sync that follows login run while the chat is open; the chat
        // must survive it and keep both messages.
        driver.settle();
        assertFalse(chat.isFinishing());
        assertEquals(2, chat.chatAdapter.messages.size());
    }

    @Test
    public void aGroupFileLinkInTheOpenChatOpensItsFiles() throws Exception {
        openAllStaff();
        // The link carries no groupId, so g-all can only come from the chat that is open.
        Activity files = route("cloudhub://groupfile", new Bundle());
        assertTrue(files instanceof GroupFileMainActivity);
        assertEquals("g-all", files.getIntent().getStringExtra("groupId"));
    }

    @Test
    public void aVideoRowDownloadsTheVideoAndPlaysIt() throws Exception {
        JsonObject f = new JsonObject();
        f.addProperty("fileId", "f-video");
        f.addProperty("fileName", "launch.mp4");
        f.addProperty("fileExt", "mp4");
        // A length of 10 matches the ten characters of content, which the player's file must
        // reproduce.
        f.addProperty("fileLength", 10);
        f.addProperty("ownerId", "p-1002");
        f.addProperty("groupId", "g-all");
        f.addProperty("content", "0123456789");
        Backend.data().files().add(f);
        addMessage("m-video", 8, "launch.mp4", "{\"fileId\":\"f-video\",\"name\":\"launch.mp4\",\"ext\":\"mp4\",\"size\":\"10\",\"isVideo\":true}",
                "2024-03-02 09:00:00");
        ChatActivity chat = openAllStaff();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        // The position comes from the adapter because the video row's place depends on the loaded
        // order.
        int position = chat.chatAdapter.findMessage("m-video", null);
        list.scrollToPosition(position);
        // Off-screen rows have no view holder until the scroll is laid out.
        TestServer.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.im_msg_image).performClick();

        Activity player = driver.run(driver.settle());
        assertTrue(player instanceof VideoPlayActivityV1);
        // The file at the player's path holds the server's bytes, which shows the row downloaded
        // the video before playing it.
        assertEquals("0123456789", new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(player.getIntent().getStringExtra("path")))));
    }

    @Test
    public void thePlusOpensThePanelWithTheGroupsAppsAtTheFirstTap() throws Exception {
        ChatActivity chat = openAllStaff();
        GridView grid = chat.findViewById(R.id.im_input_func_grid);
        // The panel stays hidden until the first tap on "+", and that single tap must show it.
        assertEquals(View.GONE, grid.getVisibility());
        chat.findViewById(R.id.im_input_func_more).performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Eight entries appear once the group's apps come back from the server; Vote is the last,
        // at index 7.
        TestServer.await(() -> grid.getAdapter().getCount() == 8);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.session_func_item_text)).getText().toString());
        }
        assertEquals("Vote", names.get(7));

        // The entry is found by its label, since its position depends on the server's list.
        grid.getAdapter().getView(names.indexOf("快捷应用"), null, grid).findViewById(R.id.ll_btn_item).performClick();
        Activity apps = driver.run(driver.settle());
        assertTrue(apps instanceof ShortcutAppActivity);
        RecyclerView list = apps.findViewById(R.id.im_gapp_act_manager_rv);
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        driver.settle();
        // With two apps loaded, the screen must not show its no-apps toast.
        assertFalse(ShadowToast.showedToast(apps.getString(R.string.im_msg_menu_shortcut_app_no)));
    }
}
