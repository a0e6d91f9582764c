/*
 * Posts a colleague's personId as JSON and reads the reply, a JSON array, into LoginContact
 * objects with Gson.
 */
package com.galvonex.contact.request;

import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone numbers of a colleague that the current user may call, each with its label.
 */
public class ViewCallPhoneRequest extends PureJSONRequest<List<LoginContact>> {

    private String personId;

    public ViewCallPhoneRequest(Response.Listener<? super List<LoginContact>> listener) {
        super("/openaccess/user/viewCallPhone", listener);
    }

    /**
     * Must be called before sending; if the id is still null, org.json drops it from the body.
     */
    public void setPersonId(String personId) {
        this.personId = personId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("personId", personId).toString();
    }

    @Override
    protected List<LoginContact> parse(String result) throws ParseException {
        try {
            List<LoginContact> phones = new Gson().fromJson(result, new TypeToken<List<LoginContact>>() {
            }.getType());
            // Gson gives null for an empty reply. That becomes an empty list, so the listener
            // always receives a list.
            return phones != null ? phones : new ArrayList<>();
        } catch (RuntimeException e) {
            // Malformed JSON reaches the caller as ParseException.
            throw new ParseException(e);
        }
    }
}
