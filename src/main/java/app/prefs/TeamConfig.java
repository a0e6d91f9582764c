/*
 * Per-team settings live in one KeyValueStore named "yzj_team_" plus a team id, and every accessor
 * reaches it through getPrefs(currentTeamId). touchPrefs(teamId) is how callers pick the team;
 * after that, all reads and writes here go to that team's store until another id is passed. Many
 * keys are prefixed with Me.get().id, so different ids keep separate values inside one team store.
 * applyDefaultConfig copies a server JSON object into the store, filling defaults for absent keys,
 * and the typed getters read those keys back, mostly treating a stored int of 1 as on. A few
 * values come from elsewhere: UserPrefs for the logo, AppPrefs for voice transfer, and
 * CompanyManager for the watermark and account name.
 */
package app.prefs;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.FeatureConfigsManager;

import org.json.JSONObject;

import coloreggs.ColorEggsConfig;
import config.AppConfig;
import company.CompanyManager;
import app.util2.KeyValueStore;
import app.util2.StringUtils;

/**
 * 租户的配置。
 */
public class TeamConfig {

    /**
     * The one open store that all methods share. It is replaced, not added to, whenever getPrefs
     * sees a different team id.
     */
    private static KeyValueStore prefs;
    /**
     * Team id that the cached store belongs to. Every accessor passes this back into getPrefs, so
     * this value alone decides which team's values are seen.
     */
    private static String currentTeamId = "";

    /**
     * Reuses the cached store while the id matches, and otherwise opens "yzj_team_" + teamId and
     * makes that team current. For example, after touchPrefs("A"), a call with "B" swaps the store
     * to "yzj_team_B", and every later accessor reads team B.
     */
    private static KeyValueStore getPrefs(@NonNull String teamId) {
        if (prefs == null || (!TextUtils.equals(teamId, currentTeamId))) {
            currentTeamId = teamId;
            prefs = new KeyValueStore("yzj_team_" + currentTeamId);
        }
        return prefs;
    }

    /**
     * 切换到 teamId 对应的 prefs。
     */
    public static void touchPrefs(@NonNull String teamId) {
        // The returned store is discarded; only the side effect of switching currentTeamId and the
        // cached store matters.
        getPrefs(teamId);
    }

    public static void clearPrefs() {
        // Skips clearing when no team has been selected yet. When it runs, it wipes every key in
        // the current team's store, including the entries for every Me.get().id prefix.
        if (!TextUtils.isEmpty(currentTeamId)) {
            getPrefs(currentTeamId).edit().clear().commit();
        }
    }

    public static boolean isAgreementCheckedToday(String today) {
        // This is an exact string match against what setAgreementCheckDate stored, so both sides
        // must use the same date format.
        return TextUtils.equals(today, getString(Me.get().id + "setAgreementCheckDate"));
    }

    public static void setAgreementCheckDate(String today) {
        setStringPref(Me.get().id + "setAgreementCheckDate", today);
    }

    /**
     * 距上次检查是否已满 4 小时
     */
    public static boolean isWatermarkCheckDue() {
        long current = System.currentTimeMillis();
        long lastCheckTime = getLongPref("setWatermarkCheckTime");
        // The window is 4*60*60*1000 = 14,400,000 ms. For example, with the last check at 10:00,
        // the result is false at 13:59 and true from 14:00. If the stored time reads as 0, the
        // difference is the whole epoch time, so a check is due.
        if (current - lastCheckTime < 4 * 60 * 60 * 1000) {
            return false;
        }
        return true;
    }

    public static void setWatermarkCheckTime(long watermarkCheckTime) {
        setLongPref("setWatermarkCheckTime", watermarkCheckTime);
    }

    public static String getCurrentCompanyLogo() {
        // A team-level logo wins; an empty one falls back to the logo kept in UserPrefs.
        String logo = getString("currentCompanyLogo");
        if (StringUtils.isEmpty(logo)) {
            return UserPrefs.getCurrentCompanyLogo();
        } else {
            return getString("currentCompanyLogo");
        }
    }

    public static void setCurrentCompanyLogo(final String currentCompanyLogo) {
        setStringPref("currentCompanyLogo", currentCompanyLogo);
    }

    public static String getCurrentAccountName() {
        return CompanyManager.getInstance().getAccountName();
    }

    public static void syncWithCloud(String ownerId) {
        CompanyManager.getInstance().syncWithCloud(ownerId);
    }

    public static boolean hasCompany() {
        // Passes null to AppPrefs.isNoCompany and negates its answer.
        return !AppPrefs.isNoCompany(null);
    }

    public static boolean isCurrentCompanyHasNoSignGroup() {
        // The stored flag is read. An unset key reads as false.
        return getBoolPref("isCurrentCompanyHasNoSignGroup", false);
    }

    public static void setNoSignGroup(boolean isNoSignGroup) {
        TeamConfig.setFlag("isCurrentCompanyHasNoSignGroup", isNoSignGroup);
    }

    public static boolean hasCreateDefaultReminders() {
        // This tests only for the key's presence, not its value, so even
        // setCreateDefaultReminders(false) makes this return true afterwards.
        return getPrefs(currentTeamId).contains(Me.get().id + "CreateDefaultReminders");
    }

    public static void setCreateDefaultReminders(boolean createDefaultReminders) {
        setFlag(Me.get().id + "CreateDefaultReminders", createDefaultReminders);
    }

    public static long getErpFetchTime() {
        // A stored 0 means no fetch has been recorded, and the result is 0.
        long time = getLongPrefOrDefault(Me.get().id + "FetchErpInfoFromHome", 0L);
        if (time == 0) {
            return 0;
        }
        // 29 days is 2,505,600,000 ms, which is more than the int maximum of 2,147,483,647. The L
        // suffix keeps the multiplication in long so it does not overflow. A fetch older than that
        // reads as 0, as if it never happened.
        if (System.currentTimeMillis() - time > 29 * 24 * 60 * 60 * 1000L/*29 天*/) {
            return 0;
        }
        return time;
    }

    public static void setErpFetchTimeFromHome(long erpFetchTimeFromHome) {
        setLongPref(Me.get().id + "FetchErpInfoFromHome", erpFetchTimeFromHome);
    }

    public static long getErpFetchTimeStamp() {
        return getLongPrefOrDefault(Me.get().id + "ErpFetchTimeStamp", 0L);
    }

    public static void setErpFetchTimeStamp(long erpFetchTimeStamp) {
        setLongPref(Me.get().id + "ErpFetchTimeStamp", erpFetchTimeStamp);
    }

    public static int getSignOutSearchRadius() {
        int radius = getIntPref(Me.get().id + "signOutSearchRadius");
        // Zero or negative values, including an unset key if it reads as 0, fall back to 500. A
        // stored 300 is returned as is.
        return radius <= 0 ? 500 : radius;
    }

    public static int getWatermarkAlpha() {
        // An unset key yields an alpha of 8.
        return getIntPrefOrDefault("watermarkAlpha", 8);
    }

    public static void setWatermarkAlpha(final int watermarkAlpha) {
        setIntPref("watermarkAlpha", watermarkAlpha);
    }

    public static void setCustomWatermark(final Boolean isCustomWatermark) {
        setFlag("isCustomWatermark", isCustomWatermark);
    }

    public static Boolean isCustomWatermark() {
        // Returns a boxed Boolean that isChatWaterMarkEnabled unboxes in its || expression.
        return getPrefs(currentTeamId).getBoolean("isCustomWatermark", false);
    }

    public static String getFirstWatermark() {
        return getPrefs(currentTeamId).getString("firstWatermark", "");
    }

    public static void setFirstWatermark(final String firstWatermark) {
        setStringPref("firstWatermark", firstWatermark);
    }

    public static String getSecondWatermark() {
        return getPrefs(currentTeamId).getString("secondWatermark", "");
    }

    public static void setSecondWatermark(final String secondWatermark) {
        setStringPref("secondWatermark", secondWatermark);
    }

    public static boolean isShowCreateNavOrg() {
        // These tip and guide flags default to true, so each prompt shows until its setter stores
        // false for this Me.get().id prefix.
        return getBoolPref(Me.get().id + "showCreateNavorg", true);
    }

    public static void setShowCreateNavOrg(boolean showCreateNavOrg) {
        setFlag(Me.get().id + "showCreateNavorg", showCreateNavOrg);
    }

    public static boolean isShowAddOrDeleteDept() {
        return getBoolPref(Me.get().id + "ShowAddOrDeleteDept", true);
    }

    public static void setShowAddOrDeleteDept(boolean showAddOrDeleteDept) {
        setFlag(Me.get().id + "ShowAddOrDeleteDept", showAddOrDeleteDept);
    }

    public static boolean isHaveOrganStructListClicked() {
        return getBoolPref(Me.get().id + "setHaveOrganStructListClicked", false);
    }

    public static void setHaveOrganStructListClicked(boolean haveOrganStructListClicked) {
        setFlag(Me.get().id + "setHaveOrganStructListClicked", haveOrganStructListClicked);
    }

    public static boolean isShowPreInstallDeptTip() {
        return getBoolPref(Me.get().id + "showPreInstallDeptTip", true);
    }

    public static void setPreInstallDeptTip(boolean showPreInstallDeptTip) {
        setFlag(Me.get().id + "showPreInstallDeptTip", showPreInstallDeptTip);
    }

    public static boolean isShowDepartmentGroupHelpNew() {
        return getPrefs(currentTeamId).getBoolean(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    public static void setShowDepartmentGroupHelpNew(boolean showDepartmentGroupHelpNew) {
        setFlag(Me.get().id + "showDepartmentGroupHelp_new", showDepartmentGroupHelpNew);
    }

    public static boolean isShowDepartmentGroupHelp() {
        return getPrefs(currentTeamId).getBoolean(Me.get().id + "showDepartmentGroupHelp", true);
    }

    public static void setShowDepartmentGroupHelp(boolean showDepartmentGroupHelp) {
        setFlag(Me.get().id + "showDepartmentGroupHelp", showDepartmentGroupHelp);
    }

    public static boolean isShowDeptSetting() {
        return getBoolPref(Me.get().id + "showDeptSetting", true);
    }

    public static void setShowDeptSetting(boolean showDeptSetting) {
        setFlag(Me.get().id + "showDeptSetting", showDeptSetting);
    }

    public static boolean isShowColleagueRole() {
        return getPrefs(currentTeamId).getBoolean(Me.get().id + "ShowColleagueRole", true);
    }

    public static void setShowColleagueRole(boolean showColleagueRole) {
        setFlag(Me.get().id + "ShowColleagueRole", showColleagueRole);
    }

    public static boolean isShowMyFileGuide() {
        return getBoolPref(Me.get().id + "showMyFileGuide", true);
    }

    public static void setShowMyFileGuide(boolean showMyFileGuide) {
        setFlag(Me.get().id + "showMyFileGuide", showMyFileGuide);
    }

    public static boolean isShowLeadUserToAddPartTimeJobTip() {
        return getBoolPref(Me.get().id + "showLeadUserToAddPartTimeJobTip", true);
    }

    public static void setShowLeadUserToAddPartTimeJobTip(boolean showLeadUserToAddPartTimeJobTip) {
        setFlag(Me.get().id + "showLeadUserToAddPartTimeJobTip", showLeadUserToAddPartTimeJobTip);
    }

    public static boolean isAppManager() {
        // Permission-style flags default to false until a setter stores them.
        return getPrefs(currentTeamId).getBoolean("isAppManager", false);
    }

    public static void setAppManager(boolean isAppManager) {
        setFlag("isAppManager", isAppManager);
    }

    public static boolean hasMarketAuth() {
        return getPrefs(currentTeamId).getBoolean("hasMarketAuth", false);
    }

    public static void setHasMarketAuth(boolean hasMarketAuth) {
        setFlag("hasMarketAuth", hasMarketAuth);
    }

    public static boolean isShowDeptCanDragTip() {
        return getBoolPref(Me.get().id + "setShowDeptCanDrogTip", true);
    }

    public static void setShowDeptCanDragTip(boolean showDeptCanDragTip) {
        setFlag(Me.get().id + "setShowDeptCanDrogTip", showDeptCanDragTip);
    }

    public static String getWorkBenchHeadCase() {
        // The default "{}" gives callers text that parses as an empty JSON object when nothing is
        // stored.
        return getPrefs(currentTeamId).getString("work_bench_head_case", "{}");
    }

    public static void setWorkBenchHeadCase(final String str) {
        setStringPref("work_bench_head_case", str);
    }

    public static int getUpgradeType() {
        // The key is spelled "upgradleType", matching the write in applyDefaultConfig; changing
        // either spelling alone would break the link between them.
        return getIntPref("upgradleType");
    }

    public static String getHybridAppSp() {
        // Like the work-bench value, this defaults to "{}" so it always parses as a JSON object.
        return getPrefs(currentTeamId).getString("hybrid_app_sp", "{}");
    }

    public static void setHybridAppSp(final String json) {
        setStringPref("hybrid_app_sp", json);
    }

    public static boolean isSpWorkBenchUnreadCount() {
        return getPrefs(currentTeamId).getBoolean("sp_work_bench_unread_count", false);
    }

    public static void setWorkBenchUnreadCount(boolean workBenchUnreadCount) {
        setFlag("sp_work_bench_unread_count", workBenchUnreadCount);
    }

    public static boolean isVoiceAssistantWakeUp() {
        // Both the team flag and isCloudLab must hold. cloudLab defaults to 1, so only the stored
        // flag matters until the server sends cloudLab 0.
        if (getPrefs(currentTeamId).getBoolean("voice_assistant_wake_up", false) && isCloudLab()) {
            return true;
        } else {
            return false;
        }
    }

    public static void setVoiceAssistantWakeUp(boolean voiceAssistantWakeUp) {
        setFlag("voice_assistant_wake_up", voiceAssistantWakeUp);
    }

    public static boolean isVoiceTransferEnabled() {
        if (isCloudLab()) {
            // 旧的租户级设置迁移到 AppPrefs 后移除
            if (!AppPrefs.getInstance().contains("voice_transfer")) {
                // Only a legacy team int of 0 becomes true; any other stored int becomes false.
                // The value is then written to AppPrefs and removed from the team store, so this
                // branch runs only until AppPrefs holds the key.
                boolean value = getPrefs(currentTeamId).getInt("voice_transfer") == 0;
                AppPrefs.getInstance().putBoolean("voice_transfer", value);
                getPrefs(currentTeamId).remove("voice_transfer");
            }
            // After migration the value is app-wide: whichever team migrates first sets it for all
            // teams, and the default is true.
            return AppPrefs.getInstance().getBoolean("voice_transfer", true);
        }

        // When cloudLab is off, voice transfer reads as disabled whatever is stored.
        return false;
    }

    public static void setVoiceTransfer(boolean voiceTransfer) {
        // Writes to AppPrefs rather than the team store, so the setting applies to every team.
        // Once it is written, the migration branch above is never entered again.
        AppPrefs.getInstance().putBoolean("voice_transfer", voiceTransfer);
    }

    public static int getTeamOpenType() {
        return getIntPrefOrDefault("team_open_type", 0);
    }

    public static void setColorEggsActivity(boolean isColorEggsActivity) {
        setFlag("isOpenColorEggsActivity", isColorEggsActivity);
    }

    public static boolean isOpenColorEggsActivity() {
        return getPrefs(currentTeamId).getBoolean("isOpenColorEggsActivity", false);
    }

    /** 是否是 老账号 */
    public static boolean isLegacyCompatible() {
        // Returns a constant and reads no stored value; the same holds for the two methods below.
        return true;
    }

    /** 是否支持多租户 */
    public static boolean isMultiTenantEnabled() {
        return true;
    }

    /** 是否支持离线协作 */
    public static boolean isOfflineSupported() {
        return true;
    }

    public static KeyValueStore getPrefsStore() {
        // Exposes the current team's store, so callers writing through it share keys with the
        // accessors in this class.
        return getPrefs(currentTeamId);
    }

    public static KeyValueStore getPreferences() {
        // Delegates to getPrefsStore, so it also reflects whichever team was last touched.
        return getPrefsStore();
    }

    /** Chat backgrounds carry the watermark when the company or the team turned it on. */
    public static boolean isChatWaterMarkEnabled() {
        // The company flag is checked first; the team's custom-watermark flag is read only when
        // the company flag is false.
        return CompanyManager.getInstance().isWaterMarkEnabled() || isCustomWatermark();
    }

    /** Messages are pulled ahead into the cache (and marked synced). */
    public static boolean isMsgSyncEnabled() {
        // True only when prePullMsg is stored as exactly 1.
        return isPrePullMsg();
    }

    /** A chat opens at the first unread message unless the team opens lists at the newest. */
    public static boolean isUnreadLocateEnabled() {
        // A value of 0, which is also the default written by applyDefaultConfig, enables unread
        // locating; any other stored int turns it off.
        return getIntPrefOrDefault("msgListTypeNewest", 0) == 0;
    }

    /** Voice is recorded as PCM when it is also turned into text. */
    public static boolean useAltRecordMode() {
        // Inherits the cloudLab gate of isVoiceTransferEnabled and can trigger its one-time
        // migration.
        return isVoiceTransferEnabled();
    }

    /** Whether a clock-in photo is checked for a live face. */
    public static boolean getConfigValue() {
        // True only when enableFaceLiveness is stored as 1.
        return isEnableFaceLiveness();
    }

    public static String getOverseasNodeDomain() {
        String prefDomain = getString("overseasNodeDomain");

        if (TextUtils.isEmpty(prefDomain) || !prefDomain.startsWith("https://")) {
            return "";
        }
        if (prefDomain.endsWith("/")) {
            // Only one trailing slash is removed, so a value ending in two slashes keeps one.
            prefDomain = prefDomain.substring(0, prefDomain.length() - 1);
        } else {
            prefDomain = getString("overseasNodeDomain");
        }
        return prefDomain;
    }

    public static void setEditionType(final String editionType) {
        setStringPref("edition_type", editionType);
    }

    public static String getEditionType() {
        return getPrefs(currentTeamId).getString("edition_type", "");
    }

    public static String getFellowCacheEtag() {
        return getString("fellowCacheEtag");
    }

    public static void setFellowCacheEtag(final String etag) {
        setStringPref("fellowCacheEtag", etag);
    }

    public static String getShowNewSplash() {
        // Reads "isShowNewSplash", which is a separate key from "isNewSplash"; applyDefaultConfig
        // fills both from the same JSON field.
        return getPrefs(currentTeamId).getString("isShowNewSplash");
    }

    public static void setShowNewSplash(String showNewSplash) {
        getPrefs(currentTeamId).putString("isShowNewSplash", showNewSplash);
    }

    public static String getForceTopPubAcc() {
        return getString("forceTopPubAcc");
    }

    /** 强制置顶的公众号变化时清空 forceTopGroupId */
    public static void resetForceTopGroupId(String forceTopPubAcc) {
        // An empty incoming account returns early, so clearing the account never clears
        // forceTopGroupId.
        if (TextUtils.isEmpty(forceTopPubAcc)) {
            return;
        }
        String current = getForceTopPubAcc();
        // The comparison uses the account stored before this update. That is why
        // applyDefaultConfig calls this before overwriting "forceTopPubAcc"; in the other order
        // the two values would always match and no reset would happen.
        if (TextUtils.isEmpty(current) || !TextUtils.equals(current, forceTopPubAcc)) {
            getPrefs(currentTeamId).putString("forceTopGroupId", "");
        }
    }

    public static String getWithdrawDuration() {
        return getString("withdrawDuration");
    }

    public static String getEnterVerified() {
        return getString("enterVerified");
    }

    public static boolean isAppCenterType2() {
        // String flags count as on only for exactly "1"; the literal-first equals also works on a
        // null read.
        return "1".equals(getString("appcenterType2"));
    }

    public static boolean isAppCenterType3() {
        return "1".equals(getString("appcenterType3"));
    }


    /**
     * 检查周期4小时的公共数据
     */
    public static long getCommonAdsTimeEvery4Hours() {
       // Timestamp of the last 4-hourly refresh; 0 means none has been recorded.
       return getLongPrefOrDefault("CommonAdsLastUpdateTimeFromEvery4Hours", 0L);
    }
    public static void setCommonAdsTimeEvery4Hours(long nowTime) {
        setLongPref("CommonAdsLastUpdateTimeFromEvery4Hours",nowTime);
    }

    public static String getCommonAdsDataEveryDay() {
        // Holds whatever day string the caller stored; an unset key reads as "".
        return getPrefs(currentTeamId).getString("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    public static void setCommonAdsDataEveryDay(String today) {
        setStringPref("CommonAdsLastUpdateTimeFromEveryDay_1", today);
    }

    public static long getAppAdminChangeTime() {
        // The default of -1 separates a time that was never stored from a stored 0.
        return getLongPrefOrDefault("appadmin_change_updatetime", -1L);
    }

    public static void setAppAdminChangeTime(long time) {
        setLongPref("appadmin_change_updatetime", time);
    }

    public static void setAppUpdateTime(long appUpdateTime) {
        setLongPref("appUpdateTime", appUpdateTime);
    }

    public static void setWebViewRemoteDebug(boolean open) {
        setFlag("OpenWebViewRemoteDebug", open);
    }

    public static boolean isOpenWebViewRemoteDebug() {
        return getPrefs(currentTeamId).getBoolean("OpenWebViewRemoteDebug", false);
    }

    public static void setOpenNetWorkGroup(boolean openNetWorkGroup) {
        setFlag("OpenNetWorkGroup", openNetWorkGroup);
    }

    public static boolean isOpenNetWorkGroup() {
        return getPrefs(currentTeamId).getBoolean("OpenNetWorkGroup", false);
    }

    public static void setCheckinShowIntelligentSignTips(boolean showIntelligentSignTips) {
        setFlag("checkin_showIntelligentSignTips", showIntelligentSignTips);
    }

    public static void setMenuFileMd5(final String md5) {
        setStringPref(Me.get().id + "MenuFileMd5V3", md5);
    }

    public static boolean isXiaoYunAssistantGroup() {
        return getIntPrefOrDefault("XiaoYunAssistantGroup", 0) == 1;
    }

    public static int isOpenElbs() {
       // Returns the raw stored int, not a boolean; callers compare it themselves.
       return  getIntPref("isOpenElbs");
    }

  public static boolean isTakeScreenshotEnable() {
       return "1".equals(getString("takeScreenshotEnable"));
  }

    public static int getNewWorkflow() {
        return getIntPref("isNewWorkflow");
    }

  public static boolean hasSpecialAttention() {
    // A true feature config wins; otherwise the AppPrefs switch decides.
    return  FeatureConfigsManager.getInstance().getBoolean("specialAttention", false) || AppPrefs.isSpecialAttentionOpen();
  }
    public static boolean isTranslationEnable() {
        return getIntPrefOrDefault("isTranslationEnable", 0) == 1;
    }


    public static boolean isNewContactSelectedStyle()
    {
        return getIntPref("newContactSelectedStyle") == 1;
    }

    public static boolean isAddressCustomerEnabled() {
        // Any nonzero value counts as enabled, unlike most int flags here, which need exactly 1.
        return getIntPref("addressCustomerEnabled") != 0;
    }

    public static boolean isOpenMournGray() {
        return getIntPrefOrDefault("openMournGray", 0) == 1;
    }

    public static int getIntPref(String prefName) {
        // These generic accessors always use currentTeamId and never switch teams; switching
        // happens only through touchPrefs or clearPrefs.
        return getPrefs(currentTeamId).getInt(prefName);
    }

    public static String getString(String key) {
        return getPrefs(currentTeamId).getString(key);
    }

    /**
     * Returns a boxed Boolean; callers unbox it when they use it.
     */
    public static Boolean getBoolPref(String prefName, boolean defaultValue) {
        return getPrefs(currentTeamId).getBoolean(prefName, defaultValue);
    }
    public static Integer getIntPrefOrDefault(String prefName, int defaultValue) {
        // Boxed Integer results compare correctly with == 1 because the int literal forces
        // unboxing.
        return getPrefs(currentTeamId).getInt(prefName, defaultValue);
    }

    public static Long getLongPrefOrDefault(String prefName, long defaultValue) {
        return getPrefs(currentTeamId).getLong(prefName, defaultValue);
    }

    public static long getLongPref(String prefName) {
        return getPrefs(currentTeamId).getLong(prefName);
    }

    public static void setFlag(String prefName, boolean value) {
        // Each setter writes to the team that is current at call time, so touchPrefs must come
        // first when targeting another team.
        getPrefs(currentTeamId).putBoolean(prefName, value);
    }

    public static void setLongPref(String prefName, long value) {
         getPrefs(currentTeamId).putLong(prefName, value);
    }
    public static void setIntPref(String prefName, int value) {
        getPrefs(currentTeamId).putInt(prefName, value);
    }

    public static void setStringPref(String key, String value) {
        getPrefs(currentTeamId).putString(key, value);
    }

    public static boolean hasPref(String name) {
        // Presence test only; a key stored as false, 0 or "" still counts.
        return getPrefs(currentTeamId).contains(name);
    }

    public static boolean isSecretOrg()
    {
        return "1".equals(getString("secretOrg"));
    }

    public static boolean isFlutterFileDetail() {
        return getIntPrefOrDefault("isFlutterFileDetail", 0) == 1;
    }



    public static boolean isColleagueNewSync() {
        return getIntPrefOrDefault("colleagueNewSync", 0) == 1;
    }

    public static boolean isEnableFaceLiveness() {
        return getIntPrefOrDefault("enableFaceLiveness", 0) == 1;
    }

    public static boolean isPerfectCancellation() {
        return getIntPrefOrDefault("perfectCancellation", 0) == 1;
    }

    public static boolean isMsgEdit() {
        return getIntPrefOrDefault("msgEdit", 0) == 1;
    }

    public static boolean isCloudLab() {
        // Defaults to 1, so cloud-lab features are on until the server sends 0; openTBS below
        // behaves the same way.
        return getIntPrefOrDefault("cloudLab", 1) == 1;
    }

    public static boolean isAutoUploadLog() {
        return getIntPref("autoUploadLog") == 1;
    }

    public static boolean isUserInfoMedalNewPosition() {
        return 1 == getIntPref("userInfoMedalNewPosition");
    }

    public static boolean isPrePullMsg() {
        return 1 == getIntPref("prePullMsg");
    }

    public static boolean isFilePreview () {
        return getIntPrefOrDefault("filePreview", 0) == 1;
    }

    public static boolean isOpenHrSyncOver() {
        return 1 == getIntPrefOrDefault("isOpenHrSyncOver", 0);
    }

    public static boolean isOpenTbs() {
        return getIntPrefOrDefault("openTBS", 1) == 1;
    }

    public static boolean isEnableAI () {
        return getIntPrefOrDefault("enableAI", 0) == 1;
    }

    private static void putStringOrDefault(String key, String defaultValue, JSONObject json) throws Exception {
        // A key absent from json stores defaultValue; a present key stores its value converted to
        // a string.
        setStringPref(key, json.optString(key, defaultValue));
    }

    private static void putIntOrDefault(String key, int defaultValue, JSONObject json) throws Exception {
        // Missing or non-numeric values store defaultValue.
        setIntPref(key, json.optInt(key, defaultValue));
    }

    private static void putJsonOrDefault(String key, String defaultValue, JSONObject json) throws Exception {
        // optJSONObject yields null unless the value is a JSON object, so a missing key, a string
        // or an array all store defaultValue instead.
        JSONObject jsonObject = json.optJSONObject(key);
        String jsonValue = defaultValue;

        if (jsonObject != null) {
            jsonValue = jsonObject.toString();
        }

        setStringPref(key, jsonValue);
    }

    public static void applyDefaultConfig(JSONObject json) throws Exception {
        // A null object is ignored and all previous values are kept.
        if (null == json) {
            return;
        }
        // Every listed key is overwritten, so a key that is absent from json resets to its default
        // rather than keeping its old value. Everything goes to the current team's store, so the
        // target team must be touched first.
        putStringOrDefault("V8_CRM_UserExtId", null, json);
        putStringOrDefault("invitation", "1", json);
        putStringOrDefault("isInviteApprove", "1", json);
        putStringOrDefault("contactStyle", "A", json);
        putStringOrDefault("enterVerified", "0", json);
        putStringOrDefault("takeScreenshotEnable", "0", json);
        putStringOrDefault("appcenterType3", "0", json);
        putStringOrDefault("appcenterType2", "0", json);
        putStringOrDefault("appTabName", "", json);
        putStringOrDefault("tribeAppType", "0", json);
        putIntOrDefault("isShowColleagueTab", 0, json);
        putIntOrDefault("isShowAnonymousSpace", 0, json);
        putStringOrDefault("withdrawDuration", "", json);
        putIntOrDefault("upgradleType", 0, json);
        putIntOrDefault("showCamcard", 0, json);
        putStringOrDefault("secretOrg", "0", json);
        putStringOrDefault("isNewSplash", "0", json);
        putStringOrDefault("OrganizationalStructureSort", "0", json);
        // Mirrors the same JSON field into "isShowNewSplash", which getShowNewSplash reads.
        setShowNewSplash(json.optString("isNewSplash", "0"));
        putStringOrDefault("multiLanguageEnable", "0", json);
        putStringOrDefault("showDeptGroup", "0", json);
        // This must run before the next line stores the new forceTopPubAcc, so that the comparison
        // still sees the old account.
        resetForceTopGroupId(json.optString("forceTopPubAcc"));
        putStringOrDefault("forceTopPubAcc", "", json);
        putIntOrDefault("addressCustomerEnabled", 0, json);
        putIntOrDefault("isLocationReporting", 1, json);
        putIntOrDefault("cloudLab", 1, json);
        putIntOrDefault("company_value_guidance", 0, json);
        putIntOrDefault("autoUploadLog", 0, json);
        putIntOrDefault("prePullMsg", 0, json);
        putIntOrDefault("useMars", 1, json);
        putIntOrDefault("takePhotoType", 1, json);
        putIntOrDefault("newContactSelectedStyle", 0, json);
        putStringOrDefault("allowHidePhoneUserCall", "0", json);
        putIntOrDefault("userInfoMedalNewPosition", 0, json);
        putIntOrDefault("filePreview", 0, json);
        putIntOrDefault("isOpenHrSyncOver", 0, json);
        putIntOrDefault("attendancenew", 0, json);
        putIntOrDefault("enableDelSignRecord", 0, json);
        putIntOrDefault("isOpenElbs", 0, json);
        putIntOrDefault("isTranslationEnable", 0, json);
        putIntOrDefault("h5InputAccept", 1, json);
        putIntOrDefault("isNewWorkflow", 0, json);
        putIntOrDefault("msgListTypeNewest", 0, json);
        putIntOrDefault("XiaoYunAssistantGroup", 0, json);
        putStringOrDefault("overseasNodeDomain", "", json);
        putIntOrDefault("isFlutterAbout", 0, json);
        putIntOrDefault("isFlutterFileDetail", 0, json);
        putIntOrDefault("enableFaceLiveness", 0, json);
        putIntOrDefault("oldSignVisibleCanClock", 0, json);
        putIntOrDefault("perfectCancellation", 0, json);
        putIntOrDefault("msgEdit", 0, json);
        putIntOrDefault("http_dns_strategy", 1, json);
        putIntOrDefault("colleagueNewSync", 0, json);
        putIntOrDefault("openMournGray", 0, json);
        putIntOrDefault("openTBS", 1, json);
        putIntOrDefault("enableAI", 0, json);

        // Hands the same JSON object to ColorEggsConfig.update after the team keys are written.
        ColorEggsConfig.update(json);
        // withdrawDuration is also pushed into AppConfig, in addition to being stored in the team
        // store above.
        AppConfig.setWithdrawDuration(json.optString("withdrawDuration"));
        // Nested objects are kept as JSON text, with "{}" when they are absent or not objects.
        putJsonOrDefault("domains", "{}", json);
        putJsonOrDefault("hybrid", "{}", json);


    }
}
