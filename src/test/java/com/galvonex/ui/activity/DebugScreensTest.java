/*
 * Tests two debug screens against the test server started for p-1001. The watermark button must
 * log exactly one success line under the tag DebugRetrofitActivity, and the test polls the
 * captured logs until that line appears. Clicking the color-egg checkboxes must write their
 * preference flags, and the proxy box must also show a toast.
 */
package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    @Before
    public void setUp() throws Exception {
        // Starts the test server for user p-1001; tearDown stops it again through Backend.stop.
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Reads the logs captured by Robolectric for that tag afresh on each call, so the polling in
     * the test sees new lines as they arrive.
     */
    private static List<String> logs() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DebugRetrofitActivity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void watermarkCallLogsTheCompanysWatermark() throws Exception {
        DebugRetrofitActivity activity = Robolectric.buildActivity(DebugRetrofitActivity.class).setup().get();
        activity.findViewById(R.id.btn_test2).performClick();
        TestServer.await(() -> !logs().isEmpty());
        // Exactly one line, so the success was logged once.
        assertEquals(1, logs().size());
        // The logged line is passed as the assertion message, so a failure prints what was
        // actually logged.
        assertTrue(logs().get(0), logs().get(0).endsWith(
                "getWatermarkCall onSuccess WaterMarkInfo{Example Trading Co., Confidential, custom=true, alpha=8}"));
    }

    @Test
    public void colorEggSwitchesStoreTheirFlags() {
        ColorEggsPremiumActivity activity = Robolectric.buildActivity(ColorEggsPremiumActivity.class).setup().get();
        CheckBox proxy = activity.findViewById(R.id.cb_egg_http_proxy);
        assertFalse(proxy.isChecked());
        proxy.performClick();
        assertTrue(AppPrefs.isEggHttpProxy());
        // The toast text must match this exact string.
        assertEquals("开启抓包 重启app生效", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_egg_enable_msg_dev)).performClick();
        // The developer-message box stores its state under "PremiumColorEgg_MsgDev".
        assertTrue(AppPrefs.getInstance().getBoolean("PremiumColorEgg_MsgDev"));
    }
}
