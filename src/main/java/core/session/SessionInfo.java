/*
 * Mutable holder for a session's title, summary, URL and SendOptions config, which is what
 * restoreSession and setSessionInfo take. Every field starts null. Each setter keeps the reference
 * it is given, and each getter returns that reference.
 */
package core.session;

import options.SendOptions;

public class SessionInfo {
    private String title;
    private String summary;
    /**
     * Same SendOptions type that start takes directly.
     */
    private SendOptions config;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public SendOptions getConfig() {
        return config;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setConfig(SendOptions config) {
        this.config = config;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
