/*
 * Sends text messages through MessageSender against the test backend and checks both the server's
 * stored copy and the local cache. setUp registers the test on the bus, onSent records the
 * SendMsgEvent that send waits for, and tearDown unregisters and stops the backend. The backend
 * holds two stored messages beforehand, so an accepted message becomes the third entry and a
 * refused one leaves the count at two.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.BusProvider;
import backend.Backend;
import backend.TestServer;
import chatevent.SendMsgEvent;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

    /**
     * Set by the bus callback and read by send's wait; it stays null until a send result arrives.
     */
    private SendMsgEvent received;

    @Subscribe
    public void onSent(SendMsgEvent event) {
        received = event;
    }

    @Before
    public void setUp() throws Exception {
        // The id given here is the sender, which the server records as fromUserId.
        TestServer.start("p-1001");
        BusProvider.register(this);
    }

    @After
    public void tearDown() {
        BusProvider.unregister(this);
        Backend.stop();
    }

    private SendMsgEvent send(String groupId, String text) throws InterruptedException {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.msgType = 2;
        item.content = text;
        // msgType 2 carries the text as content; the result is awaited through the bus, not
        // returned here.
        MessageSender.getInstance().send(SendMessageItem.buildSendMessageItemParam(item, false, true));
        TestServer.await(() -> received != null);
        assertNotNull(received);
        return received;
    }

    @Test
    public void textGoesToTheServerAndIsCachedAsSent() throws Exception {
        SendMsgEvent event = send("g-all", "Lunch at noon?");
        assertTrue(event.getResponse().isOk());
        String msgId = event.getResponse().getMsgId();
        // Index 2 is used because the list already held two messages, so this send landed third.
        JsonObject stored = Backend.data().list("messages").get(2).getAsJsonObject();
        assertEquals("Lunch at noon?", stored.get("content").getAsString());
        assertEquals("p-1001", stored.get("fromUserId").getAsString());
        assertEquals(msgId, stored.get("msgId").getAsString());
        RecMessageItem cached = MsgCacheItem.loadMsg("g-all", msgId);
        // Status 1 marks a cached message the server accepted, and its sendTime matches the
        // server's copy.
        assertEquals(1, cached.status);
        assertEquals(stored.get("sendTime").getAsString(), cached.sendTime);
    }

    @Test
    public void refusedMessageIsCachedAsFailed() throws Exception {
        // The sender is not a member of g-eng, so the server refuses the message.
        SendMsgEvent event = send("g-eng", "not a member here");
        assertFalse(event.getResponse().isOk());
        // The refused response still carries the send item, whose msgId finds the cached copy.
        RecMessageItem cached = MsgCacheItem.loadMsg("g-eng", event.getResponse().getSendItem().msgId);
        // Status 5 marks a refused message, and the server's list stays at two entries.
        assertEquals(5, cached.status);
        assertEquals(2, Backend.data().list("messages").size());
    }
}
