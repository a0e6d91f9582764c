package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * Sets who may join and invite, and whether members see the member count; each "yes" or "no".
 */
public class NavOrgSettingRequest extends NetRequest {

    public String allowJoin;
    public String allowInvited;
    public String showMemberCount;

    @Override
    public String getPath() {
        return "/openaccess/company/setting";
    }
}
