/*
 * A mutable holder filled one field at a time through its setters, with nothing checking that the
 * names agree with the ResolveInfo or the intent. Every field is null until its setter is called.
 */
package com.galvonex.filemanager.bean;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

/**
 * One app that can take a file: its activity, names and the intent that starts it.
 */
public class FileIntentMetaData {

    private ResolveInfo resolveInfo;
    private String pkgName;
    private String clsName;
    private String appName;
    private String labelName;
    /**
     * The stored intent is whatever reference the caller set, so the caller decides its action,
     * data and target.
     */
    private Intent intent;

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out resolveInfo and intent and prints only the four name strings, each shown as
        // null when unset.
        return "FileIntentMetaData{pkg=" + pkgName + ", cls=" + clsName + ", app=" + appName + ", label=" + labelName + "}";
    }
}
