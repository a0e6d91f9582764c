package com.galvonex.request;

import com.galvonex.domain.CRMApplyFollow;
import com.galvonex.networksdk.network.Response;

/**
 * Asks to follow a CRM customer. The answer says whether the user follows it now, or else who
 * approves the request and the card to send them.
 */
public class ApplyFollowRequest extends FormRequest<CRMApplyFollow> {

    public ApplyFollowRequest(Response.Listener<? super CRMApplyFollow> listener) {
        super("/gateway/crm/customer/applyFollow", CRMApplyFollow.class, listener);
    }

    public void setParams(String eid, String oId, String customerId) {
        addKeyParam("eid", eid);
        addKeyParam("oId", oId);
        addKeyParam("customerId", customerId);
    }
}
