/*
 * Sends the attendance clock requests through the shared NetManager to the test server started for
 * p-1001 and checks what reaches their listeners. A listener built by into writes its outcome into
 * slot 0 of a one-element array, and send dispatches the request and polls that slot. Each request
 * therefore needs its own fresh array. One test records a sign-in and a photo clock-out and lists
 * them as the day's rows; the other checks that refused requests reach the listener as errors.
 */
package com.galvonex.attendance.request;

import static org.junit.Assert.assertEquals;


import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SAttSignRequestTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Sends the request, waits for its listener and returns what it was told. */
    private static <T> Object[] send(Request<T> request, Object[] outcome) throws InterruptedException {
        // The request is sent asynchronously and the listener runs later, so the slot is polled
        // instead of being read at once.
        NetManager.getInstance().sendRequest(request);
        TestServer.await(() -> outcome[0] != null);
        return outcome;
    }

    private static <T> Response.Listener<T> into(Object[] outcome) {
        return new Response.Listener<T>() {
            @Override
            protected void onSuccess(T result) {
                // A null success is stored as the string "null" because the poll waits for a
                // non-null slot and would otherwise never end.
                outcome[0] = result == null ? "null" : result;
            }

            @Override
            protected void onFail(NetworkException e) {
                // Failures are turned into strings such as "error 400", so a test can tell them
                // apart from results by simple equality.
                outcome[0] = "error " + e.getErrorCode();
            }
        };
    }

    @Test
    public void clockInsAreRecordedAndListedAsTheDaysRows() throws Exception {
        Object[] in = new Object[1];
        SAttSignInRequest signIn = new SAttSignInRequest(into(in));
        // Group "g-1" at version 3 is the same config the list request below uses, so both
        // clock-ins fall in the rows it returns.
        signIn.setParams("g-1", 3, 31.2, 121.5, "office", "aa:bb", null, null, null, 28800000, null, null);
        SAttendSign sign = (SAttendSign) send(signIn, in)[0];
        assertEquals("IN", sign.type);
        assertEquals("NORMAL", sign.status);

        Object[] photo = new Object[1];
        SAttSignPhotoRequest photoSign = new SAttSignPhotoRequest(into(photo));
        // The current time keeps the photo clock-out in the listed rows and lets the echoed
        // clockTime be compared exactly.
        long now = System.currentTimeMillis();
        photoSign.setUploadSource(new Gson().fromJson(
                "{groupId:'g-1',groupVersion:3,photoIds:['f1'],actionType:'OUT',clockTime:" + now + "}", SAOfflinePhotoData.class));
        assertEquals(now, ((SAttendSign) send(photoSign, photo)[0]).clockTime);

        Object[] rows = new Object[1];
        SAttShiftSignListRequest list = new SAttShiftSignListRequest(into(rows));
        list.setConfig(new SAttendConfig("g-1", 3, 0, 0));
        // The op type is not sent to the server for a result; it comes back unchanged in the
        // returned data.
        list.setOpType(7);
        SAShiftListData data = (SAShiftListData) send(list, rows)[0];
        assertEquals(7, data.getOpType());
        // The rows come back in clock order: the sign-in first, then the photo clock-out, which is
        // marked with the PHOTO way.
        assertEquals(Arrays.asList("IN", "OUT"), Arrays.asList(data.getList().get(0).getType(), data.getList().get(1).getType()));
        assertEquals("PHOTO", data.getList().get(1).getClockInWay());
    }

    @Test
    public void refusedClockInsReachTheListenerAsErrors() throws Exception {
        Object[] out = new Object[1];
        SAttSignOutRequest signOut = new SAttSignOutRequest(into(out));
        // A sign-out with no parameters set is refused by the server with status 400.
        assertEquals("error 400", send(signOut, out)[0]);

        Object[] rows = new Object[1];
        SAttShiftSignListRequest list = new SAttShiftSignListRequest(into(rows));
        // Without setConfig the list request has no body to send, and the server answers 400.
        assertEquals("without a valid config the body is empty", "error 400", send(list, rows)[0]);
    }
}
