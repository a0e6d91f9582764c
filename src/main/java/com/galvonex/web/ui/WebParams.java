/*
 * Holds the settings one web screen is opened with, filled in through the nested Builder and read
 * back through getters. Defaults matter here: style starts at -1, and shareable, showMenu,
 * showCloseButton and canRelayOrShare start true, so a builder that never touches them leaves them
 * on. msgItem and group are transient, and generateTaskUid derives a repeatable key from appId,
 * url and urlParams.
 */
package com.galvonex.web.ui;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What a web screen shows: a url, or a light app (appId) with extra url parameters, and how the
 * screen around it behaves. Stored as JSON with a floating web task, so the message and group a
 * page was opened from are not kept.
 */
public class WebParams implements Serializable {

    private String appId;
    private String url;
    private String urlParams;
    private String title;
    private String originalCloudhubUrl;
    private String uid;
    private int type;
    /**
     * -1 stands for "no style given"; only the builder's style() changes it, because the field is
     * private and has no setter.
     */
    private int style = -1;
    private int webCore;
    private boolean disableYzjUserAgent;
    /**
     * These four flags start true, so callers switch them off by passing false to the builder
     * rather than switching them on.
     */
    private boolean shareable = true;
    private boolean showMenu = true;
    private boolean showCloseButton = true;
    private boolean fixedTitle;
    private boolean canRelayOrShare = true;
    private long lastTime;
    /**
     * Transient, so Java serialization leaves msgItem and group null on the copy read back; code
     * using a restored instance must allow for null here.
     */
    private transient Object msgItem;
    private transient Object group;

    public String getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginalCloudhubUrl() {
        return originalCloudhubUrl;
    }

    public void setOriginalCloudhubUrl(String originalCloudhubUrl) {
        this.originalCloudhubUrl = originalCloudhubUrl;
    }

    /**
     * Set when the page is reopened from a floating task.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public int getStyle() {
        return style;
    }

    public int getWebCore() {
        return webCore;
    }

    public boolean isDisableYzjUserAgent() {
        return disableYzjUserAgent;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isShowMenu() {
        return showMenu;
    }

    public boolean isShowCloseButton() {
        return showCloseButton;
    }

    public boolean isFixedTitle() {
        return fixedTitle;
    }

    public boolean isCanRelayOrShare() {
        return canRelayOrShare;
    }

    public long getLastTime() {
        return lastTime;
    }

    public Object getMsgItem() {
        return msgItem;
    }

    public Object getGroup() {
        return group;
    }

    /**
     * The floating-task id of this page: the light app's id, else its url, so the same page
     * always gets the same id.
     */
    public String generateTaskUid() {
        // A non-empty appId wins outright, so two pages of the same light app get the same id
        // whatever their urls.
        if (!TextUtils.isEmpty(appId)) {
            return appId;
        }
        // A null or empty url becomes "" so the concatenation never yields the text "null". With
        // url "page.html" and urlParams "a=1" the id is "page.html?a=1"; without params it is the
        // url alone. With no appId and no url it is "" or "?" plus the params.
        String page = TextUtils.isEmpty(url) ? "" : url;
        return TextUtils.isEmpty(urlParams) ? page : page + "?" + urlParams;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and create() hands it out as is. A setter
         * called after create() changes the object already returned, and two create() calls return
         * the same object.
         */
        private final WebParams params = new WebParams();

        public Builder appId(String appId) {
            params.appId = appId;
            return this;
        }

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

        public Builder setUrlParam(String urlParams) {
            params.urlParams = urlParams;
            return this;
        }

        public Builder title(String title) {
            params.title = title;
            return this;
        }

        public Builder setTitle(String title) {
            return title(title);
        }

        public Builder setType(int type) {
            params.type = type;
            return this;
        }

        public Builder style(int style) {
            params.style = style;
            return this;
        }

        public Builder msgItem(Object msgItem) {
            params.msgItem = msgItem;
            return this;
        }

        public Builder lastTime(long lastTime) {
            params.lastTime = lastTime;
            return this;
        }

        public Builder group(Object group) {
            params.group = group;
            return this;
        }

        public Builder canRelayOrShare(boolean canRelayOrShare) {
            params.canRelayOrShare = canRelayOrShare;
            return this;
        }

        public Builder setShareable(boolean shareable) {
            params.shareable = shareable;
            return this;
        }

        public Builder setShareEnabled(boolean shareEnabled) {
            return setShareable(shareEnabled);
        }

        public Builder setShowMenu(boolean showMenu) {
            params.showMenu = showMenu;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            params.showCloseButton = showCloseButton;
            return this;
        }

        public Builder setFixedTitle(boolean fixedTitle) {
            params.fixedTitle = fixedTitle;
            return this;
        }

        public WebParams create() {
            return params;
        }
    }
}
