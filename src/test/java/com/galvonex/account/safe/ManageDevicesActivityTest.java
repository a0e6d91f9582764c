/*
 * Checks the device list for the logged-in person p-1002. The list loads two devices from the
 * backend. The title bar's right button switches to edit mode, and tapping the delete label on the
 * second row removes that device from both the list and the person's stored devices.
 */
package com.galvonex.account.safe;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.contact.ContactsTestSupport;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ManageDevicesActivityTest {

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
        ContactsTestSupport.login("p-1002");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void untrustedDeviceIsDeletedInEditModeAndDropsOutOfTheList() {
        ManageDevicesActivity activity = Robolectric.buildActivity(ManageDevicesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        // Both counts are needed: the adapter may already hold two items before RecyclerView has
        // laid out the two child views that getChildAt(1) reads.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        activity.getTitleBar().getTopRightBtn().performClick();
        // The delete label is hidden outside edit mode, so the click waits until the title-bar
        // toggle has shown it.
        await(() -> list.getChildAt(1).findViewById(R.id.tv_device_delete).isShown());
        list.getChildAt(1).findViewById(R.id.tv_device_delete).performClick();

        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.device_delete_success), ShadowToast.getTextOfLatestToast());
        // Only dev-a1 remains in the backend's record, so the server really deleted the second
        // device and the row did not just drop from the screen.
        assertEquals("[dev-a1]", Backend.data().person("p-1002").getAsJsonArray("devices").asList().stream()
                .map(d -> d.getAsJsonObject().get("deviceId").getAsString()).collect(java.util.stream.Collectors.toList()).toString());
    }
}
