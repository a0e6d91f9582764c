/*
 * Tests the portal JavaScript operations that a web page calls. Each operation gets a lambda web
 * view that captures its JSON reply and a fake PortalController that records the calls it
 * forwards. run feeds JSON arguments, idles the main looper, and requires exactly one reply. Calls
 * without a host must fail with error code "1" and reach no controller.
 */
package portal.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.portal.js.operation.SetPortalListData;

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
import app.util2.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class PortalOperationsTest {

    /**
     * JSON reply strings sent back to the page. run clears this before each call.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * Controller calls, kept across runs within a test so their order can be checked.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    private final PortalController controller = new PortalController() {
        @Override
        public void setPortalList(SetPortalListData data) {
            calls.add("list " + data.getPortalList().size() + " " + data.getDefaultPortalId());
        }

        @Override
        public void switchPortal(String portalId) {
            calls.add("switch " + portalId);
        }
    };

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject run(BaseJsOperation op, String args) throws Exception {
        replies.clear();
        // The lambda stands in for the web view's callback and keeps only the JSON, ignoring the
        // id and action.
        op.setWebView((id, action, json) -> replies.add(json));
        op.dispose(args, "cb", "portal");
        // Replies are posted to the main looper, so it must be idled before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies.size());
        return new JSONObject(replies.get(0));
    }

    @Test
    public void pagesSwitchAndListPortalsThroughTheHost() throws Exception {
        assertTrue(run(new ChangePortalOperation(activity, controller), "{\"portalId\":\"office-1\"}").getBoolean("success"));
        assertTrue(run(new SetPortalListOperation(activity, controller),
                "{\"portalList\":[{\"id\":\"a\"},{\"id\":\"b\",\"isThirdPortal\":true}],\"defaultPortalId\":\"b\"}").getBoolean("success"));
        assertEquals(List.of("switch office-1", "list 2 b"), calls);
    }

    @Test
    public void headerShowsAndHides() throws Exception {
        // A one-element array lets the lambda write a value the test can read. It stays null until
        // an operation calls the header controller.
        Boolean[] visible = new Boolean[1];
        PortalHeaderController header = v -> visible[0] = v;
        run(new HidePortalHeaderOperation(activity, header), "{}");
        assertFalse(visible[0]);
        run(new ShowPortalHeaderOperation(activity, header), "{}");
        assertTrue(visible[0]);
    }

    @Test
    public void withoutAHostTheCallFails() throws Exception {
        // Built without a controller, the operation replies with success false and error code "1",
        // and records no calls.
        JSONObject reply = run(new SetPortalListOperation(activity), "{}");
        assertFalse(reply.getBoolean("success"));
        assertEquals("1", reply.getString("errorCode"));
        assertTrue(calls.isEmpty());
    }
}
