package com.galvonex.utils.helper;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;

import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * Download addresses of files kept by the file service, under the base URL.
 */
public class YzjRemoteUrlAssembler {

    /**
     * The size asked for: the stored file, or an image scaled down (big, 260 wide).
     */
    public enum DownloadType {
        NONE, BIG, W260
    }

    /**
     * For example fileId "f1", BIG, bizKey "xuntong" gives
     * {base}/docrest/file/downloadfile/f1?bizkey=xuntong&type=big.
     */
    public static String getDownloadUrl(String fileId, DownloadType type, String bizKey) {
        HttpUrl.Builder url = HttpUrl.get(UrlUtils.getFullUrl("/docrest/file/downloadfile")).newBuilder()
                .addPathSegment(fileId == null ? "" : fileId);
        if (!TextUtils.isEmpty(bizKey)) {
            url.addQueryParameter("bizkey", bizKey);
        }
        if (type != null && type != DownloadType.NONE) {
            url.addQueryParameter("type", type.name().toLowerCase(Locale.US));
        }
        return url.build().toString();
    }

    public static String buildDownloadUrl(String fileId, DownloadType type, String bizKey) {
        return getDownloadUrl(fileId, type, bizKey);
    }

    public static String assembleUrl(String fileId, DownloadType type, String bizKey) {
        return getDownloadUrl(fileId, type, bizKey);
    }
}
