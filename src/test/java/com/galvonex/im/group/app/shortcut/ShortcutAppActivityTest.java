/*
 * Launches ShortcutAppActivity against a local test backend with a message type and query params
 * in its intent, then waits for its app list to load. For message type 2 the list holds two rows,
 * and clicking the second opens WebActivity with the message id appended to the app's URL. For
 * type 4 a no-app toast is shown and the list keeps one row.
 */
package com.galvonex.im.group.app.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.im.ChatAppDataManager;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ShortcutAppActivityTest {

    /**
     * Set only by open, so every test must call open before tearDown uses it.
     */
    private ActivityController<ShortcutAppActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
        // ChatAppDataManager's sync time is reached through a static call, so it is reset before
        // each test to keep one test's sync from carrying into the next.
        ChatAppDataManager.resetSyncTime();
    }

    @After
    public void tearDown() {
        // The activity is taken through pause, stop and destroy before the backend is stopped.
        controller.pause().stop().destroy();
        Backend.stop();
    }

    private RecyclerView open(int msgType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msgId", "m-1");
        // The msgId entry in queryParams becomes the query string of the opened URL, giving
        // msgId=m-1 in the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortcutAppActivity.class)
                .putExtra("groupType", 2).putExtra("isExt", false).putExtra("msgType", msgType)
                .putExtra("queryParams", params);
        controller = Robolectric.buildActivity(ShortcutAppActivity.class, intent).setup();
        return controller.get().findViewById(R.id.im_gapp_act_manager_rv);
    }

    /**
     * Idles the main looper between 50 ms sleeps, up to 2000 rounds or about 100 seconds, so
     * posted UI work runs while the backend answers. It returns quietly on timeout, and the
     * callers assert again afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void listsTheAppsOfTheMessageTypeAndOpensOneWithTheChatParams() throws Exception {
        RecyclerView list = open(2);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        // Child 1 is the second laid-out row. The test expects its app URL to end in /crm, with
        // ?msgId=m-1 added when it is opened.
        list.getChildAt(1).performClick();

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        WebParams web = (WebParams) started.getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS);
        assertEquals("https://example.com/crm?msgId=m-1", web.getUrl());
    }

    @Test
    public void noAppForTheMessageTypeShowsTheHeaderAndSaysSo() throws Exception {
        RecyclerView list = open(4);
        String none = RuntimeEnvironment.getApplication().getString(R.string.im_msg_menu_shortcut_app_no);
        await(() -> ShadowToast.showedToast(none));
        assertTrue(ShadowToast.showedToast(none));
        // Even after the no-app toast, the list still holds one item rather than being emptied.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
