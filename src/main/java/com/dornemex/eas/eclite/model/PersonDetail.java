package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

import app.core.ExtConstants;
import com.dornemex.eas.eclite.controller.HeaderController;
import forward.ForwardTarget;

/**
 * A person (colleague, external contact or public account) as cached on the device. The columns
 * of the person table carry the same names.
 */
public class PersonDetail implements Serializable, ForwardTarget, HeaderController.Header {

    public String id;
    public String wbUserId;
    public String userId;
    public String oid;
    public String eid;
    public String name;
    public String userName;
    public String pinyin;
    public String sortLetter;
    public String defaultPhone;
    public String department;
    public String jobTitle;
    public String photoId;
    public String photoUrl;
    public String clientId;
    public String menuStr;
    public List<XtMenu> menu;
    public String note;
    public String i18nNames;
    public String activeTime;
    public String lastUseTime;
    public String remindRegisterTime;
    public String friendRemarks;
    public String remark;
    public String remark_name;
    public String remark_companyname;
    public String company;
    public String company_name;
    public String contactName;
    public String longOrgIdsStr;
    public String workStatusJson;
    /** Negative: left the company; 0: account not opened; positive: opened. */
    public int hasOpened;
    public int status;
    public int gender;
    /** Public accounts: 0 subscribed, 1 not (the coding the public account screen hands back). */
    public int subscribe;
    public int share;
    /** External contacts: 1 when the person is an external friend. */
    public int extstatus;
    public int fold;
    /** 1 when the current user manages this public account, or the person is an admin. */
    public int manager;
    public int reply;
    public int canUnsubscribe;
    public int greeted;
    public boolean canRejectMsg;
    public boolean reject;
    public boolean isContactFriend;
    public boolean isFake;

    public static boolean isExtPerson(String personId) {
        return personId != null && personId.endsWith(ExtConstants.suffix);
    }

    public boolean isExtPerson() {
        return isExtPerson(id);
    }

    public boolean isExtFriend() {
        return extstatus == 1;
    }

    public boolean hasOpened() {
        return hasOpened > 0;
    }

    public boolean isAcitived() {
        return hasOpened > 0;
    }

    public boolean isAdminRight() {
        return manager == 1;
    }

    /** Public accounts have "XT-" ids. */
    public boolean isPublicAccount() {
        return id != null && id.startsWith("XT-");
    }

    public boolean isPubAccSubscribed() {
        return subscribe == 0;
    }

    /** A public account whose content may not be shared outside the app. */
    public boolean isPubSafeMode() {
        return isPublicAccount() && share == 0;
    }

    public String getRemarkName() {
        return TextUtils.isEmpty(remark_name) ? remark : remark_name;
    }

    public JSONObject toFlutterJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("wbUserId", wbUserId);
            json.put("oid", oid);
            json.put("eid", eid);
            json.put("name", name);
            json.put("pinyin", pinyin);
            json.put("photoUrl", photoUrl);
            json.put("defaultPhone", defaultPhone);
            json.put("department", department);
            json.put("jobTitle", jobTitle);
            json.put("hasOpened", hasOpened);
            json.put("status", status);
            json.put("gender", gender);
            json.put("isExtPerson", isExtPerson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public boolean isFake() {
        return isFake;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getTargetId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof PersonDetail && id != null && id.equals(((PersonDetail) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
