/*
 * Three Robolectric tests over EventRouter modules, ModuleCenter and RouterHelper. Each test reads
 * the started intent back from the activity's shadow. Modules are fetched by name from
 * EventRouter's singleton. Results of openForResult come back through RouteCallback, with onFail
 * carrying a message.
 */
package router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvonex.framework.router.RouterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import ns.EventRouter;
import rs.RouteCallback;
import zl.ModuleCenter;

/**
 * Routes a module registers reach the app's router once the module center joins them,
 * with the link's query as routeParam; a module opens its own routes and hands others to the router.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleRoutesTest {

    @Test
    public void aRegisteredModuleRouteOpensItsScreenWithTheQueryAndExtras() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before any registration and init, the router does not know the link and navigate returns
        // false.
        assertFalse(RouterHelper.build(activity, "cloudhub://openfile?fileId=f-1").navigate());

        EventRouter.getInstance().getModule("message").registerRoute("cloudhub://openfile", "com.example.FileScreen");
        // The route is registered first, then init joins it into the router. The query
        // "fileId=f-1" then arrives as routeParam, and the extras are copied in alongside it.
        ModuleCenter.getInstance().init();
        Bundle extras = new Bundle();
        extras.putString("from", "chat");
        assertTrue(RouterHelper.build(activity, "cloudhub://openfile?fileId=f-1").withExtras(extras).navigate());

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.FileScreen", opened.getComponent().getClassName());
        assertEquals("fileId=f-1", opened.getStringExtra("routeParam"));
        assertEquals("chat", opened.getStringExtra("from"));
    }

    @Test
    public void aModuleOpensItsOwnRoutesWithExtrasAndReportsMissingResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("groupId", "g-eng");
        EventRouter.getInstance().getModule("contact").registerRoute("cloudhub://person/detail", "com.example.PersonScreen");
        // A module's own route still matches with a query appended, and the extras reach the
        // screen. A link it never registered returns false.
        assertTrue(EventRouter.getInstance().getModule("contact").open(activity, "cloudhub://person/detail?x=1", extras));
        Intent person = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.PersonScreen", person.getComponent().getClassName());
        assertEquals("g-eng", person.getStringExtra("groupId"));
        assertFalse(EventRouter.getInstance().getModule("contact").open(activity, "cloudhub://nowhere", extras));

        String[] failure = new String[1];
        // The message module has no screen for this link. onFail runs before openForResult
        // returns, with "no result from " followed by the link.
        EventRouter.getInstance().getModule("message").openForResult(activity, "cloudhub://createGroup", extras, new RouteCallback() {
            @Override
            public void onSuccess(Bundle result) {
                failure[0] = "success";
            }

            @Override
            public void onFail(String message) {
                failure[0] = message;
            }
        });
        assertEquals("no result from cloudhub://createGroup", failure[0]);
    }

    @Test
    public void aModuleOpensItsOwnScreenForAResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EventRouter.getInstance().getModule("contact").registerRoute("cloudhub://contact/pick", "com.example.PickScreen");
        Bundle[] result = new Bundle[1];
        EventRouter.getInstance().getModule("contact").openForResult(activity, "cloudhub://contact/pick", new Bundle(), new RouteCallback() {
            @Override
            public void onSuccess(Bundle b) {
                result[0] = b;
            }

            @Override
            public void onFail(String message) {
            }
        });
        // Registered in the same module, the pick route starts for a result. Feeding back
        // RESULT_OK with a personId extra delivers that extra to onSuccess.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.PickScreen", started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("personId", "p-1002"));
        assertEquals("p-1002", result[0].getString("personId"));
    }
}
