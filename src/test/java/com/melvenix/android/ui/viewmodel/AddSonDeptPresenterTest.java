package com.melvenix.android.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.domain.PersonItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AppGlobals;
import backend.Backend;
import views.IntentRouter;

/**
 * ORG-3: a department's secrecy settings are saved and read back, its group chat found, and
 * picked people turned into ids and names.
 */
@RunWith(RobolectricTestRunner.class)
public class AddSonDeptPresenterTest {

    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private AddSonDeptPresenter presenter;

    @Before
    public void setUp() throws Exception {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        Backend.start(0);
        NetManager.getInstance().setOpenToken(Backend.data().openSession("p-1001").get("openToken").getAsString());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new AddSonDeptPresenter(activity);
        presenter.setView(new IntentRouter() {
            @Override
            public void onHideInfo(String hideType, String hidePerson) {
                heard.add("hide " + hideType + " " + hidePerson);
            }

            @Override
            public void onVisibleInfo(String visitType, String visiPerson) {
                heard.add("visible " + visitType + " " + visiPerson);
            }

            @Override
            public void onSecretInfo(boolean isSecret, String msgNew, boolean isFeeStart) {
                heard.add("secret " + isSecret);
            }

            @Override
            public void onGroupId(String groupId) {
                heard.add("group " + groupId);
            }
        });
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void savedSecrecyIsReadBackAndTheDepartmentGroupIsFound() throws Exception {
        presenter.saveSecretInfo("10109", "d-3", "Engineering", "p-1001", "1", "p-1002", "2", "p-1003");
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        presenter.requestSecretInfo("10109", "d-3");
        waitFor(() -> heard.size() >= 3);
        assertEquals(Arrays.asList("hide 1 p-1002", "visible 2 p-1003", "secret true"), heard);

        heard.clear();
        presenter.requestGroupId("d-3");
        presenter.requestGroupId("d-2");
        waitFor(() -> heard.size() >= 2);
        assertTrue(heard.containsAll(Arrays.asList("group g-eng", "group ")));
    }

    @Test
    public void pickedPeopleBecomeIdsAndNames() {
        PersonDetail named = new PersonDetail();
        named.id = "p-1";
        named.name = "Lin Hao";
        PersonDetail unnamed = new PersonDetail();
        unnamed.id = "p-2";
        unnamed.defaultPhone = "13800000002";
        List<PersonItem> items = presenter.toPersonItems(Arrays.asList(named, unnamed));
        assertEquals("p-1,p-2", presenter.getPersonIds(items));
        assertEquals("Lin Hao,13800000002", presenter.getPersonNames(items));
        assertEquals(Arrays.asList("p-1", "p-2"), presenter.getPersonIdList(items));
        assertNull(presenter.getPersonIdList(Collections.<PersonItem>emptyList()));
        assertEquals("", presenter.getPersonIds(null));
    }
}
