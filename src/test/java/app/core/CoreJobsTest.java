/*
 * Exercises the app-wide helpers. AppGlobals keeps the registered application and a top activity
 * that drops out once finished. TypeChecks accepts or rejects ids and type codes. Asset config and
 * the native environment loader cope with absent files, and the URI and chat-app parsers skip what
 * they cannot read. Several tests register the Robolectric application first, because AppGlobals
 * is set through static calls and its state carries across tests.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.galvonex.room.chatapp.ChatAppBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.config.AssetConfigReader;
import app.config.NativeLibLoader;
import app.util.ResourceUtils;
import app.util.UriUtilsKt;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    @Test
    public void globalsHoldTheAppAndDropAFinishingTopActivity() {
        // Clearing the application makes getApplication throw a NullPointerException with this
        // message. The AssertionError below is not an NPE, so it escapes the catch and fails the
        // test if nothing is thrown.
        AppGlobals.setApplication(null);
        try {
            AppGlobals.getApplication();
            throw new AssertionError("expected the unregistered app to be refused");
        } catch (NullPointerException e) {
            assertEquals("u should register app first", e.getMessage());
        }
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppGlobals.setTopActivity(activity);
        assertSame(activity, AppGlobals.getTopActivity());
        // Once the activity finishes, getTopActivity returns null instead of the stale activity.
        activity.finish();
        assertNull(AppGlobals.getTopActivity());
    }

    @Test
    public void idAndTypeChecks() {
        // Only these two codes are checked: 11 is refused and 25 is accepted.
        assertFalse(TypeChecks.isSupportedType(11));
        assertTrue(TypeChecks.isSupportedType(25));
        assertTrue(TypeChecks.isXtId("xt-1"));
        assertTrue(TypeChecks.isBbotId("BOT-1"));
        // For these inputs the bot-id check is case-sensitive: "BOT-1" passes and "bot-1" does
        // not.
        assertFalse(TypeChecks.isBbotId("bot-1"));
    }

    @Test
    public void configAssetsAndNativeLibWithoutTheirFiles() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        assertFalse(AssetConfigReader.hasConfigAsset("missing.json"));
        assertNull(AssetConfigReader.readConfigAsset("missing.json"));
        // With no environment file, loading must not throw, and it leaves envLoaded false.
        NativeLibLoader.loadEnvConfig(RuntimeEnvironment.getApplication());
        assertFalse(NativeLibLoader.envLoaded);
    }

    @Test
    public void uriAndChatAppHelpers() {
        // Removing x keeps y and its value, so only the named parameter disappears.
        assertEquals("a://h?y=2", UriUtilsKt.removeQueryParam(Uri.parse("a://h?x=1&y=2"), "x").toString());
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        // The bare number 3 in the array is not an app object and is skipped, leaving one entry.
        List<ChatAppBean> apps = ResourceUtils.parseChatApps("{\"app\":[{\"appName\":\"n\",\"appType\":2},3]}", false);
        assertEquals(1, apps.size());
        assertEquals("n", apps.get(0).getAppName());
        assertEquals(2, apps.get(0).getAppType());
        // Unparsable JSON yields an empty list rather than an exception.
        assertTrue(ResourceUtils.parseChatApps("not json", false).isEmpty());
    }
}
