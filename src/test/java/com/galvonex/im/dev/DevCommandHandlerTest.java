package com.galvonex.im.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;
import app.util2.AppUtils;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class DevCommandHandlerTest {

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Backend.start(0);
        NetManager.getInstance().setOpenToken(Backend.data().openSession("p-1001").get("openToken").getAsString());
        Me me = new Me();
        me.id = "p-1001";
        Me.put(me);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void logCommandWithDaysAsksForThoseDaysLogs() throws Exception {
        assertTrue(DevCommandHandler.handle("g-all", " #devlog 20240301,20240302 "));
        for (int i = 0; i < 2000 && Backend.data().list("messages").size() < 3; i++) {
            Thread.sleep(20);
        }
        JsonObject sent = Backend.data().list("messages").get(2).getAsJsonObject();
        JsonObject req = JsonParser.parseString(sent.get("param").getAsString()).getAsJsonObject()
                .getAsJsonObject("devSupport").getAsJsonObject("req");
        assertEquals("uploadLog", req.get("action").getAsString());
        assertEquals("20240301,20240302", req.get("days").getAsString());
    }

    @Test
    public void otherTextIsNoCommand() {
        assertFalse(DevCommandHandler.handle("g-all", "#devlog yesterday"));
        assertFalse(DevCommandHandler.handle("g-all", "hello"));
        assertFalse(DevCommandHandler.handle(null, "#devlog"));
    }
}
