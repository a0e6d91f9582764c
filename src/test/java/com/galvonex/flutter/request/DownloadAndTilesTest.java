/*
 * Three unrelated Robolectric checks, run with a TestServer started as p-1001. The first covers
 * the headers of FltCommDownloadRequest, its download against the test server and its
 * Content-Length parsing. The second binds an org tile through MultiItemTypeAdapter with an
 * ObsaTixDelegate, then checks the displayed name and the routing of the two taps. The third
 * checks that the split placeholder does not finish on back.
 */
package com.galvonex.flutter.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.foldablesupport.SplitPlaceholderActivity;
import com.galvonex.networksdk.network.NetManager;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.obsatix.ObsaTixDelegate;
import app.obsatix.ObsaTixItem;
import app.obsatix.ObsaTixListener;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndTilesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void downloadsCarryTheTokenOnlyToTheCompanyServer() throws Exception {
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rooms.json");
        // The request targets the test server through the yzj.baseUrl system property, with the
        // boolean flag false and the cache-dir file as its target.
        FltCommDownloadRequest own = new FltCommDownloadRequest(System.getProperty("yzj.baseUrl") + "/meeting/room/list",
                false, target.getPath(), 0, null);
        assertTrue(own.getHeaders().containsKey("openToken"));
        // For the company server the openToken header is added even with the flag false, while
        // Accept-Language is left out.
        assertFalse(own.getHeaders().containsKey("Accept-Language"));
        assertTrue(NetManager.getInstance().performRequest(own).isSuccess());
        // Running the request through NetManager writes the response into the target file, so its
        // length becomes non-zero.
        assertTrue(target.length() > 0);
        FltCommDownloadRequest sized = new FltCommDownloadRequest("https://files.example/a.pdf", false, target.getPath(), 0, null);
        // parseHeader reads Content-Length as the file length: the header "42" yields 42.
        sized.parseHeader(java.util.Map.of("Content-Length", "42"));
        assertEquals(42, sized.getFileLength());

        // For any other host, openToken is sent only when the flag is true, and then
        // Accept-Language is sent too; with false neither token check passes.
        FltCommDownloadRequest other = new FltCommDownloadRequest("https://files.example/a.pdf", false, target.getPath(), 10, null);
        assertFalse(other.getHeaders().containsKey("openToken"));
        FltCommDownloadRequest yzj = new FltCommDownloadRequest("https://files.example/a.pdf", true, target.getPath(), 10, null);
        assertTrue(yzj.getHeaders().containsKey("openToken"));
        assertTrue(yzj.getHeaders().containsKey("Accept-Language"));
    }

    @Test
    public void orgTilesShowTheOrgAndReportTaps() {
        List<String> taps = new ArrayList<>();
        OrgInfo org = new OrgInfo();
        org.setId("d-2");
        org.setName("Sales");
        List<ObsaTixItem> items = new ArrayList<>();
        items.add(new ObsaTixItem(true, true, false, org));
        // The adapter holds one item; the delegate added next supplies its layout and forwards
        // clicks to the listener.
        MultiItemTypeAdapter<ObsaTixItem> adapter = new MultiItemTypeAdapter<>(RuntimeEnvironment.getApplication(), items);
        adapter.addItemViewDelegate(new ObsaTixDelegate(new ObsaTixListener() {
            @Override
            public void onRowClick(ObsaTixItem item) {
                taps.add("row " + item.getOrgInfo().name);
            }

            @Override
            public void onCheckClick(ObsaTixItem item) {
                taps.add("check " + item.getOrgInfo().name);
            }
        }));
        // The view type comes from item 0, so createViewHolder inflates the delegate's layout and
        // bindViewHolder fills it with the Sales org.
        ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertEquals("Sales", ((TextView) holder.getView(R.id.tv_orginfo_name)).getText().toString());
        // With this item's flags the divider is hidden.
        assertEquals(View.GONE, holder.getView(R.id.divider_line).getVisibility());
        holder.getView(R.id.left_check_icon).performClick();
        holder.getView(R.id.rl_contain_root).performClick();
        // The check icon and the row root reach different listener methods, in the order they were
        // clicked.
        assertEquals(List.of("check Sales", "row Sales"), taps);
    }

    @Test
    public void splitPlaceholderSendsTheTaskBackInsteadOfClosing() {
        SplitPlaceholderActivity activity = Robolectric.buildActivity(SplitPlaceholderActivity.class).setup().get();
        activity.onBackPressed();
        // Back on the placeholder leaves the activity alive rather than finishing it.
        assertFalse(activity.isFinishing());
    }
}
