/*
 * Each setter writes one key into a single JSON object, which is serialized as the body when the
 * request asks for it. Setters may run in any order or be repeated: the last value of a key wins,
 * a null value removes the key, and a key never set is absent. The reply is discarded.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Moves an external contact into the CRM as a contact of a customer: the customer, the contact's
 * ids, remarks and phones go as one JSON body.
 */
public class ChangeUserRequest extends PureJSONRequest<Void> {

    private final JSONObject body = new JSONObject();

    public ChangeUserRequest(Response.Listener<? super Void> listener) {
        super("/gateway/crm/customer/changeUser", listener);
    }

    /**
     * Turns the checked JSONException into IllegalArgumentException, so the setters declare
     * nothing.
     */
    private void put(String name, Object value) {
        try {
            body.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setCrmCompany(String crmCompany) {
        put("crmCompany", crmCompany);
    }

    public void setCrmType(String crmType) {
        put("crmType", crmType);
    }

    public void setCustomRemark(JSONArray customRemark) {
        put("customRemark", customRemark);
    }

    public void setCustomerId(String customerId) {
        put("customerId", customerId);
    }

    public void setCustomerPersonId(String personId) {
        put("customerPersonId", personId);
    }

    public void setCustomerUserOid(String oid) {
        put("customerUserOid", oid);
    }

    public void setCustomerUserid(String userId) {
        put("customerUserid", userId);
    }

    /**
     * Phone number to name.
     */
    public void setPhones(JSONObject phones) {
        put("phones", phones);
    }

    @Override
    public String getPureJSON() {
        // Serialized on each call, so only the setters called before sending count.
        return body.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
