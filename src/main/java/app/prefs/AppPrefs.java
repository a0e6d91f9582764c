/*
 * Keeps app-wide settings and flags in one MMKV store opened in multi-process mode, behind a
 * singleton that is created when the class loads. On first construction, any entries still in the
 * SharedPreferences file of the same name are imported into MMKV and that file is emptied, so
 * later starts skip the import. Instance methods are thin typed wrappers over MMKV. Each static
 * helper binds one key, or a key built from a prefix plus a user id, eid, gid or version, to its
 * own default, so a setter and its getter must build the identical key. Many static pairs are
 * aliases that read and write the same key as another pair.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.AppGlobals;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import logging.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import store.LocalUserStore;

/**
 * Singleton over the MMKV store "melvenix_app". Each static helper maps one fixed key, or a key
 * built from a prefix, to a typed getter or setter.
 */
public class AppPrefs {

    /**
     * Created eagerly when the class loads, and the constructor also assigns the static mmkv
     * field, so static methods such as setAppLocal and clearAll can use mmkv directly.
     */
    private static volatile AppPrefs instance = new AppPrefs();
    private static final Object LOCK = new Object();
    /**
     * Shared by the instance methods and the static helpers; it is assigned only in the
     * constructor.
     */
    private static MMKV mmkv;

    /**
     * Default that isLogin returns when is_login has never been written or was wiped by clearAll;
     * nothing in this class changes it from false.
     */
    private static boolean loggedIn = false;

    private AppPrefs() {
        // Multi-process mode lets other processes of the app open the same store and see each
        // other's writes.
        mmkv = MMKV.mmkvWithID("melvenix_app", MMKV.MULTI_PROCESS_MODE);
        SharedPreferences sp = AppGlobals.getApplication().getSharedPreferences("melvenix_app", Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        // Import only while the old file still holds entries; an empty map means there is nothing
        // left to move.
        if (map != null && map.size() > 0) {
            int ret = mmkv.importFromSharedPreferences(sp);
            Logger.log("AppPrefs MMKV importFromSharedPreferences result size = " + ret);
            // Emptying the old file keeps the next construction from importing it again, which
            // would write the old values over newer MMKV values.
            sp.edit().clear().commit();
        } else {
            Logger.log("AppPrefs MMKV don't need importFromSharedPreferences");
        }
    }

    /**
     * Double-checked locking on LOCK; because instance is volatile, a thread that sees it non-null
     * also sees the constructor's writes.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }

    public int getInt(String key) {
        // MMKV's single-argument decodeInt gives 0 for an absent key.
        return mmkv.decodeInt(key);
    }

    public void putBool(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public int getInt(String key, final int defVal) {
        return mmkv.decodeInt(key, defVal);
    }

    public void putInt(String key, final int val) {
        mmkv.encode(key, val);
    }

    public void putLong(String key, final long val) {
        mmkv.encode(key, val);
    }

    public void putString(String key, final String val) {
        mmkv.encode(key, val);
    }

    public long getLong(String key) {
        return mmkv.decodeLong(key);
    }

    public long getLong(String key, final long defVal) {
        return mmkv.decodeLong(key, defVal);
    }

    public String getString(String key) {
        // An absent key yields an empty string rather than null.
        return mmkv.decodeString(key, "");
    }

    public String getString(String key, final String defStr) {
        return mmkv.decodeString(key, defStr);
    }

    /**
     * Presence check only; it is true even when the stored value equals a getter's default.
     */
    public boolean contains(String key) {
        return mmkv.containsKey(key);
    }

    public Boolean getBool(String key) {
        // Boxed result of MMKV's decodeBool, which gives false for an absent key; most static
        // helpers use the two-argument form to pick their own default.
        return mmkv.decodeBool(key);
    }

    public Boolean getBool(String key, final boolean defVal) {
        return mmkv.decodeBool(key, defVal);
    }

    public static int getUserNameState() {
        // Returns 0 when no user name has been typed in and 1 otherwise.
        return (TextUtils.isEmpty(UserPrefs.getCurrentInputUserName())) ? 0 : 1;
    }

    /**
     * A null address goes straight to the server-type check. For example, "test/api" gives false
     * whatever the server type, while "api/x" gives true only while ServerType is 0, which is also
     * the value on a fresh store.
     */
    public static boolean isProdAddress(String address) {
        if (address == null) {
            return getServerType() == 0;
        }

        // kdtest/ needs its own check because startsWith("test/") does not match "kdtest/api".
        if (address.startsWith("dev/")
                || address.startsWith("test/")
                || address.startsWith("kdtest/")) {
            return false;
        }
        return getServerType() == 0;
    }

    public static boolean hasClearedUpdateUserInfos() {
        // Reads false until setHasClearedUpdateUserInfos writes true; nothing here writes it back
        // to false.
        return AppPrefs.getInstance().getBool("HasClearUpdateUserInfos", false);
    }

    public static boolean isServerType0() {
        return getServerType() == 0;
    }

    public static void setNeedShowFileSecretDocTips(final boolean needShow) {
        getInstance().putBool("NeedShowFileSecretDocTips", needShow);
    }

    public static boolean isHybridColorEggsEnable() {
        return getInstance().getBool("hybrid_color_eggs_enable", false);
    }

    public static boolean isShowChatLocationDlg() {
        // Defaults to true, so the dialog keeps showing until disableShowChatLocationDlg writes
        // false.
        return getInstance().getBool("show_chat_location_dlg", true);

    }

    public static void setCurrentAppIsNewApp(final boolean setNew) {
        getInstance().putBool("GetCurrentAppIsNewApp", setNew);
    }

    public static String getHybridColorEggsSetting() {
        // Defaults to the text of an empty JSON object.
        return getInstance().getString("hybrid_color_eggs_setting", "{}");
    }

    public static boolean isShowEnvChgTip() {
        return getInstance().getBool("show_env_chg_tip", true);
    }

    public static void setNotificationDisableTipCancelTimes(final int num) {
        getInstance().putInt("NotificationDisableTipCancelTimes", num);
    }

    public static boolean isIfNeedShowAgreeBtn() {
        return getInstance().getBool("IfNeedShowAgreeBtn", true);
    }

    public static boolean isShowStickyForegroundNotification() {
        return getInstance().getBool("isShowStickyForegroundNotification", false);
    }

    public static void setRecommendShowContact(final boolean isShow) {
        getInstance().putBool("RecommendShowContact", isShow);
    }

    public static boolean isIfUpTo30Failed() {
        return getInstance().getBool("IfUpTo30Failed", true);
    }

    public static boolean isLoginSkipAuthDevice() {
        return getInstance().getBool("login_skip_auth_device", false);
    }

    public static void setSchemeTokenSecret(final String secret) {
        getInstance().putString("scheme_token_secret", secret);
    }

    public static boolean isUseBackupPorts() {
        return getInstance().getBool("useBackupPorts", false);
    }

    public static void setServerType(final int type) {
        // Read by getServerType and the isServerTypeN checks, which treat an absent value as 0.
        getInstance().putInt("ServerType", type);
    }

    public static void setShowChangeTeamName(final boolean isShow) {
        AppPrefs.getInstance().putBool("showChangeTeamName", isShow);
    }

    public static void setShowDoNotDisturbGroupHint(final boolean value) {
        getInstance().putBool("ShowDoNotDisturbGroupHint", value);
    }

    public static boolean isFirstUseGroupFileMultiSelect() {
        // Defaults to true, so the first-use state holds until a false is written.
        return getInstance().getBool("first_use_group_file_multi_select", true);
    }

    public static void setShowSetBirthdayTip(final boolean value) {
        getInstance().putBool("ShowSetBirthdayTip", value);
    }

    public static boolean isShowSetBirthdayTip() {
        return getInstance().getBool("ShowSetBirthdayTip", true);
    }

    public static void setShowStickyForegroundNotification(final boolean showNotification) {
        getInstance().putBool("isShowStickyForegroundNotification", showNotification);
    }

    public static boolean isSignRightBtnNew() {
        return getInstance().getBool("IsSignRightBtnNew", true);
    }

    public static void setAdminDeptManagerTipsRoot(final boolean needTip) {
        // The key is the current user's id followed by a fixed suffix, so each user on the device
        // keeps a separate flag; for example, id u1 gives u1getAdminDeptManagerTipsRoot.
        // isAdminDeptManagerTipsRoot must build the same key.
        getInstance().putBool(Me.get().id + "getAdminDeptManagerTipsRoot", needTip);
    }

    public static void setLoginSkipAuthDevice(final boolean is) {
        getInstance().putBool("login_skip_auth_device", is);
    }

    public static String getLoginAccountType() {
        return getInstance().getString("login_account_type", "");
    }

    public static void setAdminDeptManagerTips(final boolean showTips) {
        getInstance().putBool(Me.get().id + "getAdminDeptManagerTips", showTips);
    }

    public static void setSystemCalendarCreateClassName(final String className) {
        getInstance().putString("SystemCalendarCreateClassName", className);
    }

    public static boolean setAppLocal(@NonNull final String local) {
        // Writes through the static mmkv field and returns MMKV's success flag from encode.
        // Calling this static method loads the class, and loading the class creates the instance
        // that assigns mmkv.
        return mmkv.encode("app_local", local);
    }

    public static void setSystemCalendarPkgName(final String packageName) {
        getInstance().putString("SystemCalendarPkgName", packageName);
    }

    public static void setBatteryOptimizeDialogShowTs(final long ts) {
        getInstance().putLong("BatteryOptimizeDialogShowTs", ts);
    }

    public static void setUseBackupPorts(final boolean enable) {
        getInstance().putBool("useBackupPorts", enable);
    }

    public static String getMainProcessXlogFileLastUploadFile() {
        return getInstance().getString("MainProcessXlogFileLastUploadFile", "");
    }

    public static void setShowEnvChgTip(final boolean isShow) {
        getInstance().putBool("show_env_chg_tip", isShow);
    }

    public static void setUseLocationType(final int locationType) {
        getInstance().putInt("uselocationtype", locationType);
    }

    public static String stripEnvPrefix(String address) {
        if (address == null) {
            return null;
        }
        // kdtest/ is stripped first because it contains test/; stripping test/ first would turn
        // kdtest/api into kdapi. Each replace removes every occurrence, not only a leading one, so
        // "dev/a/dev/b" becomes "a/b".
        String addr = address.replace("kdtest/", "");
        addr = addr.replace("dev/", "");
        return addr.replace("test/", "");
    }

    public static void setCheckInUpdateLogOpen(final boolean open) {
        getInstance().putBool("CheckInUpdateLogOpen", open);
    }

    public static void setUserNetworkChangeTime(final String data) {
        getInstance().putString("user_network_change_time", data);
    }

    public static int getNotificationDisableTipCancelTimes() {
        // Defaults to 0 when no cancel count has been stored.
        return getInstance().getInt("NotificationDisableTipCancelTimes", 0);
    }

    public static void setCodeKeyUpdateTime(final String time) {
        getInstance().putString("code_keyupdate_time", time);
    }

    public static void setWeChatShareFromWhere(final String shareSource) {
        getInstance().putString("weChatShareFromWhere", shareSource);
    }

    public static boolean isRecommendShowContact() {
        return getInstance().getBool("RecommendShowContact", false);
    }

    public static void setCodeKeyUpdateKey(final String key) {
        getInstance().putString("code_keyupdate_key", key);
    }

    public static void setXLogFileSendUpdateTime(final String time) {
        getInstance().putString("XLogFileSendUpdateTime", time);
    }

    public static String getSchemeTokenSecret() {
        // Uses the one-argument getString, so an absent secret comes back as an empty string.
        return getInstance().getString("scheme_token_secret");
    }

    public static void setContactLatestTime(final String eid, final long time) {
        // One key per eid, for example ContactLatestTime_e1. getContactLatestTime reads the same
        // prefix and gives 0 when nothing is set.
        getInstance().putLong("ContactLatestTime_" + eid, time);
    }

    public static void setXlogFileLastUploadFile(final String value) {
        getInstance().putString("XlogFileLastUploadFile", value);
    }

    public static int getServerType() {
        // An absent ServerType reads as 0, so isServerType0 and isProdAddress hold on a fresh or
        // cleared store.
        return getInstance().getInt("ServerType", 0);
    }

    public static void setContactLatestUpdated(final String eid, boolean updated) {
        // One flag per eid. hasContactLatestUpdated reads it with the one-argument getBool, so it
        // is false until this method writes true.
        getInstance().putBool("ContactLatestUpdated_" + eid, updated);
    }

    public static void setXlogLastReportTimeFromWeb(final long value) {
        getInstance().putLong("XlogLastReportTimeFromWeb", value);
    }

    public static boolean isShowChangeTeamName() {
        return AppPrefs.getInstance().getBool("showChangeTeamName", true);
    }

    public static void setCreateOrBindDeptGroup(final boolean create) {
        getInstance().putBool("CreateOrBindDeptGroup", create);
    }

    public static void markUpdateTo(final String version) {
        // The key is update_to_ plus the version text, for example update_to_1.2. isUpdatedTo and
        // isVersionUpgraded read it back and report false until the version is marked.
        getInstance().putBool("update_to_" + version, true);
    }

    public static boolean isShowDoNotDisturbGroupHint() {
        return getInstance().getBool("ShowDoNotDisturbGroupHint", true);
    }

    public static void setCurrentAppVersion(final int versionCode) {
        getInstance().putInt("GetCurrentAppVersion", versionCode);
    }

    public static void resetFlag(final String key) {
        // Writes false under any key the caller names. It pairs with isKeyEnabled, whose default
        // is true, so a key reads true until it is reset here.
        getInstance().putBool(key, false);
    }

    public static void setAddPeopleTips(final boolean showTips) {
        // Per-user key built from the current user's id; isAddPeopleTips reads the same key with a
        // default of true.
        getInstance().putBool(Me.get().id + "addPeopleTips", showTips);
    }

    public static void setEditColleagueChangeTipKey(final boolean showTips) {
        getInstance().putBool("EditColleagueChangeTipKey", showTips);
    }

    public static String getSystemCalendarCreateClassName() {
        return getInstance().getString("SystemCalendarCreateClassName", "");
    }

    public static void setEmotionSyncTime(final String gid, final String time) {
        // gid is appended with no separator, unlike the ContactLatest keys; getEmotionSyncTime
        // builds the key the same way.
        getInstance().putString("emotion_sync_time" + gid, time);
    }

    public static String getSystemCalendarPkgName() {
        return getInstance().getString("SystemCalendarPkgName", "");
    }

    public static void setEnableCustomCamera(final boolean enable) {
        // Per-user key; isEnableCustomCamera reads it back with a default of false.
        getInstance().putBool(Me.get().id + "enable_custom_camera", enable);
    }

    /**
     * Wipes the whole melvenix_app store, including ServerType and is_login.
     */
    public static void clearAll() {
        // Afterwards getServerType reports 0 and isLogin falls back to loggedIn. The old
        // SharedPreferences data does not come back, because the constructor already emptied that
        // file.
        mmkv.clear().commit();
    }

    public static boolean isUpdatedTo(final String version) {
        return getInstance().getBool("update_to_" + version, false);
    }

    public static void setEnableEncryptDb(final boolean enable) {
        getInstance().putBool("enable_encrypt_db", enable);
    }

    public static int getUseLocationType() {
        // An absent value gives 2, and a stored 3 is also reported as 2, so callers never receive
        // 3. For example, a stored 1 returns 1 and a stored 3 returns 2.
        int iLocationType = getInstance().getInt("uselocationtype", 2);
        if (iLocationType == 3) {
            iLocationType = 2;
        }
        return iLocationType;
    }

    public static void setEnableFlutterFd(final boolean enable) {
        getInstance().putBool(Me.get().id + "enable_flutter_fd", enable);
    }

    public static void setEnableHttpProxy(final boolean enable) {
        getInstance().putBool("enableHttpProxy", enable);
    }

    public static String getUserNetworkChangeTime() {
        return getInstance().getString("user_network_change_time", "");
    }

    public static void setEnableIMViewSource(final boolean isChecked) {
        getInstance().putBool("enableIMViewSource", isChecked);
    }

    public static boolean isEnableHttpProxy() {
        return getInstance().getBool("enableHttpProxy", false);
    }

    public static String getXLogFileSendUpdateTime() {
        return getInstance().getString("XLogFileSendUpdateTime", "");
    }

    public static void setLeakCanaryEnable(final boolean enable) {
        getInstance().putBool("leakcanary_enable", enable);
    }

    public static void setEnableNetworkInspection(final boolean enable) {
        getInstance().putBool("enableNetworkInspection", enable);
    }

    public static String getXlogFileLastUploadFile() {
        return getInstance().getString("XlogFileLastUploadFile", "");
    }

    public static void setEnableLightAppDrawerMode(final boolean enable) {
        getInstance().putBool("EnableLightAppDrawerMode", enable);
    }

    public static boolean isEnableNetworkInspection() {
        return getInstance().getBool("enableNetworkInspection", false);
    }

    public static long getXlogLastReportTimeFromWeb() {
        return getInstance().getLong("XlogLastReportTimeFromWeb", 0);
    }

    public static void setEnableLightAppQuickSwitch(final boolean enable) {
        getInstance().putBool("EnableLightAppQuickSwitch", enable);
    }

    public static boolean isAddPeopleTips() {
        return getInstance().getBool(Me.get().id + "addPeopleTips", true);
    }

    public static boolean isAutoRequestPermissionWhenCast() {
        return getInstance().getBool("AUTO_REQUEST_PERMISSION_WHEN_CAST", false);
    }

    public static void setRemoteWebViewEnable(final boolean enable) {
        getInstance().putBool("RemoteWebView_enable", enable);
    }

    public static boolean isAdminDeptManagerTipsRoot() {
        return getInstance().getBool(Me.get().id + "getAdminDeptManagerTipsRoot", true);
    }

    public static boolean isSetPermissionWhenCallRecognition() {
        return getInstance().getBool("set_permission_when_call_recognition", false);
    }

    public static void setGetColleaguesOriginTips(final boolean show) {
        getInstance().putBool("get_colleagues_origin_tips", show);
    }

    public static boolean isAdminDeptManagerTips() {
        return getInstance().getBool(Me.get().id + "getAdminDeptManagerTips", true);
    }

    public static boolean isCheckInUpdateLogOpen() {
        return getInstance().getBool("CheckInUpdateLogOpen", false);
    }

    public static void setFirstGoToTeamAssociatedActivity(final boolean value) {
        getInstance().putBool("first_go_to_team_associated_activity", value);
    }

    public static boolean isCheckinAmapFirstSignin() {
        return getInstance().getBool("checkin_amap_first_signin", false);
    }

    public static void setFirstUseCRMClient(final boolean isFirst) {
        getInstance().putBool("isFirstUseCRMClient", isFirst);
    }

    @Nullable
    public static String getAppLocal() {
        // Falls back to "zh-CN" when no locale has been stored.
        return getInstance().getString("app_local", "zh-CN");
    }

    public static boolean hasContactLatestUpdated(final String eid) {
        // The one-argument getBool gives false for an eid that was never marked.
        return getInstance().getBool("ContactLatestUpdated_" + eid);
    }

    public static void enableAutoRequestPermissionWhenCast() {
        getInstance().putBool("AUTO_REQUEST_PERMISSION_WHEN_CAST", true);
    }

    public static long getBatteryOptimizeDialogShowTs() {
        // Returns -1 when no timestamp has been stored.
        return getInstance().getLong("BatteryOptimizeDialogShowTs", -1);
    }

    public static boolean isCreateOrBindDeptGroup() {
        return getInstance().getBool("CreateOrBindDeptGroup", true);
    }

    public static void enableSetPermissionWhenCallRecognition() {
        getInstance().putBool("set_permission_when_call_recognition", true);
    }

    public static boolean isServerType1() {
        return getServerType() == 1;
    }

    public static void enableUseProjectionSuccess() {
        getInstance().putBool("USE_PROJECTION_SUCCESS", true);
    }

    public static boolean isEnableIMViewSource() {
        return getInstance().getBool("enableIMViewSource", false);
    }

    public static void setHasClearedUpdateUserInfos() {
        getInstance().putBool("HasClearUpdateUserInfos", true);
    }

    public static int getCheckinCount() {
        // Returns 0 when no count has been stored; no setter for this key appears in this class.
        return getInstance().getInt("checkin_count");
    }

    public static boolean isEnableLightAppDrawerMode() {
        return getInstance().getBool("EnableLightAppDrawerMode", false);
    }

    public static void disableShowChatLocationDlg() {
        getInstance().putBool("show_chat_location_dlg", false);
    }

    public static String getCodeKeyUpdateTime() {
        // Empty string when unset, through the one-argument getString.
        return getInstance().getString("code_keyupdate_time");
    }

    public static boolean isEnableLightAppQuickSwitch() {
        return getInstance().getBool("EnableLightAppQuickSwitch", false);
    }

    public static void setHybridColorEggsEnable(final boolean enable) {
        getInstance().putBool("hybrid_color_eggs_enable", enable);
    }

    public static String getCodeKeyUpdateKey() {
        // Empty string when unset; getKey reads the same key.
        return getInstance().getString("code_keyupdate_key");
    }

    public static boolean isFirstUseCRMClient() {
        // Defaults to true; isFirstEnterCrm and setFirstEnterCrm are aliases for this same key.
        return getInstance().getBool("isFirstUseCRMClient", true);
    }

    public static void setHybridColorEggsSetting(final String setting) {
        getInstance().putString("hybrid_color_eggs_setting", setting);
    }

    public static long getContactLatestTime(final String uid) {
        return getInstance().getLong("ContactLatestTime_" + uid);
    }

    public static boolean isUseProjectionSuccess() {
        return getInstance().getBool("USE_PROJECTION_SUCCESS", false);
    }

    public static void setIfNeedShowAgreeBtn(final boolean need) {
        getInstance().putBool("IfNeedShowAgreeBtn", need);
    }

    public static boolean isEditColleagueChangeTipKey() {
        return getInstance().getBool("EditColleagueChangeTipKey", true);
    }

    public static boolean isLogin() {
        // Falls back to the static loggedIn value, false, when is_login is absent.
        return getInstance().getBool("is_login", loggedIn);
    }

    public static void setFirstUseGroupFileMultiSelect(final boolean value) {
        getInstance().putBool("first_use_group_file_multi_select", value);
    }

    public static String getEmotionSyncTime(final String gid) {
        return getInstance().getString("emotion_sync_time" + gid, "");
    }

    public static boolean isServerType2() {
        return getServerType() == 2;
    }

    public static void setShareCheckinWX(final boolean isClicked) {
        getInstance().putBool("isShareCheckinWX", isClicked);
    }

    public static boolean isLeakCanaryEnable() {
        return getInstance().getBool("leakcanary_enable", false);
    }

    public static boolean isMatchNewlyCloudAtt() {
        return getInstance().getBool("matchNewlyCloudAtt", true);
    }

    public static void setSignRightBtnNew(final boolean isNew) {
        getInstance().putBool("IsSignRightBtnNew", isNew);
    }

    public static boolean isRemoteWebViewEnable() {
        return getInstance().getBool("RemoteWebView_enable", false);
    }

    public static boolean isNeedShowExtContactTips() {
        return getInstance().getBool("NeedShowExtContactTips", true);
    }

    public static void setLogin(final boolean login) {
        getInstance().putBool("is_login", login);
    }

    public static boolean isEnableCustomCamera() {
        return getInstance().getBool(Me.get().id + "enable_custom_camera", false);
    }

    public static boolean isNeedShowFileSecretDocTips() {
        return getInstance().getBool("NeedShowFileSecretDocTips", true);
    }

    public static void setLoginAccountType(final String type) {
        getInstance().putString("login_account_type", type);
    }

    public static boolean isEnableEncryptDb() {
        // Defaults to true, so encryption counts as enabled until false is written.
        return getInstance().getBool("enable_encrypt_db", true);
    }

    public static boolean isServerType8() {
        return getServerType() == 8;
    }

    public static void setMainProcessXlogFileLastUploadFile(final String value) {
        getInstance().putString("MainProcessXlogFileLastUploadFile", value);
    }

    public static boolean isEnableFlutterFd() {
        return getInstance().getBool(Me.get().id + "enable_flutter_fd", false);
    }

    public static boolean isKeyEnabled(final String key) {
        // An absent key reads as true, and only a stored false turns it off. isGuideDone,
        // isMigrated, isFirstUse and shouldShowTip all read through here.
        return getInstance().getBool(key, true);
    }

    public static void setMatchNewlyCloudAtt(final boolean enable) {
        getInstance().putBool("matchNewlyCloudAtt", enable);
    }

    public static boolean isFirstGoToTeamAssociatedActivity() {
        return getInstance().getBool("first_go_to_team_associated_activity", true);
    }

    public static void setNeedShowExtContactTips(final boolean show) {
        getInstance().putBool("NeedShowExtContactTips", show);
    }

    public boolean getBoolean(String key) {
        // Same read as getBool, but unboxed.
        return mmkv.decodeBool(key);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return mmkv.decodeBool(key, defVal);
    }

    public void putBoolean(String key, boolean value) {
        // Delegates to putBool, so both names write the same boolean encoding.
        putBool(key, value);
    }

    public Set<String> getStringSet(String key) {
        return mmkv.decodeStringSet(key);
    }

    /** A null set removes the key. */
    public void putStringSet(String key, Set<String> value) {
        if (value == null) {
            mmkv.remove(key);
        } else {
            mmkv.encode(key, value);
        }
    }

    /** The object stored under the key as JSON, or null when absent or unreadable. */
    @Nullable
    public <T> T getObject(String key, Class<T> type) {
        // Uses MMKV's one-argument decodeString; TextUtils.isEmpty catches both a null and an
        // empty value before Gson sees it.
        String json = mmkv.decodeString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A new Gson per call. Malformed JSON or a type mismatch raises Gson's
            // JsonSyntaxException, which is a RuntimeException and becomes null below.
            return new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Stores the object as JSON; null removes the key. */
    public void putObject(String key, @Nullable Object value) {
        if (value == null) {
            mmkv.remove(key);
        } else {
            // Serialized with default Gson settings, so getObject with the same class reads it
            // back; fields that Gson skips, such as transient ones, are not kept.
            mmkv.encode(key, new Gson().toJson(value));
        }
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static void clearLoginState() {
        // Writes false only under is_login and leaves every other key in place, unlike clearAll.
        setLogin(false);
    }

    /** True unless the guide was marked as not done. */
    public static boolean isGuideDone() {
        // guide_done reads true while it is absent; writing false with resetFlag or markUsed makes
        // it false.
        return isKeyEnabled("guide_done");
    }

    public static boolean isVersionUpgraded(final String version) {
        return isUpdatedTo(version);
    }

    /** True unless data from an older install still waits to be migrated. */
    public static boolean isMigrated() {
        // data_migrated reads true while it is absent and turns false only when false is written
        // under that key.
        return isKeyEnabled("data_migrated");
    }

    /** The account as stored under "login_user_name": Base64 of its UTF-8 bytes. */
    public static String encode(final String account) {
        if (account == null) {
            return "";
        }
        // NO_WRAP keeps the Base64 text on one line so it can be compared as-is with the stored
        // value; a null account becomes an empty string.
        return Base64.encodeToString(account.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** Whether the account is the one saved for the next login. */
    public static boolean isAccountSaved(final String account) {
        // A null or empty account always gives false; otherwise the encoded form must exactly
        // equal login_user_name in LocalUserStore.
        return !TextUtils.isEmpty(account)
                && encode(account).equals(LocalUserStore.getInstance().getString("login_user_name"));
    }

    /** Whether the account looks like a phone number or an email address. */
    public static boolean isValidAccount(final String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        String value = normalizePhone(account);
        return value.matches("\\+?\\d{5,15}") || account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** The phone number without spaces, dashes and a leading "+86". */
    public static String normalizePhone(final String phone) {
        if (phone == null) {
            return null;
        }
        String value = phone.replaceAll("[\\s-]", "");
        // Spaces and dashes are removed everywhere before the prefix test, and only +86 is
        // dropped. For example, "+86 138" becomes "138", while "+1 555" becomes "+1555" and keeps
        // its plus.
        return value.startsWith("+86") ? value.substring(3) : value;
    }

    /** Keeps the token a login link brought. */
    public static void saveToken(final String token) {
        // Stored under scheme_token, a key separate from scheme_token_secret.
        getInstance().putString("scheme_token", token);
    }

    /** Whether the user (or, with an eid, that company's user) belongs to no company. */
    public static boolean isNoCompany(@Nullable final String eid) {
        // A null or empty eid uses the shared key no_company; otherwise the key is no_company_
        // plus the eid, for example no_company_e1.
        return getInstance().getBool(TextUtils.isEmpty(eid) ? "no_company" : "no_company_" + eid, false);
    }

    public static boolean isSpecialAttentionOpen() {
        return getInstance().getBool("special_attention_open", false);
    }

    public static boolean isThirdPartyAdmin() {
        return getInstance().getBool("third_party_admin", false);
    }

    public static boolean isShowSettingNew() {
        // Alias of isSignRightBtnNew on the key IsSignRightBtnNew, so either setter changes what
        // both getters return.
        return isSignRightBtnNew();
    }

    public static void setShowSettingNew(final boolean isNew) {
        setSignRightBtnNew(isNew);
    }

    public static boolean isFirstEnterCrm() {
        return isFirstUseCRMClient();
    }

    public static void setFirstEnterCrm(final boolean first) {
        setFirstUseCRMClient(first);
    }

    public static boolean isFirstUse(final String key) {
        // A key counts as first-use until markUsed writes false under it.
        return isKeyEnabled(key);
    }

    public static void markUsed(final String key) {
        resetFlag(key);
    }

    public static boolean shouldShowTip(final String key) {
        // A tip counts as pending until markTipShown writes false under its key.
        return isKeyEnabled(key);
    }

    public static void markTipShown(final String key) {
        resetFlag(key);
    }

    public static String getKey() {
        // The getKey, setKey, getKeyUpdateTime and setKeyUpdateTime aliases share the
        // code_keyupdate keys with the code-key methods above.
        return getCodeKeyUpdateKey();
    }

    public static void setKey(final String key) {
        setCodeKeyUpdateKey(key);
    }

    public static String getKeyUpdateTime() {
        return getCodeKeyUpdateTime();
    }

    public static void setKeyUpdateTime(final String time) {
        setCodeKeyUpdateTime(time);
    }

    public static String getUploadedLogHash() {
        // Returns null when unset, unlike most string getters here, which default to an empty
        // string.
        return getInstance().getString("uploaded_log_hash", null);
    }

    public static void setUploadedLogHash(final String hash) {
        getInstance().putString("uploaded_log_hash", hash);
    }

    public static void setUploadedLogMark(final String mark) {
        getInstance().putString("uploaded_log_mark", mark);
    }

    public static void setUploadedLogRecord(final String record) {
        getInstance().putString("uploaded_log_record", record);
    }

    public static void setLogEndTime(final long time) {
        // Stored as a long; no getter for this key appears in this class.
        getInstance().putLong("log_end_time", time);
    }

    public static boolean isEggLoginDeviceCheck() {
        // The Egg aliases below reuse the keys of the plain setters, for example
        // login_skip_auth_device here and enableHttpProxy in the next pair.
        return isLoginSkipAuthDevice();
    }

    public static void setEggLoginDeviceCheck(final boolean skip) {
        setLoginSkipAuthDevice(skip);
    }

    public static boolean isEggHttpProxy() {
        return isEnableHttpProxy();
    }

    public static void setEggHttpProxy(final boolean enable) {
        setEnableHttpProxy(enable);
    }

    public static boolean isEggImSource() {
        return isEnableIMViewSource();
    }

    public static void setEggImSource(final boolean enable) {
        setEnableIMViewSource(enable);
    }

    public static boolean isEggH5DrawerGlobally() {
        return isEnableLightAppDrawerMode();
    }

    public static void setEggH5DrawerGlobally(final boolean enable) {
        setEnableLightAppDrawerMode(enable);
    }

    public static boolean isEggH5QuickSwitchGlobally() {
        return isEnableLightAppQuickSwitch();
    }

    public static void setEggH5QuickSwitchGlobally(final boolean enable) {
        setEnableLightAppQuickSwitch(enable);
    }

    public static boolean isNetworkCheckEnabled() {
        return isEnableNetworkInspection();
    }

    public static void setNetworkCheckEnabled(final boolean enable) {
        setEnableNetworkInspection(enable);
    }

    public static boolean isHybridDebug() {
        // Reads hybrid_color_eggs_enable, the same key as isHybridColorEggsEnable.
        return isHybridColorEggsEnable();
    }
}
