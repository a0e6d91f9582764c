/*
 * Holds one profile contact row as plain fields, each with a getter and a setter; nothing here
 * computes, checks or links values, so whoever builds the row sets every field it needs and the
 * list code reads them back.
 */
package hl;

import android.graphics.drawable.Drawable;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider.CommonItemType;

/**
 * A contact row of a colleague's profile: the entry's label (name) and value, with the look and
 * the actions of the row.
 */
public class ContactItem {

    private String personId;
    /**
     * The setter keeps the reference it is given, so later changes to that LoginContact object
     * show in this row too.
     */
    private LoginContact contact;
    private String name;
    private String value;
    /**
     * An int color as given; it stays 0 until set, so rows built without a color carry 0.
     */
    private int valueColor;
    private Drawable actionIcon;
    private Drawable extraIcon;
    private boolean partHidden;
    private boolean clickable;
    private boolean editable;
    /**
     * Null until set; a reader must handle a row whose type was never assigned.
     */
    private CommonItemType commonItemType;
    private boolean showToggle;
    /**
     * collapsed and expanded are separate flags: setting one never clears the other, so both can
     * be true or both false, and the code that reads them decides which counts.
     */
    private boolean collapsed;
    private boolean expanded;
    private boolean showDivider;
    /**
     * Null until set, like the other strings here; no setter turns null into an empty string.
     */
    private String tips;
    /**
     * Set from outside only; nothing here works it out from the row's place in a list, so it has
     * to be set again when rows are reordered.
     */
    private boolean firstItem;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public LoginContact getContact() {
        return contact;
    }

    public void setContact(LoginContact contact) {
        this.contact = contact;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public Drawable getActionIcon() {
        return actionIcon;
    }

    public void setActionIcon(Drawable actionIcon) {
        this.actionIcon = actionIcon;
    }

    public Drawable getExtraIcon() {
        return extraIcon;
    }

    public void setExtraIcon(Drawable extraIcon) {
        this.extraIcon = extraIcon;
    }

    public boolean isPartHidden() {
        return partHidden;
    }

    public void setPartHidden(boolean partHidden) {
        this.partHidden = partHidden;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public CommonItemType getCommonItemType() {
        return commonItemType;
    }

    public void setCommonItemType(CommonItemType commonItemType) {
        this.commonItemType = commonItemType;
    }

    public boolean isShowToggle() {
        return showToggle;
    }

    public void setShowToggle(boolean showToggle) {
        this.showToggle = showToggle;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isFirstItem() {
        return firstItem;
    }

    public void setFirstItem(boolean firstItem) {
        this.firstItem = firstItem;
    }
}
