package com.galvonex.contact.xtuserinfo.userinfoprovider;

/**
 * The kinds of organisation rows on a colleague's profile screen.
 */
public class XTUserInfoOrgInfoViewProvider {

    public enum OrgItemType {
        Department,
        JobTitle,
        RoleInfo
    }
}
