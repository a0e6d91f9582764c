/*
 * Drives the check-in sign models against the test backend and checks what reaches their
 * listeners, the event bus and the stored records. Each test sends one or two signs. awaitTold
 * then blocks until the listener has logged the expected number of outcomes. The assertions
 * compare those log strings with the backend's records or the offline store. Both listeners write
 * to the shared told list, so each test reads its entries by arrival order.
 */
package com.galvonex.checkin.homepage.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.galvonex.checkin.data.DAttendNetWrapBean;
import com.galvonex.checkin.data.PictureSignBean;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DatabaseLocks;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.AttendanceRoutes;
import backend.Backend;
import backend.TestServer;
import event.RescueTipsEvent;

@RunWith(RobolectricTestRunner.class)
public class SignModelsTest {

    /**
     * Holds one line per listener callback, in arrival order; each string keeps only the fields
     * the tests assert on.
     */
    private final List<String> told = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the backend for person p-1001 before the activity is built, so the models below
        // have a backend to talk to from their first call.
        TestServer.start("p-1001");
        // A bare activity, set up through its lifecycle, is the context the controller and
        // presenters are built with.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void awaitTold(int count) throws InterruptedException {
        // The wait ends at count or more entries. The assertion then rejects any extra callback,
        // and it passes the whole list as its message so a mismatch shows every outcome received.
        TestServer.await(() -> told.size() >= count);
        assertEquals(told.toString(), count, told.size());
    }

    public static class TipsSubscriber {
        final List<Integer> types = new ArrayList<>();

        /**
         * This method is public so EventBus can find it and call it once the subscriber is
         * registered.
         */
        @Subscribe
        public void on(RescueTipsEvent e) {
            types.add(e.getType());
        }
    }

    private final SignOutModel.SignOutListener signOutListener = new SignOutModel.SignOutListener() {
        @Override
        public void onSignOutSuccess(DAttendNetWrapBean data) {
            told.add("signed out " + data.feature + " " + data.clockInType);
        }

        @Override
        public void onSignOutFailed(int errorCode, String errMsg, double longitude, double latitude,
                                    String failRecordId, String location, String realFeatureDesc,
                                    String photoIds, String configId, String token, long signTime) {
            // The token flag and failRecordId let the refused-sign test match this message against
            // the row kept offline.
            told.add("failed " + errorCode + " token " + (token != null) + " " + failRecordId);
        }
    };

    @Test
    public void controllerSendsTheFieldSignAndRefreshesTheStatus() throws Exception {
        TipsSubscriber subscriber = new TipsSubscriber();
        // The subscriber is registered before the sign is sent, because the tips event is posted
        // while the request is handled.
        EventBus.getDefault().register(subscriber);
        AttendSignController controller = new AttendSignController(activity);
        controller.setSignOutCallback(signOutListener);
        controller.submitLocationSign("Client A", 31.2, 121.5, "wifi", "aa:bb", "f1,", "cfg-1", "pos-1", null);
        awaitTold(1);
        // The subscriber is unregistered after the wait, so no later post can change the recorded
        // types before the assertions.
        EventBus.getDefault().unregister(subscriber);

        // The success data carries the feature name that was sent, Client A, and clock-in type 2.
        assertEquals("signed out Client A 2", told.get(0));
        assertEquals("[101]", subscriber.types.toString());
        JsonObject record = AttendanceRoutes.records(Backend.data()).get(0);
        // The photo ids reach the backend exactly as given, trailing comma included.
        assertEquals("f1,", record.get("photoIds").getAsString());
    }

    @Test
    public void aRefusedFieldSignIsKeptOfflineWithAClockToken() throws Exception {
        SignOutPresenter presenter = new SignOutPresenter(activity);
        presenter.setListener(signOutListener);
        // Feature old, sent with empty wifi and photo fields, makes the backend answer 400, and
        // the failure path keeps the sign offline.
        presenter.signOut("old", 31.2, 121.5, "", "", "", "", "cfg-1", null);
        awaitTold(1);

        List<DASignOfflineData> kept = DatabaseLocks.getOfflineDataHelper().queryAll();
        assertEquals(1, kept.size());
        // The failure callback's record id must equal the id of the single offline row, and its
        // token must be non-null.
        assertEquals("failed 400 token true " + kept.get(0).id, told.get(0));
        assertEquals(DASignOfflineData.TYPE_SIGN_OUT, kept.get(0).clockInType);
        assertNotNull(kept.get(0).token);
    }

    @Test
    public void photoSignOutcomesReachTheScreenUnderItsNames() throws Exception {
        ResUtil presenter = new ResUtil(activity);
        presenter.setPhotoSignCallback(new PhotoSignModel.PhotoSignListener() {
            @Override
            public void onPhotoSignSuccess(PictureSignBean result) {
                told.add("success type " + result.getType() + " " + result.getPhotoIds() + " " + (result.getRecordId() != null));
            }

            @Override
            public void onPhotoSignFailed(int errorCode, String msg, PictureSignBean bean) {
                told.add("failed " + errorCode);
            }
        });
        // This sign is timed now and succeeds; its type and photo ids are echoed back and a record
        // id is assigned.
        presenter.submitPhotoSign("", "f1,f2,", 1, "at the door", "cfg-1", System.currentTimeMillis());
        awaitTold(1);
        // This sign is timed 3600_000 ms (one hour) earlier and is refused with error code 1006.
        presenter.submitPhotoSign("", "f1,", 2, "late", "cfg-1", System.currentTimeMillis() - 3600_000L);
        awaitTold(2);

        assertEquals("success type 1 f1,f2, true", told.get(0));
        assertEquals("failed 1006", told.get(1));
        // The first stored record has clock-in type 5, not the photo type 1 that was passed in.
        assertEquals(5, AttendanceRoutes.records(Backend.data()).get(0).get("clockInType").getAsInt());
    }
}
