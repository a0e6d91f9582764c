/*
 * Checks the JSON strings that WebViewUtils builds for web view bridge calls. callWebview sends
 * code 1080, the event and the id with its prefix, while callWebviewRaw keeps the id as given and
 * nests a share object.
 */
package app.file;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util2.ShareInfo;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilsTest {

    @Test
    public void bridgeCallsCarryTheCodeEventPrefixedDataAndShare() throws Exception {
        assertEquals("yzj_webview_abc", WebViewUtils.withWebviewPrefix("abc"));
        // An id that already has the prefix is left alone, so the prefix never doubles.
        assertEquals("yzj_webview_abc", WebViewUtils.withWebviewPrefix("yzj_webview_abc"));

        JSONObject call = new JSONObject(WebViewUtils.callWebview("abc", "close"));
        assertEquals(1080, call.getInt("code"));
        assertEquals("close", call.getString("event"));
        assertEquals("yzj_webview_abc", call.getString("data"));

        ShareInfo info = new ShareInfo();
        info.setTitle("t");
        JSONObject raw = new JSONObject(WebViewUtils.callWebviewRaw("abc", "share", info));
        assertEquals("abc", raw.getString("data"));
        // ShareInfo's title appears as "title" inside the "share" object.
        assertEquals("t", raw.getJSONObject("share").getString("title"));
    }
}
