/*
 * Tests three network helpers for user p-1004 against the test server. Callback results from
 * PersonDetailLoader are queued in events and read back in order by next(). A colleague's detail
 * is stored in PersonDao under its own id, an outsider's under the id with _ext appended, and
 * unknown or empty ids fail. SpaceUserChecker stores a flag, a request interval and the last
 * request time in UserPrefs. ContactUtils returns either a colleague's phone number or the
 * server's error message.
 */
package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galvonex.networksdk.network.Response;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.TestServer;

@RunWith(RobolectricTestRunner.class)
public class PersonLoadersTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1004");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Waits for a queued event and removes the oldest; returns "none" if the wait ends with
     * nothing queued.
     */
    private String next() throws InterruptedException {
        TestServer.await(() -> !events.isEmpty());
        return events.isEmpty() ? "none" : events.remove(0);
    }

    @Test
    public void detailIsStoredUnderTheColleagueIdOrTheSuffixedIdOfAnOutsider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PersonDetailLoader loader = new PersonDetailLoader(activity, new PersonDetailLoader.PersonCallback() {
            @Override
            public void onSuccess(String id) {
                events.add(id);
            }

            @Override
            public void onFailure(boolean isError) {
                events.add("failed " + isError);
            }
        });
        loader.fetchPersonDetail("p-1003");
        assertEquals("p-1003", next());
        assertEquals("Chen Yu", PersonDao.getInstance().getPersonById("p-1003").name);

        // For e-2001 onSuccess reports the suffixed id, and that suffixed id is the key under
        // which PersonDao holds the record.
        loader.fetchPersonDetail("e-2001");
        assertEquals("e-2001_ext", next());
        assertEquals("Ivy Sun", PersonDao.getInstance().getPersonById("e-2001_ext").name);

        loader.fetchPersonDetail("nobody");
        assertEquals("failed true", next());
        // The empty id fails before fetchPersonDetail returns, so the event is removed directly
        // with no wait; remove would throw if nothing had been queued.
        loader.fetchPersonDetail("");
        assertEquals("failed true", events.remove(0));
    }

    @Test
    public void spaceOnlyCheckStoresTheFlagAndTheIntervalInMilliseconds() throws Exception {
        long before = System.currentTimeMillis();
        SpaceUserChecker.requestSpaceOnlyUser();
        // A non-zero last-update time shows that the server's reply has been stored.
        TestServer.await(() -> UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime() != 0);
        assertTrue(UserPrefs.isSpaceOnlyUser());
        // The interval is kept in milliseconds: 30 minutes is 30 × 60 × 1000 = 1,800,000, and
        // right after a request the next one is not yet due.
        assertEquals(30 * 60 * 1000L, UserPrefs.getIsSpaceOnlyUserRequestRate());
        assertTrue(UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime() >= before);
        assertTrue(!SpaceUserChecker.isSpaceOnlyUserRequestDue());
    }

    @Test
    public void hiddenPhoneIsShownFromTheServer() throws Exception {
        // The callback receives an untyped response that is cast to Response; on success the
        // result is the number, on failure the server's error message.
        ContactUtils.requestViewColleaguePhone(response -> {
            Response<?> reply = (Response<?>) response;
            events.add(reply.isSuccess() ? String.valueOf(reply.getResult()) : reply.getError().getErrorMessage());
        }, "p-1002");
        assertEquals("13800000002", next());
        ContactUtils.requestViewColleaguePhone(response -> events.add(((Response<?>) response).getError().getErrorMessage()), "p-9");
        assertEquals("no such person", next());
    }
}
