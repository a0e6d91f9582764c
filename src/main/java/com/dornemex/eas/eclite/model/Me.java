/*
 * Keeps one process-wide logged-in user, loaded lazily from LocalUserStore and replaced by put,
 * and derives from it the ids and person record that other code compares against. get and put are
 * synchronized on the class, so reading the cache and writing the store do not interleave between
 * threads. isCurrentMe matches an id against three identities of the user, and getMe turns the
 * user into a PersonDetail.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import java.io.Serializable;

import app.core.ExtConstants;
import store.LocalUserStore;

/**
 * The logged-in user. It is read from LocalUserStore on first use and written back by put: each
 * field under "xt_me_" plus its name, except id ("xt_me_id"), open_eid ("open_eid") and openId
 * ("xt_openId").
 */
public class Me implements Serializable {

    /**
     * The cached user: null until the first get or put, after which get returns this same object
     * instead of reading the store again.
     */
    private static Me me;

    public String id;
    public String open_eid;
    public String openId;
    public String userId;
    public String oId;
    public String orgId;
    public String erpId;
    public String name;
    public String userName;
    public String photoId;
    public String photoUrl;
    public String jobTitle;
    public String jobNo;
    public String department;
    public String defaultPhone;
    public String email;
    public String companyName;
    public int gender;
    /** 1 when the user administers the current company. */
    public int isAdmin;

    public static synchronized Me get() {
        if (me == null) {
            // Loaded only when nothing is cached, so the store is read at most once per process,
            // and never if put comes first.
            me = load(LocalUserStore.getInstance());
        }
        return me;
    }

    public static synchronized void put(Me value) {
        // The cache is set before the writes, so a later get returns value itself; value must not
        // be null, since its fields are read below.
        me = value;
        LocalUserStore store = LocalUserStore.getInstance();
        store.putString("xt_me_id", value.id);
        store.putString("open_eid", value.open_eid);
        store.putString("xt_openId", value.openId);
        store.putString("xt_me_userId", value.userId);
        store.putString("xt_me_oId", value.oId);
        store.putString("xt_me_orgId", value.orgId);
        store.putString("xt_me_erpId", value.erpId);
        store.putString("xt_me_name", value.name);
        store.putString("xt_me_userName", value.userName);
        store.putString("xt_me_photoId", value.photoId);
        store.putString("xt_me_photoUrl", value.photoUrl);
        store.putString("xt_me_jobTitle", value.jobTitle);
        store.putString("xt_me_jobNo", value.jobNo);
        store.putString("xt_me_department", value.department);
        store.putString("xt_me_defaultPhone", value.defaultPhone);
        store.putString("xt_me_email", value.email);
        store.putString("xt_me_companyName", value.companyName);
        store.putInt("xt_me_gender", value.gender);
        store.putInt("xt_me_isAdmin", value.isAdmin);
    }

    /**
     * Mirror of put: every key put writes is read back here into a fresh object, so a new field
     * must be added to both methods.
     */
    private static Me load(LocalUserStore store) {
        Me m = new Me();
        m.id = store.getString("xt_me_id");
        m.open_eid = store.getString("open_eid");
        m.openId = store.getString("xt_openId");
        m.userId = store.getString("xt_me_userId");
        m.oId = store.getString("xt_me_oId");
        m.orgId = store.getString("xt_me_orgId");
        m.erpId = store.getString("xt_me_erpId");
        m.name = store.getString("xt_me_name");
        m.userName = store.getString("xt_me_userName");
        m.photoId = store.getString("xt_me_photoId");
        m.photoUrl = store.getString("xt_me_photoUrl");
        m.jobTitle = store.getString("xt_me_jobTitle");
        m.jobNo = store.getString("xt_me_jobNo");
        m.department = store.getString("xt_me_department");
        m.defaultPhone = store.getString("xt_me_defaultPhone");
        m.email = store.getString("xt_me_email");
        m.companyName = store.getString("xt_me_companyName");
        m.gender = store.getInt("xt_me_gender");
        m.isAdmin = store.getInt("xt_me_isAdmin");
        return m;
    }

    public String getUserId() {
        return userId;
    }

    /** The id others see for this user as an external contact. */
    public String getExtId() {
        // Appends the external suffix to userId; with no userId it gives an empty string, which
        // isCurrentMe never matches because it returns early on empty ids.
        return TextUtils.isEmpty(userId) ? "" : userId + ExtConstants.suffix;
    }

    public boolean isAdmin() {
        return isAdmin == 1;
    }

    public String getCurrentCompanyName() {
        return companyName;
    }

    /** True when the id is this user's person id, user id or external id. */
    public boolean isCurrentMe(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return false;
        }
        // Checked in the order person id, user id, external id; calling equals on the non-empty
        // argument means null fields simply fail to match.
        return personId.equals(id) || personId.equals(userId) || personId.equals(getExtId());
    }

    /** This user as a person, or null when nobody is logged in. */
    public PersonDetail getMe() {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        PersonDetail p = new PersonDetail();
        p.id = id;
        // userId fills both wbUserId and userId, and open_eid becomes the person's eid.
        p.wbUserId = userId;
        p.userId = userId;
        p.oid = oId;
        p.eid = open_eid;
        p.name = name;
        p.userName = userName;
        p.photoId = photoId;
        p.photoUrl = photoUrl;
        p.jobTitle = jobTitle;
        p.department = department;
        p.defaultPhone = defaultPhone;
        p.gender = gender;
        // A positive hasOpened makes hasOpened() and isAcitived() report true for this user.
        p.hasOpened = 1;
        return p;
    }
}
