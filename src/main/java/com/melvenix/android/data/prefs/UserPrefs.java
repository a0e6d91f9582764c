/*
 * Static accessors that read or write one key each of the LocalUserStore instance. store() fetches
 * that instance on every call, and nothing is cached here, so each read sees the latest write.
 * Most values map one key to a getter and a setter. The User object is kept as Gson JSON under a
 * single key, and the boolean getters pass their own default for a key that was never written.
 */
package com.melvenix.android.data.prefs;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.domain.User;

import store.LocalUserStore;

/**
 * Settings and account values of the logged-in user. They live in LocalUserStore, so they change
 * with the account and go when it is cleared.
 */
public class UserPrefs {

    /**
     * Looked up on each call rather than kept in a field, so every accessor uses whatever instance
     * getInstance returns at that moment.
     */
    private static LocalUserStore store() {
        return LocalUserStore.getInstance();
    }

    public static String getToken() {
        // The token comes through the store's own accessor, not through a named key like the other
        // values.
        return store().getToken();
    }

    public static String getTokenSecret() {
        return store().getString("token_secret");
    }

    public static String getNetworkId() {
        return store().getString("network_id");
    }

    public static String getWbUserId() {
        return store().getString("wb_user_id");
    }

    /** The account name typed on the login page. */
    public static String getCurrentInputUserName() {
        return store().getString("current_input_user_name");
    }

    public static String getUserAccount() {
        return store().getString("user_account");
    }

    public static String getLoginAccount() {
        return store().getString("login_account");
    }

    public static void setLoginAccount(String account) {
        store().putString("login_account", account);
    }

    public static String getBindPhone() {
        return store().getString("bind_phone");
    }

    public static String getBindEmail() {
        return store().getString("bind_email");
    }

    /** The user's bound phones, comma separated. */
    public static String getPhones() {
        return store().getString("phones");
    }

    public static String getCurrentCompanyLogo() {
        return store().getString("current_company_logo");
    }

    /** True while the user works in a personal space rather than a company. */
    public static boolean isPersonalSpace() {
        // An unset key reads as false.
        return store().getBoolean("is_personal_space", false);
    }

    public static boolean isSpaceOnlyUser() {
        return store().getBoolean("is_space_only_user", false);
    }

    public static void setIsSpaceOnlyUser(boolean spaceOnly) {
        store().putBoolean("is_space_only_user", spaceOnly);
    }

    public static long getIsSpaceOnlyUserRequestRate() {
        return store().getLong("space_only_user_request_rate");
    }

    public static void setIsSpaceOnlyUserRequestRate(long rate) {
        store().putLong("space_only_user_request_rate", rate);
    }

    public static long getIsSpaceOnlyUserRequestLastUpdateTime() {
        return store().getLong("space_only_user_request_time");
    }

    public static void setIsSpaceOnlyUserRequestLastUpdateTime(long time) {
        store().putLong("space_only_user_request_time", time);
    }

    /** Whether others may add the user as an external contact. */
    public static boolean getUserExtProfile() {
        // Defaults to true, so adding is allowed until the user turns it off.
        return store().getBoolean("user_ext_profile", true);
    }

    public static void setUserExtProfile(boolean canAdd) {
        store().putBoolean("user_ext_profile", canAdd);
    }

    /** Whether a request to add the user as an external contact needs the user's approval. */
    public static boolean getAddExtPersonNeedSendVerify() {
        // Defaults to true, so approval is required until it is set otherwise.
        return store().getBoolean("add_ext_person_need_verify", true);
    }

    public static void setAddExtPersonNeedSendVerify(boolean needVerify) {
        store().putBoolean("add_ext_person_need_verify", needVerify);
    }

    /** Whether push messages are shown at all. */
    public static boolean getReceiverMsg() {
        // Defaults to true while the key has never been written.
        return store().getBoolean("receive_msg", true);
    }

    public static void setCurrentGroupId(String groupId) {
        store().putString("current_group_id", groupId);
    }

    public static void setJobTitle(String jobTitle) {
        // Stored under the key xt_me_jobTitle, which does not follow the lower-case pattern of the
        // other keys, so any reader must use exactly that key.
        store().putString("xt_me_jobTitle", jobTitle);
    }

    public static String getContactJson() {
        return store().getString("contact_json");
    }

    public static void setContactJson(String json) {
        store().putString("contact_json", json);
    }

    public static void setLastUploadContactTime(long time) {
        store().putLong("last_upload_contact_time", time);
    }

    public static void setContactExtFriendUpdateTime(String time) {
        store().putString("contact_ext_friend_update_time", time);
    }

    /**
     * Only ever writes true, and nothing in this class clears it.
     */
    public static void setUserShortcutRemindShow() {
        store().putBoolean("user_shortcut_remind_shown", true);
    }

    /** True until markTipShown has run once for this user. */
    public static boolean shouldShowTip() {
        // Negated: an unset key reads as false, so a user who has never seen the tip gets true.
        return !store().getBoolean("chat_tip_shown", false);
    }

    public static void markTipShown() {
        store().putBoolean("chat_tip_shown", true);
    }

    /**
     * Returns null when nothing is stored, when the stored text is empty, or when Gson cannot
     * parse it. Gson reports parse errors as runtime exceptions, so catching RuntimeException also
     * covers malformed JSON.
     */
    public static User getUser() {
        String json = store().getString("user");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, User.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void setUser(User user) {
        // A null user is saved as an empty string, which getUser reads back as null, so
        // setUser(null) clears the stored user.
        store().putString("user", user == null ? "" : new Gson().toJson(user));
    }
}
