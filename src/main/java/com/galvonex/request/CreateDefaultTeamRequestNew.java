package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import teamdata.DefaultTeamInfo;

/**
 * Has the server make a team for the user to try the app out in.
 */
public class CreateDefaultTeamRequestNew extends FormRequest<DefaultTeamInfo> {

    public CreateDefaultTeamRequestNew(Response.Listener<? super DefaultTeamInfo> listener) {
        super("/openaccess/company/createDefault", DefaultTeamInfo.class, listener);
    }

    public void setUserId(String userId) {
        addKeyParam("userId", userId);
    }

    public void setUserName(String userName) {
        addKeyParam("userName", userName);
    }
}
