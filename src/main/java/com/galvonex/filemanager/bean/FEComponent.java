package com.galvonex.filemanager.bean;

import android.content.ComponentName;

import java.io.Serializable;

/**
 * An outside app's activity chosen as the default for a file type, kept with the app's name.
 */
public class FEComponent implements Serializable {

    public String pkgName;
    public String clsName;
    public String appName;

    public FEComponent() {
    }

    public FEComponent(String pkgName, String clsName, String appName) {
        this.pkgName = pkgName;
        this.clsName = clsName;
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public ComponentName getComponentName() {
        return pkgName == null || clsName == null ? null : new ComponentName(pkgName, clsName);
    }
}
