/*
 * Tests the web-login confirm screen on its own. The confirm helper stores an open token, opens
 * ScanActivity with a qrlogin URL in the "result" extra, clicks submit, waits until the activity
 * finishes and returns the latest toast. A token from a session opened on the backend for p-1001
 * must give toast_90, and an unknown token must give toast_4.
 */
package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import app.core.AppGlobals;
import app.util2.AppUtils;
import backend.Backend;
import store.LocalUserStore;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        // Both global contexts are set by hand because no app driver or login runs in these tests.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        baseUrl = Backend.start(0);
        // The stored user name is the phone number in Base64 with NO_WRAP, so no trailing newline
        // ends up in the value.
        LocalUserStore.getInstance().putString("login_user_name",
                Base64.encodeToString("13800000001".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Stores the token under "openToken" before the activity is built, so the screen reads it when
     * submitting.
     */
    private String confirm(String openToken) throws Exception {
        LocalUserStore.getInstance().putString("openToken", openToken);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra("result", baseUrl + "/qrlogin.do?uuid=u-1");
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        activity.findViewById(R.id.web_pager_submit).performClick();
        // Up to 2000 rounds of a 50 ms sleep followed by running the main looper, about 100
        // seconds; the assertion after it fails if the screen never finished.
        for (int i = 0; i < 2000 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void confirmingWithTheSessionLogsTheWebIn() throws Exception {
        // Opens a session for p-1001 on the backend and takes the openToken field from the JSON it
        // returns.
        String openToken = Backend.data().openSession("p-1001").get("openToken").getAsString();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_90), confirm(openToken));
    }

    @Test
    public void confirmingWithoutASessionIsRefused() throws Exception {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_4), confirm("stale-token"));
    }
}
