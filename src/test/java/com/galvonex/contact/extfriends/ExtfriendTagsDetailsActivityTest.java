/*
 * Opens the tag details screen for one external-contact tag after a real login, then checks its
 * list, its filter and its delete button. The tag's member ids come in the intent as a parsed
 * ExtFriendTagInfo, and the screen looks the names up on the backend, so the list is awaited. The
 * filter narrows the list in place. The title bar's right button removes the tag on the backend
 * and closes the screen.
 */
package com.galvonex.contact.extfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galvonex.domain.ExtFriendTagInfo;
import com.google.gson.Gson;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.TestServer;
import backend.UiRoutes;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class ExtfriendTagsDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        // Forgets singletons left by an earlier test before the database reset and the backend
        // start.
        AppDriver.forgetSingletons();
        // a new install: no person stored yet
        database.AppDatabase.reset();
        Backend.start(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void tagScreenListsFiltersAndDeletesTheTag() throws Exception {
        AppDriver driver = new AppDriver();
        assertTrue(driver.login("zhou.min@example.com", "secret-1002") instanceof HomeMainFragmentActivity);
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), ExtfriendTagsDetailsActivity.class.getName())
                .putExtra("extra_tag_name", "Suppliers")
                .putExtra("extra_tag_info", new Gson().fromJson("{\"tagName\":\"Suppliers\",\"extUsers\":[\"e-2001\"]}", ExtFriendTagInfo.class))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity screen = driver.run(intent);
        ListView list = screen.findViewById(R.id.tags_persons);
        TestServer.await(() -> list.getCount() == 1);
        // The member id e-2001 is shown by its name from the backend.
        assertEquals("Ivy Sun", list.getItemAtPosition(0));

        ((EditText) screen.findViewById(R.id.tags_filter)).setText("Leo");
        // This is checked with no wait, so filtering is expected to act at once. Leo matches no
        // member, and the empty view shows.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tags_empty).getVisibility());

        screen.findViewById(R.id.titlebar_right_btn).performClick();
        TestServer.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The backend's tag map for p-1002 must no longer hold Suppliers.
        assertFalse(UiRoutes.state(Backend.data()).getAsJsonObject("extTags").getAsJsonObject("p-1002").has("Suppliers"));
    }
}
