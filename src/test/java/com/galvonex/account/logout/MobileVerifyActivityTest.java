/*
 * Drives the account-deletion phone check against the in-process backend. Each test logs a seeded
 * person in and stores their phone for the screen. It opens the screen for the "deleteAccount"
 * service and passes the picture-code dialog using the code the backend drew. It then types either
 * the SMS code the backend recorded or a code that cannot match it. setUp resets the shared SMS
 * countdown because passPictureCode takes a disabled send button as the sign that the SMS went
 * out.
 */
package com.galvonex.account.logout;

import static com.galvonex.contact.ContactsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.galvonex.account.login.view.VerifyByPictureCodeDialog;
import com.galvonex.contact.ContactsTestSupport;
import com.google.gson.JsonObject;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import store.LocalUserStore;

@RunWith(RobolectricTestRunner.class)
public class MobileVerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        ContactsTestSupport.start();
        SmsCodeTimer.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private MobileVerifyActivity open(String personId) {
        ContactsTestSupport.login(personId);
        // The screen shows the number kept under "bind_phone", so copying the seeded defaultPhone
        // here is what makes the tv_phone assertion read 13800000002.
        LocalUserStore.getInstance().putString("bind_phone", Backend.data().person(personId).get("defaultPhone").getAsString());
        // The service code is the second half of the key the backend files SMS codes under, as the
        // "13800000002|deleteAccount" lookup below shows.
        Intent intent = new Intent().putExtra("extra_service_code", "deleteAccount");
        return Robolectric.buildActivity(MobileVerifyActivity.class, intent).setup().get();
    }

    /** Sends the picture code the server drew, and answers the SMS code the phone received. */
    private String passPictureCode(MobileVerifyActivity activity) {
        activity.findViewById(R.id.tv_send).performClick();
        // The dialog is found by the tag the activity gives it, which is its own simple class
        // name.
        VerifyByPictureCodeDialog dialog = (VerifyByPictureCodeDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(MobileVerifyActivity.class.getSimpleName());
        JsonObject pictures = Backend.data().section("pictureCodes");
        // The picture is fetched asynchronously, so the backend may not have recorded a code for
        // this image key yet; reading it earlier would give null.
        await(() -> pictures.has(dialog.getImageKey()));
        ((EditText) dialog.requireView().findViewById(R.id.et_picture_code)).setText(pictures.get(dialog.getImageKey()).getAsString());
        dialog.requireView().findViewById(R.id.btn_picture_code_ok).performClick();
        // The send button turns disabled only once the SMS request has been answered, so waiting
        // on it ensures the smsCodes entry exists before the read below.
        await(() -> !activity.findViewById(R.id.tv_send).isEnabled());
        return Backend.data().section("smsCodes").get("13800000002|deleteAccount").getAsString();
    }

    @Test
    public void smsCodeDeletesTheAccount() {
        MobileVerifyActivity activity = open("p-1002");
        assertEquals("13800000002", ((android.widget.TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        String code = passPictureCode(activity);

        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        activity.findViewById(R.id.btn_ok).performClick();
        // The deletion runs asynchronously; the screen finishes only after the server has
        // confirmed it.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(Backend.data().person("p-1002").get("deleted").getAsBoolean());
        // Besides the person being flagged deleted, the login account for the person's address is
        // gone from the backend data.
        assertEquals(null, Backend.data().account("zhou.min@example.com"));
    }

    @Test
    public void wrongSmsCodeKeepsTheScreenAndAccount() {
        MobileVerifyActivity activity = open("p-1002");
        String code = passPictureCode(activity);
        ((EditText) activity.findViewById(R.id.et_code)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_ok).performClick();
        await(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves the screen open, and the person is not flagged as deleted.
        assertTrue(!activity.isFinishing());
        assertTrue(!Backend.data().person("p-1002").has("deleted"));
    }
}
