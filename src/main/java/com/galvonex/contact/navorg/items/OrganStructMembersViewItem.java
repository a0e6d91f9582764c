package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * A person row of the org screen, with its check circle.
 */
public class OrganStructMembersViewItem {

    /** The check circle: checked, not checked, or not changeable. */
    public enum SelectCircleType {
        SELECT, UN_SELECT, DISABLE
    }

    private PersonDetail person;
    private SelectCircleType selectType = SelectCircleType.UN_SELECT;
    private boolean showDivider = true;

    public PersonDetail getPerson() {
        return person;
    }

    public void setPerson(PersonDetail person) {
        this.person = person;
    }

    public SelectCircleType getSelectType() {
        return selectType;
    }

    public void setSelectType(SelectCircleType selectType) {
        this.selectType = selectType;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
