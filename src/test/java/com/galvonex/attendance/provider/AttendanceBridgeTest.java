/*
 * Calls the attendance bridge directly through a helper that parses JSON arguments into an
 * OperationRequest, executes it and returns the callback's result. A call without a type reads the
 * switch. Type 1 sets the switch from turnOn, and the setting is kept, as AttendTimeUtil.isTurnOn
 * and the later type-0 read show. A missing turnOn key or an unknown type is answered with an
 * error string.
 */
package com.galvonex.attendance.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.attendance.util.AttendTimeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;
import bridge.OperationCallback;
import bridge.OperationRequest;

@RunWith(RobolectricTestRunner.class)
public class AttendanceBridgeTest {

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
    }

    private static JSONObject call(String args) throws Exception {
        OperationRequest request = new OperationRequest();
        request.parse(args);
        OperationCallback callback = new OperationCallback(null);
        // The result is read right after execute returns, so this helper expects the bridge to
        // answer synchronously.
        new AttendanceBridge(null).execute(request, callback);
        return callback.getResult();
    }

    @Test
    public void switchIsReadAndTurned() throws Exception {
        // The switch is expected off here, before this test's type-1 call turns it on; the later
        // asserts depend on that order.
        assertFalse(call("{}").getJSONObject("data").getBoolean("turnOn"));
        assertTrue(call("{type:1,turnOn:true}").getJSONObject("data").getBoolean("turnOn"));
        assertTrue(AttendTimeUtil.isTurnOn());
        assertTrue(call("{type:0}").getJSONObject("data").getBoolean("turnOn"));
    }

    @Test
    public void badCallsAreAnsweredWithTheirError() throws Exception {
        // Type 1 without a turnOn key is refused with an error and does not fall back to a default
        // value.
        assertEquals("without turnOn key", call("{type:1}").getString("error"));
        assertEquals("Unsupported type", call("{type:5}").getString("error"));
    }
}
