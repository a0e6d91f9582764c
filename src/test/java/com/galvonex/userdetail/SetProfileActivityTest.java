/*
 * Opens the profile settings screen the way the app does: it dispatches the personalsetting scheme
 * from a host activity and builds the intent that dispatch starts, for user p-1002. The first test
 * permits identity editing in the company data, enters an 18-digit ID number in the edit dialog
 * and checks that the backend stored it and filled the empty birthday. The second seeds two
 * company contacts that differ only in publicid and checks that the view model keeps a single
 * visible contact.
 */
package com.galvonex.userdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvonex.ui.common.CommonListItem;
import com.galvonex.userdetail.model.UserInfoViewModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import app.util2.SchemeRouter;
import backend.Backend;
import backend.TestServer;

/**
 * An 18-digit ID card number entered on the profile page fills the unset birthday.
 */
@RunWith(RobolectricTestRunner.class)
public class SetProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start("p-1002");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void idCardFillsTheUnsetBirthday() throws Exception {
        // Company data is changed before the screen opens, so the permissions the screen loads
        // include identityId.
        JsonObject admit = new JsonObject();
        admit.addProperty("identityId", true);
        Backend.data().company().add("admitChange", admit);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The router's recorded intent is replayed into a real SetProfileActivity, which keeps any
        // extras the dispatch added.
        SchemeRouter.dispatchScheme(from, "cloudhub://personalsetting");
        Intent intent = shadowOf(from).getNextStartedActivity();
        SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class, intent).setup().get();
        CommonListItem birthday = activity.findViewById(R.id.layout_user_birthday);
        // The hint appearing marks the profile as loaded; at that point the birthday text is still
        // empty, which is the unset state the test needs.
        TestServer.await(() -> birthday.getSingleHolder().getContentView().getHint() != null);
        assertEquals("", birthday.getSingleHolder().getContentView().getText().toString());

        // The edit permissions load beside the profile; until they arrive a tap only says "not allowed".
        View idCard = activity.findViewById(R.id.layout_user_idcard_number);
        // performClick sits inside the wait condition, so the row is tapped again on each check
        // until a dialog exists.
        TestServer.await(() -> idCard.performClick() && ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_base_input)).setText("110101199005120012");
        dialog.findViewById(R.id.dialog_base_right_btn).performClick();

        // Waits for the backend person to gain a birthday: characters 7 to 14 of the entered
        // number, 19900512, become 1990-05-12.
        TestServer.await(() -> Backend.data().person("p-1002").has("birthday"));
        assertEquals("110101199005120012", Backend.data().person("p-1002").get("identityId").getAsString());
        assertEquals("1990-05-12", Backend.data().person("p-1002").get("birthday").getAsString());
    }

    @Test
    public void profileMergesOnlyTheCompanyWideContacts() throws Exception {
        // The copy without publicid keeps the same type, name and value, so publicid is the only
        // field that tells the two contacts apart.
        JsonObject shared = new JsonObject();
        shared.addProperty("type", "P");
        shared.addProperty("name", "Office");
        shared.addProperty("value", "010-88880000");
        shared.addProperty("publicid", "pub-1");
        JsonObject own = shared.deepCopy();
        own.remove("publicid");
        JsonArray contacts = new JsonArray();
        contacts.add(shared);
        contacts.add(own);
        Backend.data().company().add("publicContacts", contacts);
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SchemeRouter.dispatchScheme(from, "cloudhub://personalsetting");
        SetProfileActivity activity = Robolectric.buildActivity(SetProfileActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // ViewModelProviders returns the activity-scoped instance, so the test reads the same
        // model the screen fills.
        UserInfoViewModel model = ViewModelProviders.of(activity).get(UserInfoViewModel.class);
        // Waits until the visible contacts have been published, then expects a single entry from
        // the two that were seeded.
        TestServer.await(() -> model.getVisibleContactsData().getValue() != null);
        assertEquals(1, model.getVisibleContactsData().getValue().size());
    }
}
