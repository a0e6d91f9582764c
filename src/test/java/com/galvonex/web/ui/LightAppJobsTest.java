/*
 * Runs light-app scenarios from a real login. AppDriver signs in and lands on the home screen, the
 * app center opens an app in WebActivity, and the page's bridge is called directly through the
 * JsBridge object registered on its WebView. Replies come back as evaluated JavaScript that
 * carries the callback id "cb-" plus the action; reply() waits for that id and parses the reply.
 * The tests cover pickers answered through activity results, wifi and phone actions, bad calls,
 * floating a page into the task manager and back, app-center search, and portal commands on the
 * workbench.
 */
package com.galvonex.web.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.galvonex.newappcenter.ui.search.AppSearchActivity;
import com.galvonex.web.task.WebTaskFloatBall;
import com.galvonex.web.task.WebTaskHelper;
import com.galvonex.web.task.WebTaskManagerActivity;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowSettings;

import com.didi.drouter.api.DRouter;
import com.galvonex.delegate.IExtCmdDelegate;
import com.galvonex.portal.PortalConfigHelper;
import com.galvonex.portal.PortalFragment;
import com.galvonex.portal.vm.PortalViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Backend;
import backend.TestServer;
import dispatch.JsBridge;
import start.AppDriver;

/**
 * Light apps from the app's start: home's app center opens an app, its page calls the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAppJobsTest {

    /**
     * JUnit creates a new test instance for every test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Singletons are forgotten before the backend starts, so each test's login builds them
        // again.
        AppDriver.forgetSingletons();
        Backend.start(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
        WebTaskHelper.INSTANCE.clearAll();
        WebTaskFloatBall.getInstance().hide();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; children are
     * visited in index order, and null is returned when nothing matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Activity home() throws Exception {
        // Logs in with fixture credentials; the activity the driver returns must be the home
        // screen.
        Activity home = driver.login("13800000001", "secret-1001");
        assertTrue(home instanceof HomeMainFragmentActivity);
        return home;
    }

    private WebActivity openApp(String name) throws Exception {
        // Clicking the app's label starts a screen that the driver settles and runs; the cast
        // fails if that screen is not a WebActivity.
        find(home().getWindow().getDecorView(), name).performClick();
        return (WebActivity) driver.run(driver.settle());
    }

    /** Calls the bridge as the page does. */
    static void send(Activity web, String action, String params) throws Exception {
        WebView view = web.findViewById(R.id.web_view);
        ((JsBridge) shadowOf(view).getJavascriptInterface(JsBridge.NAME)).call(action, params, "cb-" + action);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The reply the page got to its last call of the action. */
    static JSONObject reply(Activity web, String action) throws Exception {
        WebView view = web.findViewById(R.id.web_view);
        // Waits until the last evaluated script names this action's callback id; a reply to
        // another action does not match because its id differs.
        TestServer.await(() -> String.valueOf(shadowOf(view).getLastEvaluatedJavascript()).contains("\"cb-" + action + "\""));
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // The JSON runs from the first ",{" up to, but not including, the final character, so
        // X("cb-wifiInfo",{"success":true}) gives {"success":true}; this assumes the JSON is the
        // last argument and exactly one character follows it.
        return new JSONObject(js.substring(js.indexOf(",{") + 1, js.length() - 1));
    }

    static JSONObject call(Activity web, String action, String params) throws Exception {
        send(web, action, params);
        return reply(web, action);
    }

    private <T extends Activity> T answer(WebActivity web, Class<T> screen, int row) throws Exception {
        // Builds the picker from the intent the page started for a result, waits until its list
        // has more than row items and clicks row. It then delivers the picker's result code and
        // data back to the web activity.
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        T picker = Robolectric.buildActivity(screen, started.intent).setup().get();
        ListView list = picker.findViewById(R.id.select_list);
        TestServer.await(() -> list.getCount() > row);
        list.performItemClick(null, row, row);
        shadowOf(web).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void pagePicksColleaguesAndDepartmentsThroughTheBridge() throws Exception {
        WebActivity web = openApp("Work report");

        send(web, "personSelect", "{\"isMulti\":false}");
        // The picked list item is compared as an object with the returned name, so the picker's
        // items are expected to be the name strings themselves.
        PersonContactsSelectActivity picker = answer(web, PersonContactsSelectActivity.class, 1);
        JSONObject person = reply(web, "personSelect").getJSONObject("data").getJSONArray("persons").getJSONObject(0);
        assertEquals(((ListView) picker.findViewById(R.id.select_list)).getItemAtPosition(1), person.getString("personName"));

        send(web, "selectDepartment", "{}");
        answer(web, DepartmentSelectActivity.class, 0);
        // Picking row 0 of the department picker yields exactly one org id.
        assertEquals(1, reply(web, "selectDepartment").getJSONObject("data").getJSONArray("orgids").length());
    }

    @Test
    public void pageAsksWifiAndPhoneAndGetsErrorsForBadCalls() throws Exception {
        WebActivity web = openApp("Work report");
        // wifiInfo only needs an isWifi field; callPhone starts an intent whose data is a tel: URI
        // for the number.
        assertTrue(call(web, "wifiInfo", "{}").getJSONObject("data").has("isWifi"));
        assertTrue(call(web, "callPhone", "{\"phone\":\"10086\"}").getBoolean("success"));
        assertEquals("tel:10086", shadowOf(web).getNextStartedActivity().getData().toString());

        // A non-numeric x fails with a fixed error text; an unknown action still answers its
        // callback, with success false.
        JSONObject touch = call(web, "touchSimulate", "{\"x\":\"left\",\"y\":2}");
        assertFalse(touch.getBoolean("success"));
        assertEquals("x or y is not int", touch.getString("error"));
        assertFalse(call(web, "noSuchAction", "{}").getBoolean("success"));
    }

    @Test
    public void pageClosedToFloatIsListedByTheTaskManagerAndReopenedFromIt() throws Exception {
        // Overlay permission is granted first so that the floating ball can show; the float menu
        // item finishes the page and adds one float task.
        ShadowSettings.setCanDrawOverlays(true);
        WebActivity web = openApp("Work report");
        shadowOf(web).clickMenuItem(R.id.web_menu_float);
        TestServer.await(() -> WebTaskFloatBall.getInstance().isShowing());
        assertEquals(1, WebTaskHelper.getFloatCount());
        assertTrue(web.isFinishing());

        WebTaskFloatBall.getInstance().getView().performClick();
        // Clicking the ball opens the task manager, which lists the one floated page by its title.
        WebTaskManagerActivity manager = (WebTaskManagerActivity) driver.run(driver.settle());
        RecyclerView list = manager.findViewById(R.id.web_task_list);
        assertEquals(1, list.getChildCount());
        assertTrue(find(list, "Work report") != null);

        list.getChildAt(0).findViewById(R.id.web_item_task_snapshot).performClick();
        // Reopening builds a new WebActivity instance with the same app id rather than returning
        // to the finished one.
        WebActivity reopened = (WebActivity) driver.run(driver.settle());
        assertTrue(reopened != web);
        assertEquals("app-report", ((WebParams) reopened.getIntent().getSerializableExtra(WebActivity.EXTRA_WEB_PARAMS)).getAppId());
    }

    @Test
    public void appCenterSearchFindsAnAppByKeyword() throws Exception {
        home().findViewById(R.id.app_center_search).performClick();
        AppSearchActivity search = (AppSearchActivity) driver.run(driver.settle());
        ((EditText) search.findViewById(R.id.common_search_edit)).setText(" REPORT ");
        RecyclerView list = search.findViewById(R.id.rv_saerch_app_list);
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        // The RecyclerView is measured and laid out by hand so that its item views exist for
        // find().
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertTrue(find(list, "Work report") != null);
    }

    @Test
    public void workbenchPageSwitchesPortalHidesHeaderAndCloudWorkRefreshesApps() throws Exception {
        HomeMainFragmentActivity home = (HomeMainFragmentActivity) home();
        PortalFragment workbench = (PortalFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_portal);
        PortalViewModel viewModel = PortalViewModel.Companion.getViewModel(workbench);
        // Waits for the header data and for the common-apps text, which joins app names with two
        // spaces.
        TestServer.await(() -> viewModel.getHeadCaseData().getValue() != null
                && find(workbench.requireView(), "Work report  Cloud disk  Sign in") != null);
        TextView apps = (TextView) find(workbench.requireView(), "Work report  Cloud disk  Sign in");

        // A portal added to the backend's portal data becomes reachable by changePortal; its
        // content text then appears on the workbench, and PortalConfigHelper reports its id.
        JsonObject portal = Backend.data().part("portal").getAsJsonObject();
        portal.getAsJsonObject("souls").add("self-portal",
                JsonParser.parseString("{\"mobileType\":0,\"content\":{\"content\":\"Plan the week\"}}"));
        assertTrue(call(home, "changePortal", "{\"portalId\":\"self-portal\"}").getBoolean("success"));
        TestServer.await(() -> find(workbench.requireView(), "Plan the week") != null);
        assertEquals("self-portal", PortalConfigHelper.getPortalById().getId());
        assertTrue(AppDriver.texts(home).contains("Plan the week"));

        // hidePortalHeader removes the portal's content text from the home screen's visible texts.
        assertTrue(call(home, "hidePortalHeader", "{}").getBoolean("success"));
        assertFalse(AppDriver.texts(home).contains("Plan the week"));

        // After the first common app is removed on the server, the cloudwork command with cardName
        // myapp is sent to every registered IExtCmdDelegate; the same TextView then drops the
        // first name.
        portal.getAsJsonArray("commonApps").remove(0);
        for (IExtCmdDelegate delegate : DRouter.build(IExtCmdDelegate.class).getAllService()) {
            delegate.parseExtCmd("cloudwork", System.currentTimeMillis(), new JSONObject("{\"cardName\":\"myapp\"}"));
        }
        TestServer.await(() -> apps.getText().toString().equals("Cloud disk  Sign in"));
        assertEquals("Cloud disk  Sign in", apps.getText().toString());
    }
}
