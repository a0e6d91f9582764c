/*
 * Collects the department's secrecy fields through setters into one map and posts them as form
 * fields; the reply body is ignored. A setter never called leaves its key out of the form, and
 * calling one twice keeps the last value.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the secrecy settings of a department (see SecretInfo), set by the administrator
 * adminUserId.
 */
public class SaveSecretInfoRequest extends Request<Void> {

    /**
     * The keys are the form field names exactly as they are sent.
     */
    private final Map<String, String> params = new HashMap<>();

    public SaveSecretInfoRequest(Response.Listener<? super Void> listener) {
        super(POST, "/gateway/openorg/dept/saveSecretInfo", listener);
    }

    public void setAdminUserId(String adminUserId) {
        params.put("adminUserId", adminUserId);
    }

    public void setEid(String eid) {
        params.put("eid", eid);
    }

    public void setOrgId(String orgId) {
        params.put("orgId", orgId);
    }

    public void setOrgName(String orgName) {
        params.put("orgName", orgName);
    }

    public void setHidetype(String hidetype) {
        params.put("hidetype", hidetype);
    }

    public void setHidePerson(String hidePerson) {
        params.put("hidePerson", hidePerson);
    }

    public void setVisitype(String visitype) {
        params.put("visitype", visitype);
    }

    public void setVisiPerson(String visiPerson) {
        params.put("visiPerson", visiPerson);
    }

    @Override
    public Map<String, String> getParams() {
        // A copy, so changes made to the returned map do not reach the stored fields.
        return new HashMap<>(params);
    }

    @Override
    protected Void parse(String result) {
        // Success carries no value; the listener gets null.
        return null;
    }
}
