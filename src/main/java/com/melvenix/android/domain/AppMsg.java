package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A notification message of an app (a search result): who sent it, when, its title and thumbnail.
 */
public class AppMsg implements Serializable {

    private String messageId;
    private String personId;
    private String title;
    private String sendTime;
    private String thumbUrl;

    public String getMessageId() {
        return messageId;
    }

    public String getPersonId() {
        return personId;
    }

    public String getTitle() {
        return title;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
