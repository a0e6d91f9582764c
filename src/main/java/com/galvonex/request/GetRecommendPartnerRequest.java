package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import model.RecommendPartnerResult;

/**
 * One page of the partners recommended to a user: friend requests and phone contacts who use the
 * app.
 */
public class GetRecommendPartnerRequest extends FormRequest<RecommendPartnerResult> {

    public GetRecommendPartnerRequest(Response.Listener<? super RecommendPartnerResult> listener) {
        super("/openaccess/extperson/recommendPartners", RecommendPartnerResult.class, listener);
    }

    /**
     * @param pageNo 1-based
     */
    public void setPageNo(int pageNo) {
        addKeyParam("pageNo", pageNo);
    }

    public void setUserId(String userId) {
        addKeyParam("userId", userId);
    }

    public void setType(int type) {
        addKeyParam("type", type);
    }
}
