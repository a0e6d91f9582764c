package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The orgs picked as a whole on the org pickers, in the order they were picked, for the caller
 * that asked for orgs.
 */
public final class SelectedOrgsHelper {

    private static final Map<String, OrgInfo> ORGS = new LinkedHashMap<>();

    private SelectedOrgsHelper() {
    }

    /**
     * Adds the org when checked, drops it when not.
     */
    public static synchronized void update(OrgInfo org, boolean checked, boolean fromOrgList) {
        if (org == null || org.id == null) {
            return;
        }
        if (checked) {
            ORGS.put(org.id, org);
        } else {
            ORGS.remove(org.id);
        }
    }

    public static synchronized List<OrgInfo> getSelectedOrgs() {
        return new ArrayList<>(ORGS.values());
    }

    public static synchronized void reset() {
        ORGS.clear();
        SelectedOrgsManager.getInstance().clear();
        SelectedOrgsCache.getInstance().clear();
    }

    /**
     * After people were picked on the org picker: each loaded org whose people (all but the user,
     * unless showMe) are now all picked counts as selected.
     */
    public static void onPersonsSelected(String orgId, boolean showMe) {
        List<PersonDetail> picked = SelectedOrgsStore.getInstance().getPersons();
        for (OrgPeronsResponse org : SelectedOrgsCache.getInstance().all()) {
            boolean all = org.allPersons != null && !org.allPersons.isEmpty();
            for (int i = 0; all && i < org.allPersons.size(); i++) {
                String id = org.allPersons.get(i).personId;
                if (!showMe && Me.get().isCurrentMe(id)) {
                    continue;
                }
                PersonDetail person = new PersonDetail();
                person.id = id;
                all = picked.contains(person);
            }
            if (all) {
                SelectedOrgsManager.getInstance().select(org.id);
            }
        }
    }

    /**
     * After people of the org were taken out: the org and the orgs above it are no longer wholly
     * picked.
     */
    public static void onPersonsUnselected(String orgId) {
        SelectedOrgsManager.getInstance().unselect(orgId);
        OrgPeronsResponse org = SelectedOrgsCache.getInstance().get(orgId);
        if (org != null && org.parentOrgList != null) {
            for (OrgInfo parent : org.parentOrgList) {
                SelectedOrgsManager.getInstance().unselect(parent.id);
            }
        }
    }
}
