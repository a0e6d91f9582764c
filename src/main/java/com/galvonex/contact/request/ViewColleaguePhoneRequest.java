package com.galvonex.contact.request;

import com.galvonex.request.FormRequest;

import java.util.Map;

/**
 * Shows a colleague's hidden phone number, as far as the user may see it; the reply is the
 * number.
 */
public class ViewColleaguePhoneRequest extends FormRequest<String> {

    public String viewPersonId;

    public ViewColleaguePhoneRequest() {
        super("/gateway/openorg/api/person/viewPhone", String.class, null);
    }

    @Override
    public Map<String, String> getParams() {
        addKeyParam("viewPersonId", viewPersonId);
        return super.getParams();
    }
}
