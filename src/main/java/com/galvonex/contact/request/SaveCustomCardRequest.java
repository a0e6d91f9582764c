/*
 * Collects the card fields through setters and posts them as one JSON object. The reply body is
 * ignored, so the listener only learns of success.
 */
package com.galvonex.contact.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the current user's name card: company, department, job title, picture and the company
 * (selectEid) it shows.
 */
public class SaveCustomCardRequest extends PureJSONRequest<Void> {

    private String companyName;
    private String department;
    private String extEid;
    private String picId;
    private String jobTitle;
    private String selectEid;

    public SaveCustomCardRequest(Response.Listener<? super Void> listener) {
        super("/openaccess/user/saveCustomCard", listener);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setExtEid(String extEid) {
        this.extEid = extEid;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setSelectEid(String selectEid) {
        this.selectEid = selectEid;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A field whose setter was never called stays null, and org.json leaves its key out. The
        // server therefore receives only the fields that were set; for example, setting just
        // jobTitle sends {"jobTitle": ...}.
        JSONObject json = new JSONObject();
        json.put("companyName", companyName);
        json.put("department", department);
        // The extEid field travels under the key "eid", not under its own name.
        json.put("eid", extEid);
        json.put("picId", picId);
        json.put("jobTitle", jobTitle);
        json.put("selectEid", selectEid);
        return json.toString();
    }

    @Override
    protected Void parse(String result) {
        // Returns null whatever the reply holds.
        return null;
    }
}
