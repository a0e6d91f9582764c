/*
 * A plain holder whose fields are set mostly through the nested Builder; only url and
 * originalCloudhubUrl also have setters on the object itself. create hands back the builder's own
 * instance, so builder calls made after create still change that object.
 */
package com.galvonex.web.miniapp;

import java.io.Serializable;

/**
 * A mini app page to open: the app, the page url and how it is presented. Stored as JSON with a
 * floating web task.
 */
public class MiniAppParams implements Serializable {

    private String appId;
    private String url;
    /**
     * No builder method or setter in this class sets the title.
     */
    private String title;
    private String source;
    private String userInfo;
    private String animationType;
    /**
     * Defaults to 0, a full page, when the builder's mobileMode is never called.
     */
    private int mobileMode;
    private String scheme;
    private String originalCloudhubUrl;

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public String getAnimationType() {
        return animationType;
    }

    /**
     * 1 shows the page as a drawer, 0 as a full page.
     */
    public int getMobileMode() {
        return mobileMode;
    }

    public String getScheme() {
        return scheme;
    }

    public String getOriginalCloudhubUrl() {
        return originalCloudhubUrl;
    }

    public void setOriginalCloudhubUrl(String originalCloudhubUrl) {
        this.originalCloudhubUrl = originalCloudhubUrl;
    }

    public static class Builder {
        /**
         * One instance per builder, filled in place by each call.
         */
        private final MiniAppParams params = new MiniAppParams();

        public Builder appId(String appId) {
            params.appId = appId;
            return this;
        }

        /**
         * setAppId and setUrl only forward to appId and url.
         */
        public Builder setAppId(String appId) {
            return appId(appId);
        }

        public Builder url(String url) {
            params.url = url;
            return this;
        }

        public Builder setUrl(String url) {
            return url(url);
        }

        public Builder source(String source) {
            params.source = source;
            return this;
        }

        public Builder setUserInfo(String userInfo) {
            params.userInfo = userInfo;
            return this;
        }

        public Builder animationType(String animationType) {
            params.animationType = animationType;
            return this;
        }

        public Builder mobileMode(int mobileMode) {
            params.mobileMode = mobileMode;
            return this;
        }

        public Builder scheme(String scheme) {
            params.scheme = scheme;
            return this;
        }

        /**
         * Returns the same object each time, so two create calls on one builder give one shared
         * instance.
         */
        public MiniAppParams create() {
            return params;
        }
    }
}
