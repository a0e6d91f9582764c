/*
 * Saves one web page and one mini-app page as floating tasks through WebTaskHelper. It then opens
 * the task manager from the floating ball and checks that the manager lists both, removes one and
 * reopens the other in WebActivity. settle() waits for the helper's float count to reach a target,
 * because saving and removing finish later than the calls return. tearDown clears every task so
 * that tests don't share them.
 */
package com.galvonex.web.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class WebTaskManagerActivityTest {

    @After
    public void tearDown() {
        WebTaskHelper.INSTANCE.clearAll();
    }

    private static void settle(int count) throws InterruptedException {
        // Polls for up to 2000 × 10 ms for the count, then sleeps 100 ms more and runs the main
        // looper once, so UI updates that follow the count change land before the assertions.
        for (int i = 0; i < 2000 && WebTaskHelper.getFloatCount() != count; i++) {
            Thread.sleep(10);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsRemovesAndReopensFloatingTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.setApplication(app);
        WebParams web = new WebParams.Builder().appId("app-web").url("http://localhost/page").title("Page").create();
        WebTaskHelper.saveWebSnapshot(WebTaskHelper.createCacheView(0, "app-web", false), web, null, false);
        View page = new View(app);
        // Gives the mini-app page a 90 by 160 size before it is saved as a snapshot.
        page.layout(0, 0, 90, 160);
        WebTaskHelper.saveMiniAppSnapshot(new MiniAppParams.Builder().appId("app-mini").url("miniapp://app-mini/index").create(),
                page, false);
        settle(2);

        // The ball is refreshed with the current count before the click; the click starts the
        // manager from the application, and that recorded intent builds the activity.
        WebTaskFloatBall.getInstance().refresh(WebTaskHelper.getFloatCount(), false);
        WebTaskFloatBall.getInstance().getView().performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        WebTaskManagerActivity activity = Robolectric.buildActivity(WebTaskManagerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.web_task_list);
        assertEquals(2, list.getChildCount());

        list.getChildAt(0).findViewById(R.id.web_item_task_remove).performClick();
        settle(1);
        assertEquals(1, list.getChildCount());
        assertEquals(1, WebTaskHelper.getFloatCount());
        // After the removal one task is left; its uid is expected back as the reopened page's app
        // id.
        String left = WebTaskHelper.INSTANCE.getTaskInfos().get(0).getEntity().getUid();

        // Tapping the snapshot starts WebActivity, whose WebParams travel in EXTRA_WEB_PARAMS.
        list.getChildAt(0).findViewById(R.id.web_item_task_snapshot).performClick();
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), reopened.getComponent().getClassName());
        WebParams params = (WebParams) reopened.getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS);
        assertEquals(left, params.getAppId());
    }
}
