/*
 * Tests the external-contact privacy screen. Opening it while logged in turns adding off both on
 * the backend and in the local profile flag. Unchecking the group-agree switch saves false in both
 * places. Without a login the switch springs back and both local flags keep their values. setUp
 * seeds the local profile flag as true and keeps p-1002's backend object so the tests can see the
 * backend's updates.
 */
package com.galvonex.contact.extfriends;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvonex.contact.ContactsTestSupport;
import com.galvonex.ui.common.CommonListItem;
import com.google.gson.JsonObject;
import com.melvenix.android.data.prefs.UserPrefs;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.YzjPrefs;
import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AddExtFriendPermissonActivityTest {

    private JsonObject me;

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
        // This object is read again after the screen's requests, so the assertions expect it to
        // show the backend's updates.
        me = Backend.data().person("p-1002");
        // Seeded true so the tests can tell whether the screen changed it.
        UserPrefs.setUserExtProfile(true);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void openingLocksAddingAndGroupSwitchIsSaved() {
        ContactsTestSupport.login("p-1002");
        AddExtFriendPermissonActivity activity = Robolectric.buildActivity(AddExtFriendPermissonActivity.class).setup().get();
        await(() -> !UserPrefs.getUserExtProfile());
        assertFalse(me.getAsJsonObject("extProfile").get("canAdd").getAsBoolean());

        CommonListItem groupAgree = activity.findViewById(R.id.act_privacy_setting_group_agree);
        groupAgree.getSingleHolder().setChecked(false);
        await(() -> !YzjPrefs.getInstance().getBoolean("extGroupNeedAgree", true));
        assertFalse(me.getAsJsonObject("status").get("extGroupNeedAgree").getAsBoolean());
    }

    @Test
    public void refusedGroupSwitchRollsBack() {
        AddExtFriendPermissonActivity activity = Robolectric.buildActivity(AddExtFriendPermissonActivity.class).setup().get();
        CommonListItem groupAgree = activity.findViewById(R.id.act_privacy_setting_group_agree);
        groupAgree.getSingleHolder().setChecked(false);
        // Without a login the save fails, and the switch is set checked again.
        await(() -> groupAgree.getSingleHolder().isChecked());
        assertTrue(YzjPrefs.getInstance().getBoolean("extGroupNeedAgree", true));
        assertEquals(true, UserPrefs.getUserExtProfile());
    }
}
