/*
 * Carries one photo sign from the request to the listener. PhotoSignModel fills in the type, photo
 * ids, feature, config id and time before it sends the sign, then sets the record id and the
 * server time from the answer. The class is plain getters and setters: no value is checked or
 * derived, and the type is stored exactly as the caller passes it.
 */
package com.galvonex.checkin.data;

import com.melvenix.android.domain.StatusAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The result of a photo sign: 5 inner or 6 outer once handed back to the caller (1 and 2 as the
 * server gives them), online or offline.
 */
public class PictureSignBean implements Serializable {

    /**
     * Owned by the bean: the constructor copies the given items into this list, so later changes
     * to the caller's own list do not reach it.
     */
    private final ArrayList<StatusAttachment> attachments = new ArrayList<>();
    private int type;
    private String photoIds;
    private String feature;
    private String configId;
    private long time;
    private String token;
    private boolean signOffline;
    private String recordId;
    private String removeRecordId;

    /**
     * A null list leaves the bean with no attachments instead of failing.
     */
    public PictureSignBean(List<StatusAttachment> attachments) {
        if (attachments != null) {
            this.attachments.addAll(attachments);
        }
    }

    /**
     * Returns the bean's own list, not a copy, so anything added or removed through it changes the
     * bean.
     */
    public List<StatusAttachment> getAttachments() {
        return attachments;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isSignOffline() {
        return signOffline;
    }

    public void setSignOffline(boolean signOffline) {
        this.signOffline = signOffline;
    }

    /**
     * Set from the "id" of the server's answer; it stays null until then, or when the answer has
     * no "id".
     */
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRemoveRecordId() {
        return removeRecordId;
    }

    public void setRemoveRecordId(String removeRecordId) {
        this.removeRecordId = removeRecordId;
    }
}
