/*
 * Tests of the share target that receives ACTION_SEND plain text. Each test builds the activity
 * from a share intent after AppGlobals is given the application. A logged-in user sees the web
 * view load a cloudhub colleague-picker link that carries the shared text. A logged-out user gets
 * a toast, and the page finishes shortly afterwards.
 */
package com.galvonex.fellow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sjyl.yzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.AppGlobals;
import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ShareToFellowActivityTest {

    @Before
    public void setUp() {
        // The application is registered in AppGlobals before any activity is built, since these
        // tests start no backend that would set it.
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
    }

    private ShareToFellowActivity share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(ShareToFellowActivity.class, intent).setup().get();
    }

    @Test
    public void sharedTextGoesToTheColleaguePicker() {
        AppPrefs.setLogin(true);
        ShareToFellowActivity activity = share("lunch at 12?");
        // The last URL loaded into the web view is parsed: the scheme is cloudhub, and the query
        // carries source=shareColleague, type=text and the shared text as content.
        Uri url = Uri.parse(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("cloudhub", url.getScheme());
        assertEquals("shareColleague", url.getQueryParameter("source"));
        assertEquals("text", url.getQueryParameter("type"));
        assertEquals("lunch at 12?", url.getQueryParameter("content"));
    }

    @Test
    public void loggedOutUserIsToldAndThePageCloses() {
        AppPrefs.setLogin(false);
        ShareToFellowActivity activity = share("hello");
        assertEquals(activity.getString(R.string.personcontact_select_login_first), ShadowToast.getTextOfLatestToast());
        // Finishing is delayed on the main looper, so virtual time is advanced by 60 ms before
        // checking it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(activity.isFinishing());
    }
}
