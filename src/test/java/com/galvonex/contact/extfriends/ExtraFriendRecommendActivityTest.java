/*
 * Tests the recommended-partners screen after a real login as the second person. One test accepts
 * the first listed partner, then reopens the screen to see the empty-state view go away. The other
 * filters the list and invites from the filtered row, checking that the invitation goes to that
 * row's partner. Both tests await the adapter because the list loads from the backend. Both lay
 * the list out by hand because row views, and so the row buttons, only exist after layout.
 */
package com.galvonex.contact.extfriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.domain.RecommendPartnerInfo;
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
public class ExtraFriendRecommendActivityTest {

    @Before
    public void setUp() throws Exception {
        // Forgets singletons from an earlier test before the backend starts.
        AppDriver.forgetSingletons();
        Backend.start(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void partnersScreenShowsTheEmptyStateAndAcceptsARecommendedPartner() throws Exception {
        AppDriver driver = new AppDriver();
        assertTrue(driver.login("zhou.min@example.com", "secret-1002") instanceof HomeMainFragmentActivity);
        Activity screen = driver.run(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                ExtraFriendRecommendActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ListView list = screen.findViewById(R.id.extfriend_partners);
        // More than one item is awaited. The no-partner view still shows at this point: partners
        // are recommended, but none has been accepted yet.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.extfriend_no_partner).getVisibility());
        assertEquals("Leo Park", ((RecommendPartnerInfo) list.getItemAtPosition(0)).getName());

        // Robolectric does not lay views out by itself. Measuring and laying out at 480 by 2000
        // makes the list create child views, so getChildAt(0) returns the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).findViewById(R.id.item_button).performClick();
        // The button text changes to the already-added string once the backend accepts.
        TestServer.await(() -> screen.getString(R.string.already_add).equals(
                ((TextView) list.getChildAt(0).findViewById(R.id.item_button)).getText().toString()));
        assertEquals(screen.getString(R.string.already_add),
                ((TextView) list.getChildAt(0).findViewById(R.id.item_button)).getText().toString());

        // back later: the accepted partner counts, so the empty state is gone
        Activity again = driver.run(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                ExtraFriendRecommendActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // The fresh screen reloads from the backend, and with a partner accepted the no-partner
        // view is gone.
        ListView partners = again.findViewById(R.id.extfriend_partners);
        TestServer.await(() -> partners.getAdapter() != null && partners.getAdapter().getCount() > 1);
        assertEquals(View.GONE, again.findViewById(R.id.extfriend_no_partner).getVisibility());
    }

    @Test
    public void invitingFromTheFilteredListInvitesThePartnerOfThatRow() throws Exception {
        AppDriver driver = new AppDriver();
        assertTrue(driver.login("zhou.min@example.com", "secret-1002") instanceof HomeMainFragmentActivity);
        Activity screen = driver.run(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                ExtraFriendRecommendActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ListView list = screen.findViewById(R.id.extfriend_partners);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        ((EditText) screen.findViewById(R.id.extfriend_filter)).setText("Mia");
        // Filtering by Mia leaves Mia Ho at position 0, while unfiltered the first row is Leo
        // Park.
        assertEquals("Mia Ho", ((RecommendPartnerInfo) list.getItemAtPosition(0)).getName());

        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.getChildAt(0).findViewById(R.id.item_button).performClick();
        TestServer.await(() -> UiRoutes.state(Backend.data()).has("invitations"));
        // The invited phone must belong to the filtered row's partner, showing that the click
        // acted on that row and not on the unfiltered row at the same position.
        assertEquals("13900000003", UiRoutes.state(Backend.data()).getAsJsonArray("invitations")
                .get(0).getAsJsonObject().get("phone").getAsString());
    }
}
