/*
 * Carries a person's profile as the server returns it, plus helpers that merge and filter its
 * contact lists. getAllContacts joins the login contacts and the other contacts into a new list.
 * getCustomContacts filters that merged list by custom flag and type, so it searches both lists.
 */
package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.galvonex.account.login.LoginContact;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.DefaultPersonBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.ExtConstants;

/**
 * The full profile of a person as the profile and name-card screens show it.
 */
public class PersonInfo implements Serializable {

    /** The remark a user keeps on an external contact. */
    public static class RemarkBean implements Serializable {
        public String name;
        public String companyName;
        public String jobTitle;
    }

    public String id;
    public String name;
    public String userName;
    public String eName;
    public String photoUrl;
    public String picId;
    public String defaultPhone;
    public String email;
    public String department;
    public String jobTitle;
    public String jobNo;
    public String orgId;
    public String selectEid;
    public String company;
    public String company_name;
    public String birthday;
    public boolean isLunar;
    public int gender;
    public int hasOpened;
    public String hireDate;
    public String positiveDate;
    public String identityId;
    public String hideType;
    public String remark;
    public RemarkBean remarkBean;
    public String customRemarkStr;
    public List<LoginContact> customRemarks;
    public String customerId;
    public String crmCompany;
    public String crmType;
    public boolean move;
    public boolean verified;
    public List<String> extTags;
    public List<String> roleInfo;
    public String roleInfoStr;
    public List<LoginContact> mLoginContacts;
    public List<LoginContact> mOtherContacts;
    public List<PersonOrgInfo> mPersonOrgInfo;
    public List<DefaultPersonBean> assignLeaderList;
    public List<DefaultLeaderBean> defaultLeaderList;

    /**
     * An instance method that ignores this object's fields and only tests the given id's suffix; a
     * null id gives false.
     */
    public boolean isExtPerson(String personId) {
        return personId != null && personId.endsWith(ExtConstants.suffix);
    }

    /** The login contacts followed by the other contacts. */
    public List<LoginContact> getAllContacts() {
        // Builds a fresh list on each call, so callers may change it without touching the stored
        // lists; a null list is skipped, and when both are null the result is empty.
        List<LoginContact> all = new ArrayList<>();
        if (mLoginContacts != null) {
            all.addAll(mLoginContacts);
        }
        if (mOtherContacts != null) {
            all.addAll(mOtherContacts);
        }
        return all;
    }

    /** The user-added contacts of one type. */
    public List<LoginContact> getCustomContacts(String type) {
        List<LoginContact> result = new ArrayList<>();
        for (LoginContact contact : getAllContacts()) {
            // Skips null entries; a null type matches nothing, so the result is then empty rather
            // than an error, and types are compared exactly.
            if (contact != null && contact.isCustom() && type != null && type.equals(contact.type)) {
                result.add(contact);
            }
        }
        return result;
    }
}
