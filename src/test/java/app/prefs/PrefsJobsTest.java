/*
 * Checks four preference helpers that key their data off the signed-in user and team. AppPrefs
 * covers server type and flags, and TeamConfig covers per-team settings taken from server JSON.
 * YzjPrefs names per-user stores, and AdPrefs keeps ad flags. setUp fills in the Me ids that the
 * YzjPrefs store names follow.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.model.Me;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class PrefsJobsTest {

    @Before
    public void setUp() {
        AppGlobals.setApplication(RuntimeEnvironment.getApplication());
        Me me = Me.get();
        me.id = "u1";
        me.openId = "o1";
        me.open_eid = "e1";
    }

    @Test
    public void appPrefsServerTypeEnvPrefixesLocationAndFlags() {
        // Under server type 0, "api/" counts as production and "test/" does not; switching to type
        // 1 makes "api/x" non-production.
        AppPrefs.setServerType(0);
        assertFalse(AppPrefs.isProdAddress("test/x"));
        assertTrue(AppPrefs.isProdAddress("api/x"));
        AppPrefs.setServerType(1);
        assertFalse(AppPrefs.isProdAddress("api/x"));
        // The "kdtest/" prefix is stripped, leaving "api".
        assertEquals("api", AppPrefs.stripEnvPrefix("kdtest/api"));
        AppPrefs.setUseLocationType(3);
        // A stored 3 reads back as 2.
        assertEquals(2, AppPrefs.getUseLocationType());
        // A key that was never set counts as enabled; resetFlag turns it off.
        assertTrue(AppPrefs.isKeyEnabled("never_set_flag"));
        AppPrefs.resetFlag("reset_flag");
        assertFalse(AppPrefs.isKeyEnabled("reset_flag"));
    }

    @Test
    public void teamConfigTakesTheServerJsonWithItsDefaults() throws Exception {
        // Selects team t1's store; the values set below live only there.
        TeamConfig.touchPrefs("t1");
        TeamConfig.applyDefaultConfig(new JSONObject("{\"filePreview\":1,\"overseasNodeDomain\":\"https://a.com/\"}"));
        assertTrue(TeamConfig.isFilePreview());
        // invitation is absent from the JSON, yet it reads "1", a default that applyDefaultConfig
        // fills in.
        assertEquals("1", TeamConfig.getString("invitation"));
        // The trailing slash of the domain is dropped.
        assertEquals("https://a.com", TeamConfig.getOverseasNodeDomain());
        assertTrue(TeamConfig.isOpenTbs());
        // The 30L keeps the product in long, because thirty days is 2,592,000,000 ms, beyond int
        // range. A fetch this old gives an ERP fetch time of 0.
        TeamConfig.setErpFetchTimeFromHome(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        assertEquals(0, TeamConfig.getErpFetchTime());

        TeamConfig.touchPrefs("t2");
        // Team t2 never received the JSON, so filePreview is false there.
        assertFalse(TeamConfig.isFilePreview());
    }

    @Test
    public void userStoresFollowTheSignedInUser() {
        assertEquals("yzj_person_u1", YzjPrefs.getPersonStoreStatic().getName());
        Me.get().id = "u2";
        // The store name follows Me.get().id on each call rather than being fixed at first use.
        assertEquals("yzj_person_u2", YzjPrefs.getPersonStoreStatic().getName());
        assertNotEquals(YzjPrefs.getPersonStoreStatic().getName(), YzjPrefs.getEidStoreStatic().getName());
    }

    @Test
    public void adFlagsAreClearedTogether() {
        AdPrefs.markAdClosed("ad-1", true);
        assertTrue(AdPrefs.isAdShown("ad-1"));
        AdPrefs.clear();
        // clear removes the flag that markAdClosed set.
        assertFalse(AdPrefs.getBool("ad-1"));
    }
}
