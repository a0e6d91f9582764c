package group;

import model.GroupIdInfo;

/**
 * The reply of GetGroupIdRequest.
 */
public class GroupIdResult extends GroupIdInfo {
}
