package com.galvonex.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.network.Response;

/**
 * Looks up the person a phone number belongs to, as far as the user may see them; no data when
 * the number is unknown.
 */
public class CheckRelationshipByPhoneRequest extends FormRequest<PersonInfo> {

    public CheckRelationshipByPhoneRequest(Response.Listener<? super PersonInfo> listener) {
        super("/openaccess/extperson/checkRelationByPhone", PersonInfo.class, listener);
    }

    public void setPhone(String phone) {
        addKeyParam("phone", phone);
    }
}
