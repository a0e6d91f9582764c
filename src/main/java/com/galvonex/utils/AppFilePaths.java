package com.galvonex.utils;

/**
 * The app's file locations: {@link StoragePaths} under the names the file, camera and check-in
 * screens use.
 */
public class AppFilePaths extends StoragePaths {

    /**
     * Where downloaded files are kept, and where outside editors save them back.
     */
    public static String getSavePath() {
        return getFileDownloadPath();
    }

    /**
     * The folder of one file's downloads, by file id.
     */
    public static String getFileCacheDir(String fileId) {
        return getFileDownloadPath() + fileId;
    }

    public static String getLegacyFileDir() {
        return getLegacyLocalFilePath();
    }

    public static String getGroupFileDir() {
        return getFileLocalPath();
    }

    /**
     * Check-in photos, with their watermarked copies.
     */
    public static String getPhotoDir() {
        return getUserCheckinPath();
    }

    /**
     * Where chat photos from the camera are written; the chat reads them back from the local
     * message image folder, so this is that folder.
     */
    public static String getCameraDir() {
        return getImageLocalMsgPath();
    }
}
