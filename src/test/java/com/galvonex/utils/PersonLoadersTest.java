package com.galvonex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;

import org.junit.After;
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
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PersonLoadersTest {

    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        AppUtils.setAppContext(RuntimeEnvironment.getApplication());
        Me me = new Me();
        me.id = "p-1004";
        me.open_eid = "10109";
        Me.put(me);
        Backend.start(0);
        NetManager.getInstance().setOpenToken(Backend.data().openSession("p-1004").get("openToken").getAsString());
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private String next() throws InterruptedException {
        for (int i = 0; i < 2000 && events.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

        loader.fetchPersonDetail("e-2001");
        assertEquals("e-2001_ext", next());
        assertEquals("Ivy Sun", PersonDao.getInstance().getPersonById("e-2001_ext").name);

        loader.fetchPersonDetail("nobody");
        assertEquals("failed true", next());
        loader.fetchPersonDetail("");
        assertEquals("failed true", events.remove(0));
    }

    @Test
    public void spaceOnlyCheckStoresTheFlagAndTheIntervalInMilliseconds() throws Exception {
        long before = System.currentTimeMillis();
        SpaceUserChecker.requestSpaceOnlyUser();
        for (int i = 0; i < 2000 && UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserPrefs.isSpaceOnlyUser());
        assertEquals(30 * 60 * 1000L, UserPrefs.getIsSpaceOnlyUserRequestRate());
        assertTrue(UserPrefs.getIsSpaceOnlyUserRequestLastUpdateTime() >= before);
        assertTrue(!SpaceUserChecker.isSpaceOnlyUserRequestDue());
    }

    @Test
    public void hiddenPhoneIsShownFromTheServer() throws Exception {
        ContactUtils.requestViewColleaguePhone(response -> {
            Response<?> reply = (Response<?>) response;
            events.add(reply.isSuccess() ? String.valueOf(reply.getResult()) : reply.getError().getErrorMessage());
        }, "p-1002");
        assertEquals("13800000002", next());
        ContactUtils.requestViewColleaguePhone(response -> events.add(((Response<?>) response).getError().getErrorMessage()), "p-9");
        assertEquals("no such person", next());
    }
}
