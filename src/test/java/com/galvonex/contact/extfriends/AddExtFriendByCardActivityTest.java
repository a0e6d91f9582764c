/*
 * Feeds a recognised business card into the add-by-card screen and checks both the rows the form
 * builds and the contact the save request creates. The card goes through launch on a host
 * activity, and that host's started intent then builds the screen, so the extras launch packs are
 * covered too. Rows are read back as key=value strings and compared in screen order. That order
 * differs from the order the items were added, so the screen, not the card's item list, decides
 * the row order.
 */
package com.galvonex.contact.extfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.intsig.sdk.ContactInfo;
import com.sjyl.yzj.R;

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

/**
 * A recognised business card's name, mobile, e-mail and company become the form's rows,
 * and saving adds the external contact on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AddExtFriendByCardActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the backend with p-1001, the person who saves the contact.
        TestServer.start("p-1001");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void cardItemsBecomeRowsAndSaveAddsTheContact() throws Exception {
        ContactInfo card = new ContactInfo();
        card.getItems().add(new ContactInfo.CompanyItem("Harbor Logistics"));
        card.getItems().add(new ContactInfo.EmailItem("li.lei@harbor.example"));
        card.getItems().add(new ContactInfo.PhoneItem("13900000009"));
        card.getItems().add(new ContactInfo.NameItem("Li Lei"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddExtFriendByCardActivity.launch(host, card, null, "type_jump_personal_info");
        AddExtFriendByCardActivity activity = Robolectric.buildActivity(AddExtFriendByCardActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        LinearLayout rows = activity.findViewById(R.id.ll_dynamic_add);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Only children with a key label count as form rows; other children are skipped.
            if (row.findViewById(R.id.tv_key) != null) {
                shown.add(((TextView) row.findViewById(R.id.tv_key)).getText() + "=" + ((TextView) row.findViewById(R.id.et_value)).getText());
            }
        }
        assertEquals(List.of("姓名=Li Lei", "手机=13900000009", "邮箱=li.lei@harbor.example", "公司=Harbor Logistics"), shown);

        activity.getTitleBar().getTopRightBtn().performClick();
        // Saving is asynchronous. The wait ends once the backend holds one external person, and
        // that person's stored data must include the card's mobile number.
        TestServer.await(() -> Backend.data().section("extPersons").size() == 1);
        assertTrue(Backend.data().section("extPersons").toString().contains("13900000009"));
    }
}
