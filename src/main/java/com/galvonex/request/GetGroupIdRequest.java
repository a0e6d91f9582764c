package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import group.GroupIdResult;

/**
 * Asks for the group chat of a department: its group id and the group's admins. A department
 * without a group gives an empty result.
 */
public class GetGroupIdRequest extends Request<GroupIdResult> {

    private String orgId;

    public GetGroupIdRequest(Response.Listener<? super GroupIdResult> listener) {
        super(POST, "/gateway/openorg/dept/getGroupId", listener);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orgId", orgId);
        return params;
    }

    @Override
    protected GroupIdResult parse(String result) throws ParseException {
        try {
            GroupIdResult groupId = new Gson().fromJson(result, GroupIdResult.class);
            return groupId != null ? groupId : new GroupIdResult();
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
    }
}
