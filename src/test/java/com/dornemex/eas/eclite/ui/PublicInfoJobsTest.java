/*
 * Drives PublicInfoActivity against the test backend with p-1002 signed in. It checks that the
 * account's name and detail come from the server, and that each tap on the follow button changes
 * that account's subscriber list on the server and swaps the button text. It also checks the
 * result the screen hands back on finish, that an account without the button shows none, and that
 * an unknown id only raises a failure toast.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.sjyl.yzj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.TestServer;

/**
 * A public account's profile loads from the server, unfollowing and following change the
 * server's list, and the screen hands back the follow state.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicInfoJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a fresh database and backend, signed in as p-1002, who is among
        // XT-10000's subscribers at the start.
        TestServer.start("p-1002");
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * TestServer.await gives up silently after 2000 ten-millisecond steps, so at least 20 seconds.
     * Checking the condition again turns a timeout into a failed assertion instead of a test that
     * carries on.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        TestServer.await(done);
        assertTrue(done.getAsBoolean());
    }

    /**
     * Reads the live subscriber array from the backend on every call. JsonArray.contains compares
     * elements by value, so a fresh JsonPrimitive matches the stored id.
     */
    private static boolean follows(String personId) {
        return backend.CompanyRoutesAccess.publicAccount("XT-10000").getAsJsonArray("subscribers").contains(new JsonPrimitive(personId));
    }

    @Test
    public void theProfileShowsTheAccountAndUnfollowingAndFollowingReachTheServer() throws Exception {
        Intent intent = new Intent().putExtra("userId", "XT-10000");
        PublicInfoActivity activity = Robolectric.buildActivity(PublicInfoActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.public_info_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Help Desk", name.getText().toString());
        assertEquals("Questions about the app, answered on work days.",
                ((TextView) activity.findViewById(R.id.portal_app_detail_con)).getText().toString());
        Button follow = activity.findViewById(R.id.public_attention_unfollow_btn);
        // The button starts with the ext_558 text, the one it shows again once the person follows
        // the account back below.
        assertEquals(activity.getString(R.string.ext_558), follow.getText().toString());

        follow.performClick();
        // The server change and the button text arrive separately, so each gets its own wait.
        waitFor(() -> !follows("p-1002"));
        waitFor(() -> follow.getText().toString().equals(activity.getString(R.string.ext_559)));

        follow.performClick();
        waitFor(() -> follows("p-1002"));
        waitFor(() -> follow.getText().toString().equals(activity.getString(R.string.ext_558)));
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // After unfollowing and following again, the screen finishes with RESULT_OK and a
        // subscribe extra of 0. The -1 default shows that the extra was actually set.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("subscribe", -1));
    }

    @Test
    public void anAccountThatCannotBeUnfollowedHasNoButtonAndAnUnknownOneNoProfile() throws Exception {
        PublicInfoActivity news = Robolectric.buildActivity(PublicInfoActivity.class,
                new Intent().putExtra("userId", "XT-10001")).setup().get();
        TextView name = news.findViewById(R.id.public_info_name);
        waitFor(() -> name.getText().length() > 0);
        // The loaded name is the signal that the profile has been drawn, so checking the button
        // before it loads would pass for the wrong reason.
        assertFalse(news.findViewById(R.id.public_attention_unfollow_btn).isShown());

        PublicInfoActivity unknown = Robolectric.buildActivity(PublicInfoActivity.class,
                new Intent().putExtra("userId", "XT-404")).setup().get();
        // XT-404 has no profile on the server, so the only sign of completion is the toast.
        waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(unknown.getString(R.string.public_account_info_loading_fail),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
