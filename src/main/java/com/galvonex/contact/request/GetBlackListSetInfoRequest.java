package com.galvonex.contact.request;

import com.galvonex.contact.domain.BlackListSetInfo;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FormRequest;

/**
 * Whether the user has blocked the colleague userId, and whether the user may.
 */
public class GetBlackListSetInfoRequest extends FormRequest<BlackListSetInfo> {

    public GetBlackListSetInfoRequest(String userId, Response.Listener<? super BlackListSetInfo> listener) {
        super("/gateway/openorg/api/blacklist/setInfo", BlackListSetInfo.class, listener);
        addKeyParam("userId", userId);
    }
}
