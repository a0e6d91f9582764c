/*
 * Holds the selector's display options in plain getters and setters, with no checks or defaults of
 * its own. A fresh instance therefore has every section and option off, maxSelect 0 and both id
 * lists null. Callers fill it and pass it along as a Serializable.
 */
package com.galvonex.contact.domain;

import java.io.Serializable;
import java.util.List;

/**
 * What the person selector shows: its title and button text, which sections (organisation,
 * groups, external friends, frequent contacts, the user), whether to offer select-all, how many
 * may be picked, and the only persons that may be picked (by person id or user id).
 */
public class PersonContactUIInfo implements Serializable {

    /**
     * None of the fields is transient, so all of them are serialized; the two lists must be
     * serializable at runtime for an instance to serialize.
     */
    private String title;
    private String bottomBtnText;
    private boolean showOrganizationView;
    private boolean showGroupView;
    private boolean showExtraFriendView;
    private boolean filterEmptyHeaderView;
    private boolean showSelectAll;
    private int maxSelect;
    private List<String> whitePersonIds;
    private List<String> whiteWbUserId;
    private boolean showMe;
    private boolean showHeaderFrequentContacts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBottomBtnText() {
        return bottomBtnText;
    }

    public void setBottomBtnText(String bottomBtnText) {
        this.bottomBtnText = bottomBtnText;
    }

    public boolean isShowOrganizationView() {
        return showOrganizationView;
    }

    public void setShowOrganizationView(boolean showOrganizationView) {
        this.showOrganizationView = showOrganizationView;
    }

    public boolean isShowGroupView() {
        return showGroupView;
    }

    public void setShowGroupView(boolean showGroupView) {
        this.showGroupView = showGroupView;
    }

    public boolean isShowExtraFriendView() {
        return showExtraFriendView;
    }

    public void setShowExtraFriendView(boolean showExtraFriendView) {
        this.showExtraFriendView = showExtraFriendView;
    }

    public boolean isFilterEmptyHeaderView() {
        return filterEmptyHeaderView;
    }

    public void setFilterEmptyHeaderView(boolean filterEmptyHeaderView) {
        this.filterEmptyHeaderView = filterEmptyHeaderView;
    }

    public boolean isShowSelectAll() {
        return showSelectAll;
    }

    public void setShowSelectAll(boolean showSelectAll) {
        this.showSelectAll = showSelectAll;
    }

    /**
     * Returned as set; 0 on a fresh instance, and nothing here rejects a negative value.
     */
    public int getMaxSelect() {
        return maxSelect;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    /**
     * Returns the stored list itself, so changes to it show through; null until set.
     */
    public List<String> getWhitePersonIds() {
        return whitePersonIds;
    }

    /**
     * Stores the caller's list by reference, not a copy.
     */
    public void setWhitePersonIds(List<String> whitePersonIds) {
        this.whitePersonIds = whitePersonIds;
    }

    public List<String> getWhiteWbUserId() {
        return whiteWbUserId;
    }

    /**
     * Stores the caller's list by reference, like setWhitePersonIds.
     */
    public void setWhiteWbUserId(List<String> whiteWbUserId) {
        this.whiteWbUserId = whiteWbUserId;
    }

    public boolean isShowMe() {
        return showMe;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public boolean isShowHeaderFrequentContacts() {
        return showHeaderFrequentContacts;
    }

    public void setShowHeaderFrequentContacts(boolean showHeaderFrequentContacts) {
        this.showHeaderFrequentContacts = showHeaderFrequentContacts;
    }
}
