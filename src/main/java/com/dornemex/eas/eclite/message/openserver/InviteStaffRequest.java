package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.Map;

/**
 * Invites people to the company by phone number: staffs maps each number to the person's name.
 */
public class InviteStaffRequest extends NetRequest {

    public Map<String, String> staffs;
    public String orgId;
    public String message;

    @Override
    public String getPath() {
        return "/openaccess/newrest/inviteStaffs";
    }
}
