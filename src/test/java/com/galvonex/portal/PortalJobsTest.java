/*
 * Tests the portal workbench against a local test backend, resetting singletons before each test.
 * The engine cache feeds PortalViewModel's app list and head case data, and server ext commands
 * hide the apps or switch them to one line. PortalExtCmdDelegate posts cloudwork commands on the
 * Otto bus. PortalCacheRequestHelper serves each preloaded reply once. PortalAppSetupHelper loads
 * an offline package page into a web view a single time. A console switch asks for a password
 * before it enables the portal.
 */
package com.galvonex.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchTwoLineEvent;
import com.galvonex.portal.console.PortalConsoleUIHelper;
import com.galvonex.portal.delegate.PortalExtCmdDelegate;
import com.galvonex.portal.engine.PortalAppSetupHelper;
import com.galvonex.portal.engine.PortalCacheRequestHelper;
import com.galvonex.portal.engine.PortalEngine;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.utils.GridHelper;
import com.galvonex.web.view.SampleWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.util2.BusProvider;
import backend.Backend;
import backend.TestServer;
import start.AppDriver;
import console.PortalConsoleHelper;
import fd.WebLoader;
import hd.PortalPageData;

@RunWith(RobolectricTestRunner.class)
public class PortalJobsTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void workBenchLoadsAppsMoodCardAndFollowsServerCommands() throws Exception {
        // Reloading the engine fills its cache in the background. The view model is created only
        // after both the head case and app list caches exist, so loadAll finds them.
        PortalEngine.reload();
        TestServer.await(() -> PortalEngine.getInstance().getCache().getHeadCaseCache() != null
                && PortalEngine.getInstance().getCache().getAppListCache() != null);
        PortalViewModel viewModel = new PortalViewModel(RuntimeEnvironment.getApplication());
        viewModel.loadAll();
        // Waits until the UI update, an app list with exactly one page and the head case data are
        // all set.
        TestServer.await(() -> viewModel.getUiUpdateData().getValue() != null
                && viewModel.getAppListData().getValue() != null && viewModel.getAppListData().getValue().getPageApps().size() == 1
                && viewModel.getHeadCaseData().getValue() != null);
        assertEquals(PortalViewModel.UIUpdateType.APP_VISIBLE, viewModel.getUiUpdateData().getValue());
        assertTrue(viewModel.isAppVisible());
        assertEquals("Work report", viewModel.getAppListData().getValue().getPageApps().get(0).get(0).getName());
        // The loaded data is expected to yield three common apps.
        assertEquals(3, PortalConfigHelper.getCommonApps().size());
        assertEquals(1, viewModel.getHeadCaseData().getValue().getHeadCaseBean().getMobileType());

        // the server hides the apps, then the apps go to one line
        new PortalExtCmdDelegate().parseExtCmd("cloudwork", 10,
                new JSONObject("{\"cardName\":\"application_show\",\"ext\":{\"mobileShow\":false}}"));
        // Waits because the visibility change may land after parseExtCmd returns.
        TestServer.await(() -> !viewModel.isAppVisible());
        assertFalse(viewModel.isAppVisible());
        // The work update carries the command's cardName under the key name.
        assertEquals("application_show", viewModel.getWorkUpdateData().getValue().getJsonObject().getString("name"));
        // Posting a two-line event with value 1 switches the app list to a single line. Its first
        // page then holds the smaller of the three common apps and the grid's column count.
        BusProvider.getBus().post(new WorkBenchTwoLineEvent(1));
        assertTrue(viewModel.getAppListData().getValue().getSingleLine());
        assertEquals(Math.min(3, GridHelper.columnCount()), viewModel.getAppListData().getValue().getPageApps().get(0).size());
    }

    @Test
    public void staleCloudWorkCommandsAreClaimedButNotPosted() throws Exception {
        // Collects the id field of every CloudWorkUpdateEvent posted on the bus while this
        // subscriber is registered.
        List<Object> posted = new ArrayList<>();
        Object subscriber = new Object() {
            // Otto finds handler methods by this annotation and by the type of their single
            // parameter.
            @com.squareup.otto.Subscribe
            public void on(com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent e) {
                posted.add(e.getJsonObject().optString("id"));
            }
        };
        BusProvider.getBus().register(subscriber);
        long now = System.currentTimeMillis();
        PortalExtCmdDelegate delegate = new PortalExtCmdDelegate();
        // The first cardid 1 command at time now is posted. Repeating it on the same delegate
        // returns true but posts nothing. A fresh delegate given now - 1 also returns true without
        // posting, so the handled time outlives a single delegate. A non-cloudwork type returns
        // false. Only id 1 ends up posted.
        assertTrue(delegate.parseExtCmd("cloudwork", now, new JSONObject("{\"cardName\":\"a\",\"cardid\":\"1\"}")));
        assertTrue(delegate.parseExtCmd("cloudwork", now, new JSONObject("{\"cardName\":\"a\",\"cardid\":\"1\"}")));
        assertTrue(new PortalExtCmdDelegate().parseExtCmd("cloudwork", now - 1, new JSONObject("{\"cardName\":\"b\"}")));
        assertFalse(delegate.parseExtCmd("other", 9, new JSONObject()));
        assertEquals(List.of("1"), posted);
        // The bus comes from BusProvider and is shared, so the subscriber is removed before other
        // tests post on it.
        BusProvider.getBus().unregister(subscriber);
    }

    @Test
    public void preloadedRepliesAreServedOnceToTheMatchingRequest() throws Exception {
        PortalCacheRequestHelper cache = new PortalCacheRequestHelper();
        // loadCache fetches in the background. The head case pair of an id and its bean appears
        // later.
        cache.loadCache();
        TestServer.await(() -> cache.getHeadCaseCache() != null);
        assertEquals("office-1", cache.getHeadCaseCache().getFirst());
        assertEquals(1, cache.getHeadCaseCache().getSecond().getMobileType());

        // A full URL with a host, a getPortalInfo path and id office-1 matches the preloaded
        // reply.
        RequestJsData info = new RequestJsData("https://host/cloudportal/portalTokenRest/getPortalInfo",
                new JSONObject("{\"id\":\"office-1\"}"));
        String[] served = new String[1];
        // Each poll result is stored in served, so the first non-null reply is kept for the
        // assertions that follow.
        TestServer.await(() -> (served[0] = cache.getCacheResponse(info)) != null);
        assertTrue(served[0].contains("office-portal"));
        // A reply is handed out only once: asking again for the same request gives null, and so
        // does a request for another id.
        assertNull(cache.getCacheResponse(info));
        assertNull(cache.getCacheResponse(new RequestJsData("/cloudportal/portalTokenRest/getPortalInfo",
                new JSONObject("{\"id\":\"self-portal\"}"))));
        RequestJsData list = new RequestJsData("/cloudportal/portalTokenRest/listPortal", new JSONObject());
        // A path with no host also matches, as the listPortal request shows.
        assertTrue(new JSONObject(cache.getCacheResponse(list)).getJSONObject("data").has("portalList"));
    }

    @Test
    public void portalPackagePageIsHandedToTheWebView() throws Exception {
        List<String> urls = new ArrayList<>();
        SampleWebView webView = new SampleWebView(RuntimeEnvironment.getApplication());
        // Records each URL the web view's loader starts on. Page data callbacks are ignored.
        webView.getWebControl().setLoaderListener(new WebLoader.WebLoaderListener() {
            @Override
            public void onStartLoadUrl(String url) {
                urls.add(url);
            }

            @Override
            public void onDataAvailable(PortalPageData data) {
            }
        });
        PortalAppSetupHelper helper = new PortalAppSetupHelper();
        helper.setWebView(webView);
        // loadApp starts loading in the background, so the test waits for the first URL.
        helper.loadApp();
        TestServer.await(() -> !urls.isEmpty());
        // The first URL is the index page inside an offline package directory.
        assertTrue(urls.get(0).endsWith("/offline/101091520/index.html"));
        // checkAndLoad returns true but starts no second load, so the URL count stays at one.
        assertTrue(helper.checkAndLoad());
        assertEquals(1, urls.size());
        helper.destroy();
    }

    @Test
    public void consoleSwitchAsksForThePasswordOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // AppCompat's AlertDialog needs an AppCompat theme on its context.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        CheckBox box = new CheckBox(activity);
        PortalConsoleUIHelper.INSTANCE.bindPortalSwitch(activity, box);

        // Checking the box opens a password dialog. A wrong answer leaves the box unchecked and
        // the portal disabled.
        box.setChecked(true);
        answer("1234");
        assertFalse(box.isChecked());
        assertFalse(PortalConsoleHelper.isPortalEnabled());

        // The accepted password enables the portal. After the box is turned off and on again,
        // ShadowDialog has no newer dialog since the reset, so no second prompt was shown, and the
        // portal stays enabled.
        box.setChecked(true);
        answer("kdsp");
        assertTrue(PortalConsoleHelper.isPortalEnabled());
        box.setChecked(false);
        ShadowDialog.reset();
        box.setChecked(true);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(PortalConsoleHelper.isPortalEnabled());
    }

    /**
     * Types the password into the first EditText in the latest dialog, presses the positive button
     * and idles the main looper so the click's posted work runs.
     */
    private static void answer(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches the view tree depth-first and returns the first EditText found, or null if there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
