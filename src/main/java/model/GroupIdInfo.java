package model;

import java.util.List;

/**
 * A department's group chat: its id, empty when there is none, and the ids of its admins.
 */
public class GroupIdInfo {

    private String groupId;
    private List<String> adminIds;

    public String getGroupId() {
        return groupId;
    }

    public List<String> getAdminIds() {
        return adminIds;
    }
}
