package com.dornemex.eas.eclite.message.openserver;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An org of the company as the org screen shows it: its sub-orgs (children), a page of its
 * people (allPersons, cursor for the next page), the orgs above it (parentOrgList, top first),
 * its admins, counts, and the app that edits its attributes.
 */
public class OrgPeronsResponse implements Serializable {

    public String id;
    public String name;
    public String parentId;
    public int personCountAll;
    public int unallotPersonCount;
    public String cursor;
    public boolean setOrgAttribute;
    public String appNameForOrgan;
    public String appUriForOrgan;
    public ArrayList<OrgInfo> parentOrgList = new ArrayList<>();
    public List<OrgInfo> children = new ArrayList<>();
    public List<OrgPerson> allPersons = new ArrayList<>();
    public List<OrgInfo> adminPersons = new ArrayList<>();

    /**
     * A person of the org.
     */
    public static class OrgPerson implements Serializable {
        public String personId;
        public String oId;
        public String userId;
        public String wbUserId;
        public String name;
        public String photoUrl;
        public int status;
        /** 1 for an admin of the org. */
        public int isAdmin;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /** An answer without an org. */
    public boolean isOrgEmpty() {
        return id == null;
    }

    /** The company's head count, the number marked out, for example "(25)". */
    public CharSequence getTotalCountsWithStyle() {
        String count = String.valueOf(personCountAll);
        SpannableString text = new SpannableString("(" + count + ")");
        text.setSpan(new ForegroundColorSpan(0xFF3CBAFF), 1, 1 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
