package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.OrgInfo;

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
    }
}
