package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import host.ReloadHandler;

@RunWith(RobolectricTestRunner.class)
public class BridgeOperationsTest {

    private final List<String> replies = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject run(BaseJsOperation op, String args) throws Exception {
        replies.clear();
        op.setWebView((id, action, json) -> replies.add(json));
        op.dispose(args, "cb1", "action");
        shadowOf(Looper.getMainLooper()).idle();
        return replies.isEmpty() ? null : new JSONObject(replies.get(0));
    }

    @Test
    public void reloadRunsTheHostsReloadOnTheMainThread() throws Exception {
        boolean[] reloaded = new boolean[1];
        JSONObject reply = run(new ReloadOperation(activity, (ReloadHandler) () -> reloaded[0] = true), "{}");
        assertTrue(reloaded[0]);
        assertTrue(reply.getBoolean("success"));
    }
}
