/*
 * Checks chat views that depend on what the server returns, each test running with TestServer as
 * p-1001. A test seeds server-side groups or messages through Backend.data(), opens ChatActivity
 * and polls TestServer.await until the view changes. There are two ways in: ActivityLauncher from
 * a plain activity, or the chat link through openByLink. Both end in open, which runs the captured
 * intent through setup.
 */
package com.galvonex.im.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.framework.router.RouterHelper;
import com.melvenix.android.dao.PersonDao;
import com.galvonex.startup.YzjApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util2.ActivityLauncher;
import backend.Backend;
import backend.TestServer;

/**
 * What the chat shows from the server's answers: a public account's menu bar, the unread
 * mentions hint and the phone button of a colleague who uses the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = YzjApplication.class)
public class ChatServerInfoTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() throws Exception {
        TestServer.stop();
    }

    /**
     * Adds the group only to the server's data; the app learns of it from the server, not from a
     * local row.
     */
    private static void addSession(String json) {
        Backend.data().groups().add(JsonParser.parseString(json).getAsJsonObject());
    }

    private static ChatActivity open(Intent intent) {
        // setup() runs the full create, start and resume sequence, so the chat begins loading
        // before the method returns.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /**
     * The router only records the start under Robolectric; getNextStartedActivity takes that
     * intent back so open can build it.
     */
    private static ChatActivity openByLink(String groupId) {
        Bundle extras = new Bundle();
        extras.putString("groupId", groupId);
        assertTrue(RouterHelper.navigate(RuntimeEnvironment.getApplication(), "cloudhub://chat/activity", extras));
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void thePublicAccountsMenuBarShowsAndAMenuItemSendsItsEvent() throws Exception {
        // Type 3, with XT-10001 as the other participant, is the public-account session whose menu
        // the server supplies.
        addSession("{\"groupId\":\"g-news\",\"groupName\":\"Company News\",\"groupType\":3,\"participantIds\":[\"p-1001\",\"XT-10001\"]}");
        // This Group exists only in memory and is handed to the launcher, which builds the chat
        // intent from it.
        Group group = new Group();
        group.groupId = "g-news";
        group.groupName = "Company News";
        group.groupType = 3;
        // A bare Activity serves as the launching context so its started intent can be read back.
        Activity info = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityLauncher.openUserMessages(info, group, "XT-10001");
        ChatActivity chat = open(shadowOf(info).getNextStartedActivity());
        LinearLayout bar = chat.findViewById(R.id.chat_bottom_ll_mainMenu);
        // The bar gets its two buttons only after the server's menu reply, hence the wait.
        TestServer.await(() -> bar.getChildCount() == 2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Latest news", ((TextView) bar.getChildAt(0).findViewById(R.id.menuBtn)).getText().toString());
        assertEquals("Archive", ((TextView) bar.getChildAt(1).findViewById(R.id.menuBtn)).getText().toString());

        bar.getChildAt(0).findViewById(R.id.menuBtnLayout).performClick();
        JsonArray messages = Backend.data().list("messages");
        // Three messages: the two that g-news already holds plus the event sent by the tap.
        TestServer.await(() -> messages.size() == 3);
        JsonObject event = messages.get(2).getAsJsonObject();
        assertEquals("g-news", event.get("groupId").getAsString());
        // Type 9 is the menu event; its param nests the menu item key under eventData.
        assertEquals(9, event.get("msgType").getAsInt());
        assertEquals("latest", JsonParser.parseString(event.get("param").getAsString()).getAsJsonObject()
                .getAsJsonObject("eventData").get("menuItem").getAsString());
    }

    @Test
    public void anUnreadMentionAboveTheLoadedPageShowsTheHint() throws Exception {
        JsonArray messages = Backend.data().list("messages");
        // The mention is sent earliest and names p-1001 in an at entry of param.desc.
        messages.add(JsonParser.parseString("{\"msgId\":\"m-at\",\"groupId\":\"g-all\",\"fromUserId\":\"p-1002\",\"nickname\":\"Zhou Min\","
                + "\"msgType\":2,\"content\":\"@Lin Hao please look\",\"param\":\"{\\\"desc\\\":[{\\\"type\\\":\\\"at\\\",\\\"data\\\":\\\"p-1001\\\"}]}\","
                + "\"msgLen\":0,\"sendTime\":\"2024-03-02 09:00:00\"}"));
        // i runs from 10 to 31, adding 22 later notes with seconds 10 to 31. Those push the
        // mention above the first loaded page, so the count can come only from the server.
        for (int i = 10; i < 32; i++) {
            messages.add(JsonParser.parseString("{\"msgId\":\"m-" + i + "\",\"groupId\":\"g-all\",\"fromUserId\":\"p-1002\",\"nickname\":\"Zhou Min\","
                    + "\"msgType\":2,\"content\":\"note " + i + "\",\"param\":\"\",\"msgLen\":0,\"sendTime\":\"2024-03-02 10:00:" + i + "\"}"));
        }
        ChatActivity chat = openByLink("g-all");
        TextView hint = chat.findViewById(R.id.chat_unread);
        String expected = chat.getString(R.string.x_at_msgs, 1);
        // The text is filled in asynchronously, so the wait compares against the expected
        // one-mention string.
        TestServer.await(() -> expected.equals(hint.getText().toString()));
        assertEquals(expected, hint.getText().toString());
    }

    @Test
    public void aColleagueWhoUsesTheAppGetsThePhoneButton() throws Exception {
        addSession("{\"groupId\":\"g-dm\",\"groupName\":\"Zhou Min\",\"groupType\":1,\"participantIds\":[\"p-1001\",\"p-1002\"]}");
        // The first visit stores the members the server describes; the next one reads them.
        openByLink("g-dm");
        // Waits until p-1002 is saved locally, which the second visit needs in order to decide on
        // the phone button.
        TestServer.await(() -> PersonDao.getInstance().getPersonDetail("p-1002") != null);
        ChatActivity chat = openByLink("g-dm");
        // The second icon on the title bar's right side is the phone button, and it shows only
        // once the stored member qualifies.
        TestServer.await(() -> chat.getTitleBar().getRightBtnIconTwo().getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, chat.getTitleBar().getRightBtnIconTwo().getVisibility());
    }
}
