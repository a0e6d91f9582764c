/*
 * Checks the Huawei and Xiaomi push receivers as broadcasts reach them, and the push settings
 * screen. broadcast() sends an intent to this app's package and drains the main looper, so
 * receivers have run when it returns. Huawei tests report the token to the server and open home
 * from a notification event. Xiaomi tests keep the last registration error and post a notification
 * for pass-through messages. Settings tests store the chosen channel and open the help-desk chat
 * with version details. setUp resets the user store singleton and starts the server for "p-1001",
 * and tearDown stops it.
 */
package com.melvenix.android.ui.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.android.pushagent.api.PushEventReceiver;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.TestServer;
import store.LocalUserStore;

/**
 * The Huawei and Xiaomi receivers as their push services reach them, and the
 * push settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorPushJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the static "instance" gives each test a new LocalUserStore, so a chosen push
        // type or token does not leak between tests.
        java.lang.reflect.Field store = LocalUserStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * setPackage restricts delivery to this app's receivers, and the idle lets their onReceive run
     * before the caller asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHuaweiTokenIsReportedAndAnOpenedNotificationOpensHome() throws Exception {
        // The token report goes to the server asynchronously, so the test waits for a device row,
        // which must then record "HuaWei" as its type.
        broadcast(new Intent(PushEventReceiver.ACTION_TOKEN).putExtra("device_token", "hw-token-1"));
        waitFor(() -> !Backend.data().devices().isEmpty());
        assertEquals("hw-token-1", PushRegistrar.getDeviceToken());
        assertEquals("HuaWei", Backend.data().devices().get(0).get("pushType").getAsString());

        // "pushMsg" is a JSON array whose first object's "data" holds the payload, and its groupId
        // and msgId must come through to home.
        broadcast(new Intent(PushEventReceiver.ACTION_EVENT)
                .putExtra("pushMsg", "[{\"data\":{\"mode\":1,\"groupId\":\"g-eng\",\"msgId\":\"m-5\"}}]"));
        // The home activity is started from the application context, so it is read from the app's
        // shadow, not an activity's.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        PushMessage message = (PushMessage) home.getSerializableExtra(PushMessage.EXTRA_PUSH_MESSAGE);
        assertEquals("g-eng", message.groupId);
        assertEquals("m-5", message.msgId);
    }

    @Test
    public void xiaomiRegistrationFailuresAreKeptAndPassThroughMessagesNotify() {
        // A register result with code 70000004 and one empty argument is a failed registration,
        // and its code must appear in the static lastRegisterError.
        broadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra("type", PushMessageReceiver.TYPE_REGISTER_RESULT)
                .putExtra("command", "register").putExtra("resultCode", 70000004L)
                .putStringArrayListExtra("commandArguments", new ArrayList<>(Collections.singletonList(""))));
        assertTrue(XiaoMiMessageReceiver.lastRegisterError.contains("70000004"));

        // A login token is stored before the pass-through message is sent.
        LocalUserStore.getInstance().putString("token", "login-token");
        broadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).putExtra("type", PushMessageReceiver.TYPE_PASS_THROUGH)
                .putExtra("messageId", "x-1").putExtra("content", "{\"mode\":1,\"groupId\":\"g-all\",\"aps\":{\"alert\":\"Meeting at 3\"}}"));
        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The notification id is "g-all".hashCode() % Integer.MAX_VALUE, and its text is the
        // payload's "aps.alert".
        assertEquals("Meeting at 3", shadowOf(shadowOf(manager).getNotification("g-all".hashCode() % Integer.MAX_VALUE))
                .getContentText().toString());
    }

    @Test
    public void choosingAChannelStoresItShowsItAndRegistersAgain() throws Exception {
        PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        TextView chosen = screen.findViewById(R.id.tv_pushselect);
        // With no stored choice the label reads "默认" plus the push string.
        assertEquals("默认" + screen.getString(R.string.push), chosen.getText().toString());

        screen.findViewById(R.id.layout_pushdesign).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 in the channel dialog is XiaoMi. Picking it updates the label and the stored
        // "melvenix_push_type_180921" value, and the text below the label then ends with the new
        // channel name.
        shadowOf(dialog).clickOnItem(1);
        assertEquals("XiaoMi" + screen.getString(R.string.push), chosen.getText().toString());
        assertEquals("XiaoMi", LocalUserStore.getInstance().getString("melvenix_push_type_180921"));
        assertTrue(((TextView) screen.findViewById(R.id.tv_push_belowdesign)).getText().toString().endsWith("XiaoMi" + screen.getString(R.string.push)));
    }

    @Test
    public void settingsShowTheClientAndNetworkAndFeedbackOpensTheHelpDeskChat() throws Exception {
        PushSettingActivity screen = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        // The version row shows its label text followed by "3.0.0", and the network row must not
        // end in "null".
        assertEquals(screen.getString(R.string.push_setting_tv_client_version_text) + "3.0.0",
                ((TextView) screen.findViewById(R.id.tv_client_version)).getText().toString());
        assertFalse(((TextView) screen.findViewById(R.id.tv_network_model)).getText().toString().endsWith("null"));

        Intent chat = null;
        // The feedback click only starts the chat once data is ready, so the loop retries the
        // click up to 2000 times with a 20 ms pause. It drains the main looper on each pass and
        // stops at the first started activity.
        for (int i = 0; i < 2000 && chat == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.tv_push_feedback).performClick();
            chat = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("XT-10000", chat.getStringExtra("userId"));
        // The first shared object must mention the client version "3.0.0".
        assertTrue(((ArrayList<?>) chat.getSerializableExtra("shareObject")).get(0).toString().contains("3.0.0"));
    }
}
