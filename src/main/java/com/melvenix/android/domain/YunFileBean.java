/*
 * Describes the cloud-disk folder a file comes from; only the package-private fromJson sets the
 * fields, and the public side only reads them.
 */
package com.melvenix.android.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The cloud-disk folder a shared file comes from.
 */
public class YunFileBean implements Serializable {

    private String url;
    private String folder_name;
    private String owner_name;

    /**
     * Returns null for a null object, so callers must check it; a missing key leaves that one
     * field null.
     */
    static YunFileBean fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        YunFileBean bean = new YunFileBean();
        bean.url = json.optString("url", null);
        bean.folder_name = json.optString("folder_name", null);
        bean.owner_name = json.optString("owner_name", null);
        return bean;
    }

    public String getUrl() {
        return url;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getOwner_name() {
        return owner_name;
    }
}
