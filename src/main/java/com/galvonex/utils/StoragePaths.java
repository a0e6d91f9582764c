package com.galvonex.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.Me;
import base.AppContext;
import storage.StorageDirs;
import store.LocalUserStore;

import java.io.File;

/**
 * Utility class for consolidated storage path management
 * Provides centralized path resolution for all app features
 */
public class StoragePaths {

    // ========== User-specific Storage ==========

    /**
     * Models storage paths under user directory
     */
    private static class UserDirs {

        /**
         * Get user root directory
         */
        public static File getUserDir(String subDir) {
            // Resolution order is the Me ids, then the stored "xt_openId"/"open_eid" pair, then
            // the bare root. A pair is used only when both values are non-empty.
            Me me = Me.get();
            String xt = LocalUserStore.getInstance().getString("xt_openId");
            String em = LocalUserStore.getInstance().getString("open_eid");

            File base;
            if (me != null && !TextUtils.isEmpty(me.openId) && !TextUtils.isEmpty(me.open_eid)) {
                // Normal case: use Me object
                File dataDir = StorageDirs.getUserStorageDir(AppContext.getContext());
                // Layout is root/openId/open_eid. For example, openId "a", eid "b" and subDir
                // "image" give root/a/b/image.
                base = new File(new File(dataDir, me.openId), me.open_eid);
            } else {
                if (!TextUtils.isEmpty(em) && !TextUtils.isEmpty(xt)) {
                    // Fallback case: use local storage
                    File dataDir = StorageDirs.getUserStorageDir(AppContext.getContext());
                    base = new File(new File(dataDir, xt), em);
                } else {
                    // No user ids known: use root directory directly
                    base = StorageDirs.getUserStorageDir(AppContext.getContext());
                }
            }

            // Append sub directory if specified
            if (!TextUtils.isEmpty(subDir)) {
                base = new File(base, subDir);
            }

            // Created on every call. The mkdirs result is ignored, so the path is returned even if
            // creation failed.
            ensureDirectory(base);
            return base;
        }

    }

    // ========== App-level Storage ==========

    /**
     * General data storage paths (files, databases, etc.)
     */
    private static class SharedDirs {

        /**
         * Get data directory
         */
        public static File getDataDir(String subDir) {
            // Same resolution order as getUserDir, but under the data storage root.
            Me me = Me.get();
            String xt = LocalUserStore.getInstance().getString("xt_openId");
            String em = LocalUserStore.getInstance().getString("open_eid");

            File base;
            if (me != null && !TextUtils.isEmpty(me.openId) && !TextUtils.isEmpty(me.open_eid)) {
                // Normal case: use Me object
                File cacheDir = StorageDirs.getDataStorageDir(AppContext.getContext());
                base = new File(new File(cacheDir, me.openId), me.open_eid);
            } else {
                if (!TextUtils.isEmpty(em) && !TextUtils.isEmpty(xt)) {
                    // Fallback case: use local storage
                    File cacheDir = StorageDirs.getDataStorageDir(AppContext.getContext());
                    base = new File(new File(cacheDir, xt), em);
                } else {
                    // No user ids known: use root directory directly
                    base = StorageDirs.getDataStorageDir(AppContext.getContext());
                }
            }

            // Append sub directory if specified
            if (!TextUtils.isEmpty(subDir)) {
                base = new File(base, subDir);
            }

            ensureDirectory(base);
            return base;
        }

        /**
         * Get cache directory
         */
        public static File getCacheDir(String sub, boolean external) {
            File dir = new File(StorageDirs.getCacheRoot(AppContext.getContext(), external), sub);
            if (external) {
                ensureDirectory(dir);
            }
            return dir;
        }

        /**
         * Get files directory
         */
        public static File getFilesDir(String sub, boolean external) {
            File dir = new File(StorageDirs.getFilesRoot(AppContext.getContext(), external), sub);
            if (external) {
                ensureDirectory(dir);
            }
            return dir;
        }
    }

    // ========== Feature-specific Paths ==========

    /**
     * Get image webview storage path
     */
    public static String getImageWebviewPath(String imageid) {
        File dir = new File(SharedDirs.getDataDir("image"), "webview");
        // An empty id maps to "unknown", so all id-less calls share one folder.
        File subDir = new File(dir, TextUtils.isEmpty(imageid) ? "unknown" : imageid);
        ensureDirectory(subDir);
        return withTrailingSeparator(subDir.getAbsolutePath());
    }

    /**
     * Get user image webview storage path
     */
    public static String getUserImageWebviewPath(String imageid) {
        File dir = new File(UserDirs.getUserDir("image"), "webview");
        File subDir = new File(dir, TextUtils.isEmpty(imageid) ? "unknown" : imageid);
        ensureDirectory(subDir);
        return withTrailingSeparator(subDir.getAbsolutePath());
    }

    /**
     * Get audio webview storage path
     */
    public static String getAudioWebviewPath(String audioid) {
        File dir = new File(SharedDirs.getDataDir("audio"), "webview");
        File subDir = new File(dir, TextUtils.isEmpty(audioid) ? "unknown" : audioid);
        ensureDirectory(subDir);
        return withTrailingSeparator(subDir.getAbsolutePath());
    }

    /**
     * Get user audio webview storage path
     */
    public static String getUserAudioWebviewPath(String audioid) {
        File dir = new File(UserDirs.getUserDir("audio"), "webview");
        File subDir = new File(dir, TextUtils.isEmpty(audioid) ? "unknown" : audioid);
        ensureDirectory(subDir);
        return withTrailingSeparator(subDir.getAbsolutePath());
    }

    /**
     * Get video webview storage path
     */
    public static String getVideoWebviewPath(String videoid) {
        File dir = new File(SharedDirs.getDataDir("video"), "webview");
        File subDir = new File(dir, TextUtils.isEmpty(videoid) ? "unknown" : videoid);
        ensureDirectory(subDir);
        return withTrailingSeparator(subDir.getAbsolutePath());
    }

    /**
     * Get user video webview storage path
     */
    public static String getUserVideoWebviewPath(String videoid) {
        File dir = new File(UserDirs.getUserDir("video"), "webview");
        File subDir = new File(dir, TextUtils.isEmpty(videoid) ? "unknown" : videoid);
        ensureDirectory(subDir);
        return withTrailingSeparator(subDir.getAbsolutePath());
    }

    /**
     * Get audio message local storage path
     */
    public static String getAudioLocalMsgPath() {
        // Ends in image-independent audio/local/msg under the data dir, so it follows the same
        // per-user ids as getDataDir.
        File dir = new File(new File(SharedDirs.getDataDir("audio"), "local"), "msg");
        ensureDirectory(dir);
        return withTrailingSeparator(dir.getAbsolutePath());
    }



    /**
     * Get image message local storage path
     */
    public static String getImageLocalMsgPath() {
        File dir = new File(new File(SharedDirs.getDataDir("image"), "local"), "msg");
        ensureDirectory(dir);
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    /**
     * Get user image message local storage path
     */
    public static String getUserImageLocalMsgPath() {
        File dir = new File(new File(UserDirs.getUserDir("image"), "local"), "msg");
        ensureDirectory(dir);
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    /**
     * Get video message local storage path
     */
    public static String getVideoLocalMsgPath() {
        File dir = new File(new File(SharedDirs.getDataDir("video"), "local"), "msg");
        ensureDirectory(dir);
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    /**
     * Get user video message local storage path
     */
    public static String getUserVideoLocalMsgPath() {
        File dir = new File(new File(UserDirs.getUserDir("video"), "local"), "msg");
        ensureDirectory(dir);
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    /**
     * Get user image check-in path
     */
    public static String getUserCheckinPath() {
        // The leading dot keeps this folder under image/local but apart from the msg folder beside
        // it.
        File dir = new File(new File(UserDirs.getUserDir("image"), "local"), ".checkin");
        ensureDirectory(dir);
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    /**
     * Get file local storage path
     */
    public static String getFileLocalPath() {
        File dataDir = SharedDirs.getDataDir("file");
        File localDir = new File(dataDir, "local");
        ensureDirectory(localDir);
        return withTrailingSeparator(localDir.getAbsolutePath());
    }

    /**
     * Get user image local storage path
     */
    public static String getUserImageLocalPath() {
        File dataDir = UserDirs.getUserDir("image");
        File localDir = new File(dataDir, "local");
        ensureDirectory(localDir);
        return withTrailingSeparator(localDir.getAbsolutePath());
    }

    /**
     * Get user video local storage path
     */
    public static String getUserVideoLocalPath() {
        File dataDir = UserDirs.getUserDir("video");
        File localDir = new File(dataDir, "local");
        ensureDirectory(localDir);
        return withTrailingSeparator(localDir.getAbsolutePath());
    }

    /**
     * Get user file download path
     */
    public static String getFileDownloadPath() {
        File dataDir = UserDirs.getUserDir("file");
        File downloadDir = new File(dataDir, "download");
        ensureDirectory(downloadDir);
        return withTrailingSeparator(downloadDir.getAbsolutePath());
    }

    /**
     * Get MiniApp storage path
     */
    public static String getMiniAppPath() {
        File miniappDir = StorageDirs.getSubDir(AppContext.getContext(), "miniapp", true);
        return withTrailingSeparator(miniappDir.getAbsolutePath());
    }

    /**
     * Get voice record save path
     */
    public static String getVoiceMeetingRecordPath() {
        File voicemeetingRecord = StorageDirs.getStorageSubDir(AppContext.getContext(), "voiceMeetingRecord");
        // Wraps the same path again; ensureDirectory then creates it.
        File configDir = new File(voicemeetingRecord.getAbsolutePath());
        ensureDirectory(configDir);
        return withTrailingSeparator(configDir.getAbsolutePath());
    }


    /**
     * Get update app storage path
     */
    public static String getUpdateAppPath() {
        File updateDir = SharedDirs.getCacheDir("updateApp", true);
        return withTrailingSeparator(updateDir.getAbsolutePath());
    }

    /**
     * Get user default storage path
     */
    public static String getUserDefaultPath() {
        // A null subDir returns the resolved base itself.
        File dataDir = SharedDirs.getDataDir(null);
        return withTrailingSeparator(dataDir.getAbsolutePath());
    }

    /**
     * Get user root directory
     */
    public static String getUserRootDirectory() {
        File userDir = UserDirs.getUserDir(null);
        return withTrailingSeparator(userDir.getAbsolutePath());
    }

    /**
     * Get user web task storage path
     */
    public static String getWebTaskPath() {
        File webTaskDir = UserDirs.getUserDir("webTask");
        return withTrailingSeparator(webTaskDir.getAbsolutePath());
    }

    /**
     * Where the snapshots of floating web tasks are kept.
     */
    public static String getWebSnapshotPath() {
        File dir = new File(getWebTaskPath(), "snapshot");
        dir.mkdirs();
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    /**
     * Get light app database path
     */
    public static String getLightAppDatabasePath() {
        // Appends "database" with no trailing separator, unlike the other getters, and does not
        // create that folder.
        return withTrailingSeparator(getLightAppPath()) + "database";
    }

    /**
     * Get light app storage path
     */
    public static String getLightAppPath() {
        // The folder is created, but the result has no trailing separator. getLightAppDatabasePath
        // relies on adding one itself.
        return SharedDirs.getDataDir("lightapp").getAbsolutePath();
    }

    /**
     * Get home menu storage path
     */
    public static String getHomeMenuPath() {
        File homeMenuDir = StorageDirs.getSubDir(AppContext.getContext(), "homeMenu", false);
        return withTrailingSeparator(homeMenuDir.getAbsolutePath());
    }

    /**
     * Get ads storage path
     */
    public static String getAdsPath() {
        File adsDir = SharedDirs.getCacheDir("ads", true);
        return withTrailingSeparator(adsDir.getAbsolutePath());
    }

    /**
     * Get glide cache path
     */
    public static String getGlidePath() {
        File glideDir = SharedDirs.getCacheDir("glide", false);
        return withTrailingSeparator(glideDir.getAbsolutePath());
    }

    /**
     * Get image storage path
     */
    public static String getImagePath() {
        File imageDir = SharedDirs.getDataDir("image");
        return withTrailingSeparator(imageDir.getAbsolutePath());
    }

    /**
     * Get web view image cache path
     */
    public static String getWebViewImageCachePath() {
        File cacheDir = SharedDirs.getDataDir("WebViewImageCache");
        return withTrailingSeparator(cacheDir.getAbsolutePath());
    }

    /**
     * Get attachment storage path
     */
    @Deprecated
    public static String getLegacyAttachmentPath() {
        // The legacy getters all use internal cache roots, so none of them creates its folder.
        File attachDir = SharedDirs.getCacheDir("Attachment", false);
        return withTrailingSeparator(attachDir.getAbsolutePath());
    }

    /**
     * Get web view image cache path (legacy)
     */
    @Deprecated
    public static String getLegacyWebViewImageCachePath() {
        File cacheDir = SharedDirs.getCacheDir("WebViewImageCache", false);
        return withTrailingSeparator(cacheDir.getAbsolutePath());
    }

    /**
     * Get images storage path (legacy)
     */
    @Deprecated
    public static String getLegacyImagesPath() {
        File imagesDir = SharedDirs.getCacheDir("Images", false);
        return withTrailingSeparator(imagesDir.getAbsolutePath());
    }

    /**
     * Get kd_emp storage path (legacy)
     */
    @Deprecated
    public static String getLegacyKdEmpPath() {
        File kdempDir = SharedDirs.getCacheDir("kd_emp", false);
        return withTrailingSeparator(kdempDir.getAbsolutePath());
    }

    /**
     * Get local file storage path (legacy)
     */
    @Deprecated
    public static String getLegacyUserLocalFilePath() {
        File localFileDir = StorageDirs.getSubDir(AppContext.getContext(), "LocalFile", false);
        return withTrailingSeparator(localFileDir.getAbsolutePath());
    }

    /**
     * Get local file cache path (legacy)
     */
    @Deprecated
    public static String getLegacyLocalFilePath() {
        File localFileDir = SharedDirs.getCacheDir("LocalFile", false);
        return withTrailingSeparator(localFileDir.getAbsolutePath());
    }

    /**
     * Get media storage path (legacy)
     */
    @Deprecated
    public static String getLegacyMediaPath() {
        File mediaDir = SharedDirs.getCacheDir("media", false);
        return withTrailingSeparator(mediaDir.getAbsolutePath());
    }

    /**
     * Get video compression path (legacy)
     */
    @Deprecated
    public static String getLegacyVideoCompressPath() {
        File videoCompressDir = SharedDirs.getCacheDir("videoCompress", false);
        return withTrailingSeparator(videoCompressDir.getAbsolutePath());
    }

    /**
     * Uses the external files root, so the folder is created before returning.
     */
    static String getCachedSubPath(String sub) {
        File dir = SharedDirs.getFilesDir(sub, true);
        return withTrailingSeparator(dir.getAbsolutePath());
    }

    // ========== Utility Methods ==========

    /**
     * Get KD file path
     */
    public static String getKdFilePath(boolean isGroup, String groupId, KdFileInfo info) {
        return FileNameUtils.getFilePath(isGroup, groupId, info);
    }

    /**
     * Get KD file cache path
     */
    public static String getKdFileCachePath(boolean isGroup, String groupId, KdFileInfo info) {
        return FileNameUtils.getFileCachePath(isGroup, groupId, info);
    }

    /**
     * Ensure directory exists
     */
    private static void ensureDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Add trailing separator to path
     */
    private static String withTrailingSeparator(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String sep = File.separator;
        return path.endsWith(sep) ? path : path + sep;
    }

    /**
     * Get external data directory (Android/data/package)
     */
    public static File getExternalDataDir() {
        File androidDir = new File(Environment.getExternalStorageDirectory(), "Android");
        File dataDir = new File(androidDir, "data");
        return new File(dataDir, AppContext.getContext().getPackageName());
    }

    /**
     * Get package data directory (/data/data/package)
     */
    public static File getPackageDataDir() {
        // Uses a fixed "/data/data/" prefix rather than asking the context, and does not create
        // the folder.
        return new File("/data/data/", AppContext.getContext().getPackageName());
    }

    /**
     * Get package data path (/data/data/package/)
     */
    public static String getPackageDataPath() {
        return withTrailingSeparator(getPackageDataDir().getAbsolutePath());
    }

    @Deprecated
    public static String getLegacyEmpPath() {
        return getLegacyKdEmpPath();
    }

    public static String getImageDir() {
        return getImagePath();
    }

    /**
     * Get temporary file path: files kept only while in use
     */
    public static String getTempDirPath() {
        File tempDir = SharedDirs.getCacheDir("temp", false);
        ensureDirectory(tempDir);
        return withTrailingSeparator(tempDir.getAbsolutePath());
    }
}
