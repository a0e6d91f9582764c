/*
 * Turns an OrgPeronsResponse into the flat row list of the org screen and hands it to the
 * ViewListener through setItems. Sub-orgs become DatabaseLocks rows whose checks come from
 * SelectedOrgsManager, and the unallotted people may become an extra org row. Each OrgPerson is
 * copied into a PersonDetail inside an OrganStructMembersViewItem whose circle depends on
 * selectedPersons, groupMembers and leaderIds. The setters only store values, so they take effect
 * on the next buildItems; selectOrg and unselectOrg change existing rows and SelectedOrgsManager
 * together without calling the listener.
 */
package com.galvonex.contact.navorg;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem.SelectCircleType;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;
import com.sjyl.yzj.R;

import java.util.ArrayList;
import java.util.List;

import orgitem.DatabaseLocks;

/**
 * Builds the rows of an org for the org structure screen: its sub-orgs (checked when wholly
 * picked), the unallotted people as an org at the top level, then its people with their check
 * circles. The rows go to the listener.
 */
public class OrganStructViewController {

    /** The id of the unallotted people's row. */
    public static final String UNALLOT_ID = "unallotpersonid_20170118";

    /**
     * What the rows report to the screen's presenter.
     */
    public interface ViewListener {
        void setItems(List<Object> items);

        void setLoading(boolean loading);

        void onLoadingStateChanged(boolean loading, boolean show, String message);

        void setPendingPersons(List<PersonDetail> persons);

        void setPendingItems(List<Object> items, boolean hasMore);

        void applyPendingPersons(boolean selected);

        void onOrgClick(OrgInfo org, DatabaseLocks row);

        void onPersonRemove(PersonDetail person);

        void onUnallotClick();

        void onSelectAllClick(boolean checked);

        void onLoadMore();
    }

    private final Context context;
    private ViewListener listener;
    /**
     * The rows last handed to the listener; buildItems with append and selectOrg both work on this
     * list.
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * Never null: the setter turns null into an empty list.
     */
    private List<PersonDetail> selectedPersons = new ArrayList<>();
    /**
     * May stay null, which circleOf treats as no group members; the same holds for leaderIds.
     */
    private List<PersonDetail> groupMembers;
    private List<String> leaderIds;
    private OrgPeronsResponse currentOrg;
    private boolean multipleChoice;
    private boolean hideUnallotOrg;
    private boolean editMode;
    private boolean selectMode;
    private boolean showMe;

    public OrganStructViewController(Context context) {
        this.context = context;
    }

    public void setListener(ViewListener listener) {
        this.listener = listener;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons != null ? selectedPersons : new ArrayList<>();
    }

    public void setCurrentOrg(OrgPeronsResponse currentOrg) {
        this.currentOrg = currentOrg;
    }

    public void setHideUnallotOrg(boolean hideUnallotOrg) {
        this.hideUnallotOrg = hideUnallotOrg;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setShowMe(boolean showMe) {
        this.showMe = showMe;
    }

    public void setGroupMembers(List<PersonDetail> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public void setLeaderIds(List<String> leaderIds) {
        this.leaderIds = leaderIds;
    }

    /**
     * Sends a new empty list instead of clearing the old one, so the list object the listener got
     * before is left unchanged.
     */
    public void clear() {
        rows = new ArrayList<>();
        if (listener != null) {
            listener.setItems(rows);
        }
    }

    /**
     * The rows of the org, after the current ones when append is set.
     */
    public void buildItems(OrgPeronsResponse org, boolean append) {
        currentOrg = org;
        // Appending copies the old rows first and rows is replaced only at the end; a null org
        // still resends, with append the old rows and without it an empty list.
        List<Object> built = append ? new ArrayList<>(rows) : new ArrayList<>();
        if (org != null) {
            // Each sub-org's check comes from SelectedOrgsManager by org id, so picks made on
            // other screens show here.
            for (OrgInfo child : org.children) {
                DatabaseLocks row = new DatabaseLocks(child);
                row.setSelected(SelectedOrgsManager.getInstance().isSelected(child.id));
                built.add(row);
            }
            // The unallotted row appears only at the top level (empty parentId), outside edit
            // mode, when not hidden and with at least one unallotted person; it sits after the
            // sub-orgs and before the people, under the fixed UNALLOT_ID that selectOrg skips.
            if (!hideUnallotOrg && !editMode && org.unallotPersonCount > 0 && TextUtils.isEmpty(org.parentId)) {
                OrgInfo unallot = new OrgInfo();
                unallot.id = UNALLOT_ID;
                unallot.name = context.getString(R.string.org_unallot_department);
                // OrgInfo keeps the count as a String, so 5 is stored as "5".
                unallot.personCount = String.valueOf(org.unallotPersonCount);
                built.add(new DatabaseLocks(unallot));
            }
            for (OrgPeronsResponse.OrgPerson p : org.allPersons) {
                PersonDetail person = new PersonDetail();
                person.id = p.personId;
                person.oid = p.oId;
                person.userId = p.userId;
                person.wbUserId = p.wbUserId;
                person.name = p.name;
                person.photoUrl = p.photoUrl;
                person.status = p.status;
                person.manager = p.isAdmin;
                // In select mode the current user is left out unless showMe is set.
                if (selectMode && !showMe && Me.get().isCurrentMe(person.id)) {
                    continue;
                }
                OrganStructMembersViewItem item = new OrganStructMembersViewItem();
                item.setPerson(person);
                item.setSelectType(circleOf(person));
                built.add(item);
            }
        }
        rows = built;
        if (listener != null) {
            listener.setItems(rows);
        }
    }

    /**
     * Selection wins: a person in selectedPersons is SELECT even if also a group member or leader.
     * Otherwise the check reads as (groupMembers holds them) or (leaderIds holds their id), either
     * giving DISABLE; a null list counts as no match, and everyone else is UN_SELECT. Group
     * members match by PersonDetail equality, leaders by id alone.
     */
    private SelectCircleType circleOf(PersonDetail person) {
        if (selectedPersons.contains(person)) {
            return SelectCircleType.SELECT;
        }
        if (groupMembers != null && groupMembers.contains(person)
                || leaderIds != null && leaderIds.contains(person.id)) {
            return SelectCircleType.DISABLE;
        }
        return SelectCircleType.UN_SELECT;
    }

    /**
     * Takes the given list itself as the rows, without copying; null becomes an empty list.
     */
    public void updateItems(List<Object> items) {
        rows = items != null ? items : new ArrayList<>();
        if (listener != null) {
            listener.setItems(rows);
        }
    }

    /** The org is loaded and shown. */
    public void onOrgLoaded() {
        if (listener != null) {
            listener.setLoading(false);
        }
    }

    /**
     * Picking all of the org picks (or drops) its sub-orgs too.
     */
    public void selectOrg(String orgId, String parentId, boolean selected) {
        // Sets every org row in the current rows, skipping rows without OrgInfo and the unallotted
        // row, and records each change in SelectedOrgsManager; person rows are untouched and the
        // listener is not called.
        for (Object row : rows) {
            if (row instanceof DatabaseLocks && ((DatabaseLocks) row).getOrgInfo() != null
                    && !UNALLOT_ID.equals(((DatabaseLocks) row).getOrgInfo().id)) {
                ((DatabaseLocks) row).setSelected(selected);
                if (selected) {
                    SelectedOrgsManager.getInstance().select(((DatabaseLocks) row).getOrgInfo().id);
                } else {
                    SelectedOrgsManager.getInstance().unselect(((DatabaseLocks) row).getOrgInfo().id);
                }
            }
        }
    }

    /**
     * A null row is ignored, and a row without OrgInfo only has its own flag cleared.
     */
    public void unselectOrg(DatabaseLocks row) {
        if (row != null) {
            row.setSelected(false);
            if (row.getOrgInfo() != null) {
                SelectedOrgsManager.getInstance().unselect(row.getOrgInfo().id);
            }
        }
    }
}
