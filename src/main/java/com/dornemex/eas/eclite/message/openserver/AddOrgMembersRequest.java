package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONArray;

/**
 * Adds people ([{"userId"}]) to an org of the company.
 */
public class AddOrgMembersRequest extends NetRequest {

    public String eid;
    public String orgId;
    public JSONArray userIds;

    @Override
    public String getPath() {
        return "/openaccess/contacts/addOrgMembers";
    }
}
