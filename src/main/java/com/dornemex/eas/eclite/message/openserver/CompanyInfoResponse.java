package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetResult;

/**
 * The company: name, logo, member count, its manager, the id of its whole-company group ("" when
 * that group is closed), and whether people may ask to join, invite others and see the count.
 */
public class CompanyInfoResponse extends NetResult {

    public String companyName;
    public String logoUrl;
    public String memberCount;
    public String managerId;
    public String networkGroupId;
    public boolean allowJoin;
    public boolean allowInvited;
    public boolean showMemberCount;
}
