/*
 * Hands out MmkvStore instances whose names depend on the signed-in identity, so each user or
 * company gets its own MMKV file. A lazy singleton caches one store per kind. Each getter rebuilds
 * the name from the current identity and replaces the cached store when the names differ; after a
 * switch from open eid e1 to e2, the next call opens yzj_eid_e2. Identity values come from Me
 * first and from LocalUserStore when Me has none.
 */
package app.prefs;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;

import store.LocalUserStore;

public class YzjPrefs {

    private YzjEidStore eidStore;
    private YzjKeyStore personStore;
    private TeamPrefsStore teamStore;
    private YzjKeyStore miniAppStore;

    private static final Object LOCK = new Object();
    private static volatile YzjPrefs instance;

    private static YzjPrefs prefs() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new YzjPrefs();
                }
            }
        }
        return instance;
    }

    public static String getOpenEid() {
        Me me = Me.get();
        String openEid = me != null ? me.open_eid : null;
        // An empty value from Me, or no Me at all, falls back to the copy saved in LocalUserStore.
        if (TextUtils.isEmpty(openEid)) {
            openEid = LocalUserStore.getInstance().getString("open_eid");
        }
        return openEid;
    }

    public static String getMeId() {
        Me me = Me.get();
        String meId = me != null ? me.id : null;
        if (TextUtils.isEmpty(meId)) {
            meId = LocalUserStore.getInstance().getString("xt_me_id");
        }
        return meId;
    }

    public static String getOpenId() {
        Me me = Me.get();
        String meId = me != null ? me.openId : null;
        if (TextUtils.isEmpty(meId)) {
            meId = LocalUserStore.getInstance().getString("xt_openId");
        }
        return meId;
    }

    private YzjPrefs() {
    }

    public YzjEidStore getEidStore() {
        String name = "yzj_eid_" + getOpenEid();
        // Compared by name rather than by object, so the same store is reused while the identity
        // is unchanged. A null id is concatenated as the text null.
        if (eidStore == null || !TextUtils.equals(name, eidStore.getName())) {
            eidStore = new YzjEidStore(name);
        }
        return eidStore;
    }

    public YzjKeyStore getMiniAppStore() {
        String name = "yzj_miniapp_" + getMeId();
        if (miniAppStore == null || !TextUtils.equals(name, miniAppStore.getName())) {
            miniAppStore = new YzjKeyStore(name);
        }
        return miniAppStore;
    }

    public YzjKeyStore getPersonStore() {
        String name = "yzj_person_" + getMeId();
        if (personStore == null || !TextUtils.equals(name, personStore.getName())) {
            personStore = new YzjKeyStore(name);
        }
        return personStore;
    }

    public TeamPrefsStore getTeamStore() {
        // The team store is keyed by the open id, not by the user id that the person and mini-app
        // stores use.
        String name = "yzj_user_" + getOpenId();
        if (teamStore == null || !TextUtils.equals(name, teamStore.getName())) {
            teamStore = new TeamPrefsStore(name);
        }
        return teamStore;
    }

    public static YzjEidStore getEidStoreStatic() {
        return prefs().getEidStore();
    }

    public static YzjKeyStore getMiniAppStoreStatic() {
        return prefs().getMiniAppStore();
    }

    public static YzjKeyStore getPersonStoreStatic() {
        return prefs().getPersonStore();
    }

    public static TeamPrefsStore getTeamStoreStatic() {
        return prefs().getTeamStore();
    }

    /** The store of the current user in the current company ("yzj_eid_" plus the open eid). */
    public static YzjEidStore getInstance() {
        return getEidStoreStatic();
    }

    /** The store of the current user's business settings ("yzj_person_" plus the user id). */
    public static YzjKeyStore getBizInstance() {
        return getPersonStoreStatic();
    }
}
