/*
 * Runs JavaScript bridge operations one by one on a bare Activity and reads the JSON replies each
 * one sends back. Each test builds an operation, with or without its host handler, and goes
 * through run. run wires a recording web view and a fake activity-result registry, dispatches the
 * argument string, drains the main looper and returns the newest reply. Operations that answer
 * later (menu pick, signature pad) are driven afterwards through the captured listener and read
 * with last.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData;
import com.galvonex.checkin.activity.ChatShowLocationActivity;
import com.galvonex.ui.activity.app.SignaturePadActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import app.util2.AppUtils;
import host.InterceptHandler;
import backend.TestServer;
import host.ReloadHandler;
import host.TitleBarWrapper;
import host.TopMenuHandler;
import host.WebViewProvider;
import web.DepartmentSelectListener;

@RunWith(RobolectricTestRunner.class)
public class BridgeOperationsTest {

    /**
     * Raw JSON strings in the order the operations sent them. Only the newest is parsed.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Result listeners an operation has registered and not yet unregistered. The signature test
     * uses it to deliver the pad's result and to see the listener removed.
     */
    private final List<DepartmentSelectListener> waiting = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A fresh web view and registry are set on every call, so each operation reports only into
     * this test's lists. The callback id "cb1" and action name stay the same for every call.
     */
    private JSONObject run(BaseJsOperation op, String args) throws Exception {
        replies.clear();
        op.setWebView((id, action, json) -> replies.add(json));
        op.setListener(new host.ActivityResultRegistry() {
            @Override
            public void register(DepartmentSelectListener listener) {
                waiting.add(listener);
            }

            @Override
            public void unregister(DepartmentSelectListener listener) {
                waiting.remove(listener);
            }
        });
        op.dispose(args, "cb1", "action");
        // Operations may post their work to the main thread, so it is drained before the reply is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return last();
    }

    private JSONObject last() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no reply was sent, which the tests use to check that an operation is
        // still waiting.
        return replies.isEmpty() ? null : new JSONObject(replies.get(replies.size() - 1));
    }

    @Test
    public void reloadRunsTheHostsReloadOnTheMainThread() throws Exception {
        boolean[] reloaded = new boolean[1];
        // Running run returns only after the looper is drained, so a reload posted to the main
        // thread has already happened here.
        JSONObject reply = run(new ReloadOperation(activity, (ReloadHandler) () -> reloaded[0] = true), "{}");
        assertTrue(reloaded[0]);
        assertTrue(reply.getBoolean("success"));
    }

    @Test
    public void interceptPassesTheFlagOrFailsWithoutAHandler() throws Exception {
        Boolean[] flag = new Boolean[1];
        InterceptHandler handler = (intercept, response) -> {
            flag[0] = intercept;
            response.success(null);
        };
        // With "{}" the intercept flag still reaches the handler as true. An explicit false is
        // passed through, and with no handler the call fails.
        assertTrue(run(new InterceptOperation(activity, handler), "{}").getBoolean("success"));
        assertTrue(flag[0]);
        run(new InterceptOperation(activity, handler), "{\"intercept\":false}");
        assertFalse(flag[0]);
        assertFalse(run(new InterceptOperation(activity), "{}").getBoolean("success"));
    }

    @Test
    public void touchNeedsIntegerCoordinates() throws Exception {
        // A non-integer x is told apart from a missing one: "x or y is not int" here, "no x or y"
        // when x is absent.
        JSONObject reply = run(new TouchSimulateOperation(activity), "{\"x\":\"a\",\"y\":2}");
        assertFalse(reply.getBoolean("success"));
        assertEquals("x or y is not int", reply.getString("error"));
        assertEquals("no x or y", run(new TouchSimulateOperation(activity), "{\"y\":2}").getString("error"));
    }

    @Test
    public void topMenuAnswersWithThePickedItemOnly() throws Exception {
        ShowTopMenuData.MenuItem[] shown = new ShowTopMenuData.MenuItem[2];
        ShowTopMenuOperation.MenuClickListener[] pick = new ShowTopMenuOperation.MenuClickListener[1];
        TopMenuHandler handler = (items, listener) -> {
            shown[0] = items.get(0);
            shown[1] = items.get(1);
            pick[0] = listener;
        };
        // Showing the menu sends no reply; one comes only when an item is picked.
        assertNull(run(new ShowTopMenuOperation(activity, handler),
                "{\"menuList\":[{\"text\":\"Share\",\"callBackId\":\"s\"},{\"text\":\"Copy\",\"callBackId\":\"c\"}]}"));
        assertEquals("Copy", shown[1].text);
        pick[0].onMenuSelected(shown[1]);
        // Picking the second item answers with that item's own callBackId "c".
        assertEquals("c", last().getJSONObject("data").getString("callBackId"));

        // With no top-menu handler the operation refuses with errorCode "1", and its error text
        // names IFellowTopTitle.
        JSONObject refused = run(new ShowTopMenuOperation(activity), "{}");
        assertFalse(refused.getBoolean("success"));
        assertEquals("1", refused.getString("errorCode"));
        assertTrue(refused.getString("error").contains("IFellowTopTitle"));
    }

    @Test
    public void titleBarIsAppliedWithTheCallArmed() throws Exception {
        DefHomeMainTitleBarWrapper[] applied = new DefHomeMainTitleBarWrapper[1];
        // The provider returns no web view; the title bar is still applied.
        WebViewProvider provider = () -> null;
        TitleBarWrapper wrapper = bar -> applied[0] = bar;
        assertTrue(run(new SetTitleBarOperation(activity, provider, wrapper), "{\"title\":\"Orders\"}").getBoolean("success"));
        assertEquals("Orders", applied[0].title);
        // The applied bar carries a response, so the page can be answered later through it.
        assertTrue(applied[0].getResponse() != null);
        assertFalse(run(new SetTitleBarOperation(activity, provider), "{}").getBoolean("success"));
    }

    @Test
    public void showLocationOpensTheLocationScreen() throws Exception {
        run(new ShowLocationOperation(activity), "{\"latitude\":31.2,\"longitude\":121.5,\"address\":\"HQ\",\"addressdetail\":\"3F\"}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatShowLocationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("HQ", started.getStringExtra("address"));
        assertEquals(121.5, started.getDoubleExtra("longitude", 0), 0);
    }

    @Test
    public void callPhoneDialsOrRefusesAnEmptyNumber() throws Exception {
        assertTrue(run(new CallPhoneOperation(activity), "{\"phone\":\"10086\"}").getBoolean("success"));
        // The number is dialled through a started activity whose data is the tel: URI.
        assertEquals("tel:10086", shadowOf(activity).getNextStartedActivity().getData().toString());
        assertFalse(run(new CallPhoneOperation(activity), "{}").getBoolean("success"));
    }

    @Test
    public void doubleLineFollowsThePortalSetting() throws Exception {
        assertTrue(run(new DoubleLineQueryOperation(activity), "{}").getJSONObject("data").getBoolean("isDoubleLine"));
        // An empty argument string, not even "{}", fails the query.
        assertFalse(run(new DoubleLineQueryOperation(activity), "").getBoolean("success"));
    }

    @Test
    public void signatureIsReturnedAsBase64OrCancelled() throws Exception {
        SignaturePadOperation op = new SignaturePadOperation(activity);
        // No reply yet: the pad screen is started for a result, and the operation registers one
        // listener to wait for it.
        assertNull(run(op, "{\"title\":\"Sign\",\"selectedColor\":2}"));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(2, ((SignaturePadActivity.Parameter) started.getSerializableExtra("parameter")).color);
        assertEquals(1, waiting.size());

        // A 4×4 PNG in the cache directory stands in for the file the pad would write; its path
        // goes back under "bitmap_file".
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sig.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        waiting.get(0).onActivityResult(RequestCodes.SIGNATURE_PAD, Activity.RESULT_OK,
                new Intent().putExtra("bitmap_file", png.getPath()));
        // The reply may not come within the looper drain, so this polls until one arrives.
        TestServer.await(() -> !replies.isEmpty());
        assertTrue(last().getJSONObject("data").getString("base64").length() > 10);
        // Delivering the result unregistered the listener.
        assertTrue(waiting.isEmpty());

        SignaturePadOperation cancelled = new SignaturePadOperation(activity);
        run(cancelled, "{}");
        // The cancel is handed straight to the operation with null data. Its reply carries
        // errorCode "19301".
        cancelled.onActivityResult(RequestCodes.SIGNATURE_PAD, Activity.RESULT_CANCELED, null);
        assertEquals("19301", last().getString("errorCode"));
    }
}
