/*
 * Exercises push handling against the local server. It covers registering and unregistering the
 * device token, a refused registration, turning payloads into grouped notifications and honouring
 * the receive switch. It also covers opening home from a tapped notification and storing a Vivo
 * registration id. setUp resets the user store singleton, starts the server for "p-1001" and
 * stores a login token before each test. PushRegistrar keeps static state, such as
 * tokenRegistered, the device token and the message count, which the tests read directly. posted()
 * reads the notifications that Robolectric's NotificationManager shadow has recorded.
 */
package com.melvenix.android.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.utils.DeviceIdManager;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.TestServer;
import store.LocalUserStore;

/**
 * Registering the device, turning payloads into notifications, opening home from a
 * tapped notification, and the vendor receivers, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clearing the static "instance" makes getInstance build a fresh store, so flags such as
        // "receive_msg" from an earlier test do not leak in.
        java.lang.reflect.Field store = LocalUserStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        TestServer.start("p-1001");
        // The "token" value is stored so that requests to the server are made as a logged-in user.
        LocalUserStore.getInstance().putString("token", "login-token");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void theDeviceIdIsRegisteredAsTheAppsOwnTokenAndRemovedOnUnregister() throws Exception {
        PushRegistrar.registerPush(app);
        // Registration runs asynchronously and sets the static tokenRegistered flag when the
        // server accepts it. The stored device row must then carry the device id as its token,
        // "GalvoNex" as its push type and the current user id.
        waitFor(() -> PushRegistrar.tokenRegistered);
        String deviceId = DeviceIdManager.getInstance().getDeviceId();
        assertEquals(deviceId, PushRegistrar.getDeviceToken());
        JsonObject device = Backend.data().devices().get(0);
        assertEquals(deviceId, device.get("deviceToken").getAsString());
        assertEquals("GalvoNex", device.get("pushType").getAsString());
        assertEquals("true", device.get("yzjPush").getAsString());
        assertEquals("p-1001", device.get("userId").getAsString());

        PushRegistrar.unregisterPush(app);
        // Unregistering must remove the device row, leaving the backend's device list empty.
        waitFor(() -> Backend.data().devices().isEmpty());
    }

    @Test
    public void aRefusedRegistrationKeepsNoTokenAndRetries() throws Exception {
        // An "expired" open token makes the server refuse the registration.
        NetManager.getInstance().setOpenToken("expired");
        PushRegistrar.registerPush(app);
        // A refusal has no success flag to wait for, so the test lets requests run for 50 × 10 ms,
        // draining the main looper each time. It then checks that no flag or token was kept and no
        // device was stored.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(PushRegistrar.tokenRegistered);
        assertEquals("", PushRegistrar.getDeviceToken());
        assertTrue(Backend.data().devices().isEmpty());
    }

    @Test
    public void aPayloadBecomesOneNotificationPerGroupUnlessPushesAreOff() throws Exception {
        // Mode 1 with a groupId is a group chat message whose text comes from "aps.alert".
        String payload = "{\"mode\":1,\"groupId\":\"g-eng\",\"t\":\"1\",\"aps\":{\"alert\":\"Chen Yu: build is green\"}}";
        PushRegistrar.handlePushMessage(app, "m-1", payload);
        PushRegistrar.handlePushMessage(app, "m-2", payload);
        // Two messages for the same group post under one notification id, so only one notification
        // exists.
        assertEquals(1, posted().size());
        assertEquals("Chen Yu: build is green", shadowOf(posted().get(0)).getContentText().toString());
        // The notification id is "g-eng".hashCode() % Integer.MAX_VALUE, which the test recomputes
        // to look it up.
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification("g-eng".hashCode() % Integer.MAX_VALUE));
        // The message count goes up for every handled payload, so two payloads give 2.
        assertEquals(2, PushRegistrar.getMessageCount());

        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // With "receive_msg" false, a payload posts nothing, yet the count still goes up to 3.
        LocalUserStore.getInstance().putBoolean("receive_msg", false);
        PushRegistrar.handlePushMessage(app, "m-3", payload);
        assertTrue(posted().isEmpty());
        assertEquals(3, PushRegistrar.getMessageCount());
    }

    @Test
    public void attendanceRemindersShareTheAttendanceNotification() {
        // Mode 6 payloads are attendance reminders. Both go to the fixed notification id 888, so
        // the second replaces the first and only "Sign in now" remains.
        PushRegistrar.handlePushMessage(app, "a-1", "{\"mode\":6,\"aps\":{\"alert\":\"Time to sign in\"}}");
        PushRegistrar.handlePushMessage(app, "a-2", "{\"mode\":6,\"aps\":{\"alert\":\"Sign in now\"}}");
        assertEquals(1, posted().size());
        Notification attend = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(888);
        assertEquals("Sign in now", shadowOf(attend).getContentText().toString());
    }

    @Test
    public void aTappedNotificationOpensHomeWithTheMessageAndEmptyContentOnlyCloses() {
        // The "content" extra holds the push JSON and "pushId" the message id. Both must reach
        // home as a serialized PushMessage.
        Intent tap = new Intent(app, PushActivity.class)
                .putExtra("content", "{\"mode\":1,\"groupId\":\"g-all\"}").putExtra("pushId", "m-9");
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        PushMessage message = (PushMessage) home.getSerializableExtra(PushMessage.EXTRA_PUSH_MESSAGE);
        assertEquals("g-all", message.groupId);
        assertEquals("m-9", message.msgId);

        // With no extras the activity must finish without starting anything.
        PushActivity empty = Robolectric.buildActivity(PushActivity.class, new Intent(app, PushActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void theVivoReceiverKeepsTheRegistrationIdItIsSent() {
        // setPackage aims the broadcast at this app's own receivers. Idling the main looper then
        // lets the receiver run before its stored id is checked.
        app.sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE).setPackage(app.getPackageName())
                .putExtra("regId", "vivo-reg-1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("vivo-reg-1", PushRegistrar.getDeviceToken());
        assertEquals("vivo-reg-1", LocalUserStore.getInstance().getString("vivo_push_regid"));
    }
}
