/*
 * Serializable holder of a file's details, a flag for whether downloading it is disabled, and an
 * int marking where it is used, built through getDefault or withParams; getDocFileType separately
 * sorts a file into one of the three TYPE_ constants.
 */
package com.melvenix.android.config;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;

import java.io.Serializable;

import app.util2.StringUtils;

public class ShareFileConfig implements Serializable {
    public static final int TYPE_YZJ = 1;
    public static final int TYPE_YUN_PAN = 2;
    public static final int TYPE_THIRD = 3;
    private KdFileInfo mKdFileInfo;//文件详情
    private boolean mDownloadDisabled; //是否禁止下载
    private int mSourceFrom;//业务使用处

    /**
     * The file info stays null here and must be set with setKdFileInfo when one is needed.
     */
    public static ShareFileConfig getDefault() {
        ShareFileConfig config = new ShareFileConfig();
        config.setDownloadDisabled(false);
        config.setSourceFrom(0);
        return config;
    }

    /**
     * Checks run in order: a non-empty tpFileId or isYunFile gives TYPE_YUN_PAN even when fileId
     * is also set; otherwise a non-empty fileId gives TYPE_YZJ; a null info or neither id gives
     * TYPE_THIRD.
     */
    public static int getDocFileType(KdFileInfo kdFileInfo) {
        int type = TYPE_THIRD;
        if(kdFileInfo!=null) {
            if (!StringUtils.isEmpty(kdFileInfo.getTpFileId()) || kdFileInfo.isYunFile()) {
                type = TYPE_YUN_PAN;
            } else if (!TextUtils.isEmpty(kdFileInfo.getFileId())) {
                type = TYPE_YZJ;
            }
        }
        return type;
    }

    public static ShareFileConfig withParams(boolean mDownloadDisabled, KdFileInfo info, int sourceFrom) {
        ShareFileConfig config = new ShareFileConfig();
        config.setKdFileInfo(info);
        config.setDownloadDisabled(mDownloadDisabled);
        config.setSourceFrom(sourceFrom);

        return config;
    }

    public static boolean isShowSaveCloudDisk() {
        return false;
    }


    public KdFileInfo getKdFileInfo() {
        return mKdFileInfo;
    }

    public int getSourceFrom() {
        return mSourceFrom;
    }

    /**
     * The field stores the negation, so its default of false means downloads are allowed.
     */
    public boolean isDownloadAllowed() {
        return !mDownloadDisabled;
    }

    public void setDownloadDisabled(boolean mDownloadDisabled) {
        this.mDownloadDisabled = mDownloadDisabled;
    }

    public void setKdFileInfo(KdFileInfo mKdFileInfo) {
        this.mKdFileInfo = mKdFileInfo;
    }

    public void setSourceFrom(int mSourceFrom) {
        this.mSourceFrom = mSourceFrom;
    }
}
