package com.galvonex.filemanager.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.KdFileInfo;

import java.io.Serializable;

/**
 * The record of one downloaded file: where it came from (source, a key built by the generate*
 * methods), its original and on-disk names, size and download time. Records sort newest first.
 */
public class YzjStorageData implements Serializable, Comparable<YzjStorageData> {

    public String fileKey;
    public String source;
    public String sourceName;
    public String fileName;
    public String displayName;
    public String fileExt;
    public long fileSize;
    public long downloadTime;

    public static String generateFileIdSource(String fileId) {
        return "fileId:" + fileId;
    }

    public static String generateThirdNoFileIdSource(String downloadUrl) {
        return "url:" + downloadUrl;
    }

    /** A file with an id is keyed by its id, else by its download address, else by its name. */
    public static String generateCommFileSource(KdFileInfo fileInfo) {
        if (!TextUtils.isEmpty(fileInfo.getFileId())) {
            return generateFileIdSource(fileInfo.getFileId());
        }
        if (!TextUtils.isEmpty(fileInfo.getNoFileIdDownloadUrl())) {
            return generateThirdNoFileIdSource(fileInfo.getNoFileIdDownloadUrl());
        }
        return "name:" + fileInfo.getDownloadFileNameCompat();
    }

    @Override
    public int compareTo(@NonNull YzjStorageData o) {
        return Long.compare(o.downloadTime, downloadTime);
    }

    @NonNull
    @Override
    public String toString() {
        return "YzjStorageData{fileKey=" + fileKey + ", source=" + source + ", displayName="
                + displayName + ", fileSize=" + fileSize + ", downloadTime=" + downloadTime + "}";
    }
}
