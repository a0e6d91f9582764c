package com.galvonex.contact.xtuserinfo.userinfoprovider;

/**
 * The kinds of plain rows on a profile screen.
 */
public class XTUserInfoCommonViewProvider {

    public enum CommonItemType {
        Default,
        LoginContact,
        OtherContact,
        CustomContact,
        CrmCompany
    }
}
