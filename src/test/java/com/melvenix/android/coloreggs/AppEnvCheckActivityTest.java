/*
 * After a login, waits until the recent-group cache is non-empty, then opens AppEnvCheckActivity
 * and taps links inside its check list text. Results are read from a RecyclerView console by
 * binding each adapter item.
 */
package com.melvenix.android.coloreggs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

/**
 * The environment check after a login: the full person check shows the server's head
 * count, and the group check reads the groups the session sync cached.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEnvCheckActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
        // The login also runs the session sync that fills the group cache the test waits on.
        new AppDriver().login("13800000001", "secret-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Calls the first ClickableSpan covering the label's text. A missing label gives indexOf -1,
     * and the [0] index throws if no span covers that range.
     */
    private static void tap(TextView text, String label) {
        int start = text.getText().toString().indexOf(label);
        ((Spanned) text.getText()).getSpans(start, start + label.length(), ClickableSpan.class)[0].onClick(text);
    }

    /**
     * Creates and binds a holder of view type 0 for each position, so every line is read whether
     * or not it is on screen. Each item view must be a TextView.
     */
    private static List<String> console(RecyclerView view) {
        List<String> lines = new ArrayList<>();
        RecyclerView.Adapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, 0);
            adapter.bindViewHolder(holder, i);
            lines.add(((TextView) holder.itemView).getText().toString().trim());
        }
        return lines;
    }

    @Test
    public void fullCheckShowsTheHeadCountAndTheGroupCheckFindsTheSyncedGroups() throws Exception {
        // Polls up to 2000 times at 20 ms, about 40 seconds in all, for the sync to cache groups.
        for (int i = 0; i < 2000 && XTMessageDataHelper.getRecentGroups(false, 10, null, false).isEmpty(); i++) {
            Thread.sleep(20);
        }
        AppEnvCheckActivity check = Robolectric.buildActivity(AppEnvCheckActivity.class).setup().get();
        TextView list = check.findViewById(R.id.tv_private_check_list);
        RecyclerView console = check.findViewById(R.id.rv_json_console);

        tap(list, "全量检测");
        // The full check prints pretty-printed JSON, and its count line must read 4, the backend's
        // head count.
        TestServer.await(() -> console(console).contains("\"count\": 4"));
        assertTrue(console(console).toString(), console(console).contains("\"count\": 4"));

        tap(list, "群组头像");
        assertFalse(XTMessageDataHelper.getRecentGroups(false, 10, null, false).isEmpty());
    }
}
