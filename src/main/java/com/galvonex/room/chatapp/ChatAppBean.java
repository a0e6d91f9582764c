/*
 * Holds one chat app with its display fields, its scope and its timestamps; the only setter is
 * setAdd. Two beans are equal when their type, range, group type, update time, added flag, FID,
 * id, name, address and icon all match. The hash uses a subset of these fields, so equal beans
 * always hash alike.
 */
package com.galvonex.room.chatapp;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A chat (group) app, one row of the chat_app table: its name, icon and address, which chats it
 * serves (groupType, groupRange) and which message types it can act on.
 */
public class ChatAppBean implements Serializable {

    private long _id;
    private boolean add;
    private String appId;
    private String appName;
    private int appType;
    private String appUrl;
    private long createTime;
    private String deskUrl;
    private String deskVersionNum;
    private String groupAppFID;
    private int groupRange;
    private int groupType;
    private String iconUrl;
    private boolean isEnableDel;
    private boolean isGlobal;
    private int productType;
    private long redTimeStamp;
    private String summary;
    private List<Integer> supportMessageTypes;
    private long updateTimeStamp;
    private String versionNum;

    /**
     * Leaves every field at its default value: null, 0 or false.
     */
    public ChatAppBean() {
    }

    /**
     * Sets only the display and scope fields; appId, groupAppFID, add and the timestamps stay at
     * their defaults, so two beans built from the same six values are equal.
     */
    public ChatAppBean(String appName, String appUrl, int appType, String iconUrl, int groupRange, int groupType) {
        this.appName = appName;
        this.appUrl = appUrl;
        this.appType = appType;
        this.iconUrl = iconUrl;
        this.groupRange = groupRange;
        this.groupType = groupType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Whether the group has added the app.
     */
    public boolean isAdd() {
        return add;
    }

    /**
     * Changes equality but not the hash, because hashCode leaves add out.
     */
    public void setAdd(boolean add) {
        this.add = add;
    }

    public String getGroupAppFID() {
        return groupAppFID;
    }

    public int getGroupRange() {
        return groupRange;
    }

    public int getGroupType() {
        return groupType;
    }

    public List<Integer> getSupportMessageTypes() {
        return supportMessageTypes;
    }

    public String getSummary() {
        return summary;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, and it accepts subclasses.
        if (!(o instanceof ChatAppBean)) {
            return false;
        }
        ChatAppBean that = (ChatAppBean) o;
        // The primitive checks come first, then Objects.equals on the strings, which accepts nulls
        // on either side.
        return appType == that.appType && groupRange == that.groupRange && groupType == that.groupType
                && updateTimeStamp == that.updateTimeStamp && add == that.add
                && Objects.equals(groupAppFID, that.groupAppFID) && Objects.equals(appId, that.appId)
                && Objects.equals(appName, that.appName) && Objects.equals(appUrl, that.appUrl)
                && Objects.equals(iconUrl, that.iconUrl);
    }

    @Override
    public int hashCode() {
        // Leaves out updateTimeStamp and add, which equals does compare; beans that differ only in
        // those two share a hash but stay unequal.
        return Objects.hash(groupAppFID, appId, appName, appUrl, iconUrl, appType, groupRange, groupType);
    }

    @Override
    public String toString() {
        // Shows only the FID, the name and the address; the other fields are left out.
        return "ChatAppBean{groupAppFID=" + groupAppFID + ", appName=" + appName + ", appUrl=" + appUrl + "}";
    }
}
