/*
 * Turns a server login reply into the app's stored session, and hands the stored open token to the
 * network layer. save writes the tokens and contact fields to LocalUserStore, builds the Me record
 * and the User from the reply's "user" object, and applies the company's team config. It then sets
 * the logged-in flag, calls load and reloads the portal engine.
 */
package core;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.portal.engine.PortalEngine;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;

import org.json.JSONObject;

import app.prefs.AppPrefs;
import app.prefs.TeamConfig;
import store.CurrentUserStore;
import store.LocalUserStore;

/**
 * The login session: written from the server's login reply, read back into the network layer
 * when the app starts.
 */
public final class SessionManager {

    private SessionManager() {
    }

    /**
     * Hands the stored session token to the network layer, so requests carry it.
     */
    public static void load() {
        String openToken = LocalUserStore.getInstance().getOpenToken();
        // An empty stored token is passed as null, so the network layer gets no token rather than
        // an empty one.
        NetManager.getInstance().setOpenToken(TextUtils.isEmpty(openToken) ? null : openToken);
    }

    /**
     * Stores a login reply {openToken, token, tokenSecret, user, company} for the account typed or
     * linked, and marks the app logged in.
     */
    public static User save(String account, JSONObject reply) throws Exception {
        // getJSONObject throws if "user" is missing, so such a reply fails before anything is
        // stored. "company" is optional: without it an empty object stands in, and its optString
        // calls give empty text.
        JSONObject person = reply.getJSONObject("user");
        JSONObject company = reply.optJSONObject("company");
        if (company == null) {
            company = new JSONObject();
        }
        LocalUserStore store = LocalUserStore.getInstance();
        store.putString("openToken", reply.optString("openToken"));
        store.putString("token", reply.optString("token"));
        store.putString("token_secret", reply.optString("tokenSecret"));
        store.putString("network_id", company.optString("networkId"));
        store.putString("bind_phone", person.optString("defaultPhone"));
        store.putString("bind_email", person.optString("email"));
        // A null or empty account leaves the previously stored account names as they were.
        if (!TextUtils.isEmpty(account)) {
            store.putString("user_account", account);
            store.putString("current_input_user_name", account);
            UserPrefs.setLoginAccount(account);
            store.setLoginUserName(AppPrefs.encode(account));
        }

        Me me = new Me();
        me.id = person.optString("id");
        // userId falls back to id when the reply has none, and open_eid falls back to the
        // company's eid.
        me.userId = person.optString("userId", me.id);
        me.open_eid = person.optString("open_eid", company.optString("eid"));
        me.openId = me.id;
        me.orgId = person.optString("orgId");
        me.erpId = company.optString("erpId");
        me.name = person.optString("name");
        // Set even when account is null or empty, unlike the store writes above.
        me.userName = account;
        me.photoUrl = person.optString("photoUrl");
        me.jobTitle = person.optString("jobTitle");
        me.jobNo = person.optString("jobNo");
        me.department = person.optString("department");
        me.defaultPhone = person.optString("defaultPhone");
        me.email = person.optString("email");
        me.companyName = company.optString("name");
        me.gender = person.optInt("gender");
        me.isAdmin = person.optInt("isAdmin");
        Me.put(me);

        CurrentUserStore.write(person);
        User user = new User(person);
        // The User built from person is then overridden with the account name and the job title
        // and photo already read into Me.
        user.userName = account;
        user.job_title = me.jobTitle;
        user.profileImageUrl = me.photoUrl;
        UserPrefs.setUser(user);

        TeamConfig.applyDefaultConfig(company);
        TeamConfig.setCurrentCompanyLogo(company.optString("logoUrl"));
        AppPrefs.setLogin(true);
        // Runs after openToken was stored above, so the network layer picks up this login's token
        // before the portal engine reloads.
        load();
        PortalEngine.reload();
        return user;
    }
}
