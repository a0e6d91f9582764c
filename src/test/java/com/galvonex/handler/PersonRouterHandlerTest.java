/*
 * Calls the person API routes of the router with a userId extra and records how each callback
 * ends. One test fetches people from a contacts test server logged in as p-1002, and checks that
 * the answer is also written to the person cache. The other test seeds the cache and asks only for
 * cached people, with no server running.
 */
package com.galvonex.handler;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.RouterHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AppGlobals;
import navigation.RouteCallback;

@RunWith(RobolectricTestRunner.class)
public class PersonRouterHandlerTest {

    /**
     * Holds the outcomes in arrival order: the data on success, "failed" when success is false, or
     * "error " followed by the reason.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() {
        // The route handlers reach the application through AppGlobals, so it must be set before
        // any call.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
    }

    private void call(String api, String userIds) {
        Bundle extras = new Bundle();
        extras.putString("userId", userIds);
        // The api name becomes the last segment of a cloudhub person route, and the ids travel in
        // the userId extra.
        RouterHelper.build(RuntimeEnvironment.getApplication(), "cloudhub://person/api/" + api).withExtras(extras)
                .navigate(new RouteCallback<Object>() {
                    @Override
                    public void onResult(boolean success, Object data) {
                        answers.add(success ? data : "failed");
                    }

                    @Override
                    public void onError(Object reason) {
                        answers.add("error " + reason);
                    }
                });
    }

    @Test
    public void peopleAreFetchedFromTheServerThroughThePersonService() throws Exception {
        com.galvonex.contact.ContactsTestSupport.start();
        com.galvonex.contact.ContactsTestSupport.login("p-1002");
        try {
            // The id list is passed percent-encoded. Of the ids asked for, only one person is
            // expected back.
            call("queryNetPersonDetail", "%5B%22p-1004%22%2C%22p-404%22%5D");
            // The server fetch answers asynchronously, so the test waits until the first outcome
            // arrives.
            com.galvonex.contact.ContactsTestSupport.await(() -> !answers.isEmpty());
            List<?> found = (List<?>) answers.get(0);
            assertEquals(1, found.size());
            // Each entry of the answer list is one person as a JSON string.
            assertEquals("Wang Fang", new JSONObject((String) found.get(0)).getString("name"));
            assertEquals("Wang Fang", Cache.getPersonDetail("p-1004").name);
        } finally {
            // This is the only test that starts a backend, so it stops it in finally, even when an
            // assertion fails.
            backend.Backend.stop();
        }
    }

    @Test
    public void cachedPeopleAreAnsweredInOrderAndUnknownOnesDropped() throws Exception {
        PersonDetail person = new PersonDetail();
        person.id = "p-7";
        person.name = "Qin Lan";
        Cache.savePersonDetail(person);
        // There is no wait: the answer is read right after call returns, so cached lookups reach
        // the callback synchronously. Of the three ids, only the saved one comes back.
        call("queryPersonDetail", "%5B%22p-7%22%2C%22nobody%22%2C%22%22%5D");
        List<?> found = (List<?>) answers.get(0);
        assertEquals(1, found.size());
        assertEquals("Qin Lan", new JSONObject((String) found.get(0)).getString("name"));
    }
}
