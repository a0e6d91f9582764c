/*
 * Carries the data of one organisation row as plain fields with getters and setters; as an OrgItem
 * subclass it can sit in one list with the other org rows, and orgItemType is the value that tells
 * which kind this one is.
 */
package hl;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider.OrgItemType;

import jl.OrgItem;

/**
 * Profile row of the organisation section: a department, a job title, the hire date or the
 * roles of the person.
 */
public class NetResult extends OrgItem {

    /**
     * The setter stores the reference given, so this row and its creator share one PersonInfo
     * object.
     */
    private PersonInfo personInfo;
    private OrgItemType orgItemType;
    private String orgId;
    private String content;
    /**
     * content, detail and viceDetail are three free strings, each null until set; nothing here
     * fills one from another.
     */
    private String detail;
    private String viceDetail;
    /**
     * mainDepartment and partJob are separate flags and can both be true; no setter keeps them
     * apart.
     */
    private boolean mainDepartment;
    private boolean firstItem;
    /**
     * showTag and tagText are independent: tagText is kept when showTag is false, and showTag can
     * be true with a null tagText.
     */
    private boolean showTag;
    private String tagText;
    private boolean partJob;
    private boolean clickable;

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public OrgItemType getOrgItemType() {
        return orgItemType;
    }

    public void setOrgItemType(OrgItemType orgItemType) {
        this.orgItemType = orgItemType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getViceDetail() {
        return viceDetail;
    }

    public void setViceDetail(String viceDetail) {
        this.viceDetail = viceDetail;
    }

    public boolean isMainDepartment() {
        return mainDepartment;
    }

    public void setMainDepartment(boolean mainDepartment) {
        this.mainDepartment = mainDepartment;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }

    public boolean isShowTag() {
        return showTag;
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }

    public String getTagText() {
        return tagText;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public boolean isPartJob() {
        return partJob;
    }

    public void setPartJob(boolean partJob) {
        this.partJob = partJob;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
