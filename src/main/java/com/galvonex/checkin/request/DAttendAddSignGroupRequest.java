/*
 * Sends department and user id lists as JSON array strings, plus a group id, to the group-add
 * path, and reads the added ids back into Result with Gson.
 */
package com.galvonex.checkin.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds departments and people to a sign group; the reply names the ones added.
 */
public class DAttendAddSignGroupRequest extends DAttendRequest<DAttendAddSignGroupRequest.Result> {

    public static class Result {
        private List<String> deptIds;
        private List<String> userIds;

        public List<String> getDeptIds() {
            // A missing list comes back as a new empty list on each call, so callers never see
            // null, but anything added to that list is lost.
            return deptIds == null ? new ArrayList<>() : deptIds;
        }

        public List<String> getUserIds() {
            return userIds == null ? new ArrayList<>() : userIds;
        }
    }

    public DAttendAddSignGroupRequest(Response.Listener<? super Result> listener) {
        super("/attendance/group/add", listener);
    }

    public void setDeptIds(List<String> deptIds) {
        // A list of d1 and d2 is sent as the text ["d1","d2"].
        params.put("deptIds", GSON.toJson(deptIds));
    }

    public void setUserIds(List<String> userIds) {
        params.put("userIds", GSON.toJson(userIds));
    }

    public void setAttSetGroupId(String groupId) {
        params.put("groupId", groupId);
    }

    @Override
    protected Result parse(String result) throws ParseException {
        Result parsed = fromJson(result, Result.class);
        // An empty reply makes fromJson return null, which becomes a Result with both lists empty.
        return parsed == null ? new Result() : parsed;
    }
}
