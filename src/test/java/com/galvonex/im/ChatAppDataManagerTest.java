/*
 * Checks the chat app data manager's two syncs, group apps and shortcut apps, against the test
 * server. Results are read back from the Room DAO and from the sync time store. Sync times are
 * reset before each test, so each one starts with no recorded sync. Each test then repeats a
 * request right after a sync, to see whether it is answered without a new fetch.
 */
package com.galvonex.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvonex.room.base.ChatAppDatabase;
import com.galvonex.room.chatapp.ChatAppBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.prefs.YzjPrefs;
import backend.Backend;
import backend.TestServer;
import common.SyncTimeStore;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class ChatAppDataManagerTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
        ChatAppDataManager.resetSyncTime();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Polls the DAO every 50 ms, for up to 2000 rounds (about 100 seconds), until the given type
     * holds count apps. It returns whatever was read last, so on a timeout the caller's assertion
     * reports the mismatch.
     */
    private static List<ChatAppBean> awaitApps(int type, int count) throws InterruptedException {
        List<ChatAppBean> apps = ChatAppDatabase.getChatAppDao().queryApps(type, 0);
        for (int i = 0; i < 2000 && apps.size() != count; i++) {
            Thread.sleep(50);
            apps = ChatAppDatabase.getChatAppDao().queryApps(type, 0);
        }
        return apps;
    }

    @Test
    public void groupAppsAreFetchedOnceWithinFourHours() throws Exception {
        AtomicInteger completed = new AtomicInteger();
        // A null server time here. The counter goes up once for each callback.
        ChatAppDataManager.requestGroupAppList(null, completed::incrementAndGet);
        // Idles the main looper on each round so that callbacks posted there can run.
        for (int i = 0; i < 2000 && completed.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        List<ChatAppBean> apps = awaitApps(0, 1);
        assertEquals(1, apps.size());
        assertEquals("Fusion_Vote_1", apps.get(0).getGroupAppFID());
        // The sync time may be stored after the callback has already run, so this waits for it
        // separately.
        for (int i = 0; i < 2000 && SyncTimeStore.getGroupAppSyncTime() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(SyncTimeStore.getGroupAppSyncTime() > 0);

        // A recent sync answers at once; a newer server time forces another request.
        ChatAppDataManager.requestGroupAppList(null, completed::incrementAndGet);
        assertEquals(2, completed.get());
        long newer = System.currentTimeMillis() + 1000;
        // A server time later than the stored one starts a real fetch. Its callback has not run
        // yet, so the count is still 2 right after the call.
        ChatAppDataManager.requestGroupAppList(newer, completed::incrementAndGet);
        assertEquals(2, completed.get());
        // After that fetch, the stored sync time equals the server time that was passed in, not
        // the local clock.
        for (int i = 0; i < 2000 && SyncTimeStore.getGroupAppSyncTime() != newer; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(newer, SyncTimeStore.getGroupAppSyncTime());
    }

    @Test
    public void shortcutAppsAreSyncedAndListed() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean ok = new AtomicBoolean();
        // Runs on an IO coroutine scope. The callback returns null where the Kotlin function type
        // expects Unit.
        ChatAppDataManager.syncFastApps(true, CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), success -> {
            ok.set(success);
            done.countDown();
            return null;
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok.get());
        // The sync also writes a preference flag, and with this fixture it ends up true.
        assertTrue(YzjPrefs.getInstance().getBoolean("GAPP_SHORTCUT_CONTAINS_CUSTOMER"));
        List<ChatAppBean> apps = awaitApps(1, 1);
        assertEquals(1, apps.size());
        assertEquals("Customer", apps.get(0).getAppName());
        assertEquals(2, (int) apps.get(0).getSupportMessageTypes().get(0));

        // Within four hours a sync that is not enforced does nothing.
        AtomicBoolean called = new AtomicBoolean();
        ChatAppDataManager.syncFastApps(false, CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), success -> {
            called.set(true);
            return null;
        });
        // A fixed 200 ms wait, after which the callback must still not have been called.
        Thread.sleep(200);
        assertFalse(called.get());
    }
}
