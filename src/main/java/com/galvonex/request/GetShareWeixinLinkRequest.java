package com.galvonex.request;

import com.galvonex.networksdk.network.Response;

import sharelink.ShareLinkInfo;

/**
 * Asks for the share link of an external contact's card.
 */
public class GetShareWeixinLinkRequest extends FormRequest<ShareLinkInfo> {

    public GetShareWeixinLinkRequest(Response.Listener<? super ShareLinkInfo> listener) {
        super("/openaccess/extperson/shareLink", ShareLinkInfo.class, listener);
    }

    public void setExtId(String extId) {
        addKeyParam("extId", extId);
    }
}
