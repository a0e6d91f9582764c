/*
 * Follows a group QR code from chat to settings to the QR screen, logged in against the test
 * backend. The screen must render a bitmap, show the validity text, and have the backend store the
 * group's code. It then checks that save shows the success toast and that forward starts an intent
 * flagged for sharing a group QR code. AppDriver runs each started intent and settles the next
 * one.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.framework.router.RouterHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.TestServer;
import start.AppDriver;

@RunWith(RobolectricTestRunner.class)
public class GroupQrCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.forgetSingletons();
        Backend.start(0);
        assertTrue(new AppDriver().login("13800000001", "secret-1001") instanceof HomeMainFragmentActivity);
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void groupSettingsOpenTheGroupsCodeWhichSavesAndForwards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putString("groupId", "g-all");
        // The router records the chat screen's intent on the application shadow, and driver.run
        // launches it with groupId g-all.
        assertTrue(RouterHelper.navigate(app, "cloudhub://chat/activity", extras));
        AppDriver driver = new AppDriver();
        Activity chat = driver.run(shadowOf(app).getNextStartedActivity());
        chat.findViewById(R.id.titlebar_announcement).performClick();
        Activity settings = driver.run(driver.settle());
        // The QR entry is found by its label among every button in settings, and each match is
        // clicked.
        for (Button button : buttons(settings)) {
            if (button.getText().toString().equals(settings.getString(R.string.qrcode_group))) {
                button.performClick();
            }
        }
        Activity qr = driver.run(driver.settle());
        assertTrue(qr instanceof GroupQrCodeActivity);
        ImageView image = qr.findViewById(R.id.qr_image);
        // The QR bitmap is produced asynchronously, so the test waits for a drawable before
        // checking its width.
        TestServer.await(() -> image.getDrawable() != null);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        TextView valid = qr.findViewById(R.id.qr_valid);
        assertTrue(valid.getText().toString().startsWith("二维码7天内"));
        // Generating the code stores it on the group in the backend's data.
        String code = Backend.data().group("g-all").get("qrcode").getAsString();
        assertNotNull(code);

        qr.findViewById(R.id.qr_action).performClick();
        // settle runs the pending save so the toast can be read.
        driver.settle();
        assertEquals(qr.getString(R.string.contact_picture_save_success), ShadowToast.getTextOfLatestToast());

        qr.findViewById(R.id.qr_forward).performClick();
        Intent forward = driver.settle();
        // Forwarding starts an intent with the group-QR flag and the share-QR type.
        assertTrue(forward.getBooleanExtra("forward_group_qrcode", false));
        assertEquals("intent_type_form_share_qrcode", forward.getType());
    }

    /**
     * Breadth-first walk from the window's decor view that collects every Button, queueing each
     * ViewGroup's children in order.
     */
    private static java.util.List<Button> buttons(Activity activity) {
        java.util.List<Button> found = new java.util.ArrayList<>();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(activity.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View view = views.poll();
            if (view instanceof Button) {
                found.add((Button) view);
            } else if (view instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                    views.add(((android.view.ViewGroup) view).getChildAt(i));
                }
            }
        }
        return found;
    }
}
