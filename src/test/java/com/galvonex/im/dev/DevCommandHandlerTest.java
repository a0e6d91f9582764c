/*
 * Checks that DevCommandHandler treats only a devlog command followed by a comma-separated day
 * list as a command. A matching message returns true and, against a local test backend, produces a
 * third stored message whose param JSON holds an uploadLog request for those days. Other text, or
 * a null first argument, returns false.
 */
package com.galvonex.im.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DevCommandHandlerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void logCommandWithDaysAsksForThoseDaysLogs() throws Exception {
        // Spaces around the command are tolerated, and the days value that reaches the request has
        // them trimmed.
        assertTrue(DevCommandHandler.handle("g-all", " #devlog 20240301,20240302 "));
        // The request goes out in the background, so this polls up to 2000 times at 20 ms, about
        // 40 seconds, until at least three messages are stored.
        for (int i = 0; i < 2000 && Backend.data().list("messages").size() < 3; i++) {
            Thread.sleep(20);
        }
        // Index 2 is the third stored message. Its param field is itself a JSON string and is
        // parsed again to reach devSupport.req.
        JsonObject sent = Backend.data().list("messages").get(2).getAsJsonObject();
        JsonObject req = JsonParser.parseString(sent.get("param").getAsString()).getAsJsonObject()
                .getAsJsonObject("devSupport").getAsJsonObject("req");
        assertEquals("uploadLog", req.get("action").getAsString());
        assertEquals("20240301,20240302", req.get("days").getAsString());
    }

    @Test
    public void otherTextIsNoCommand() {
        // A word in place of digit days, plain text and a null first argument all make handle
        // return false.
        assertFalse(DevCommandHandler.handle("g-all", "#devlog yesterday"));
        assertFalse(DevCommandHandler.handle("g-all", "hello"));
        assertFalse(DevCommandHandler.handle(null, "#devlog"));
    }
}
