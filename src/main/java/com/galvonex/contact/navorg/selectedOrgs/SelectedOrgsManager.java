/*
 * Keeps one process-wide set of org ids, locked per call, which select fills and unselect or clear
 * empties.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The ids of the orgs whose people are all picked on the org picker.
 */
public final class SelectedOrgsManager {

    private static final SelectedOrgsManager INSTANCE = new SelectedOrgsManager();

    private final Set<String> orgIds = Collections.synchronizedSet(new LinkedHashSet<>());

    private SelectedOrgsManager() {
    }

    public static SelectedOrgsManager getInstance() {
        return INSTANCE;
    }

    public boolean isSelected(String orgId) {
        // A null id is never selected, since select drops null.
        return orgId != null && orgIds.contains(orgId);
    }

    public void select(String orgId) {
        if (orgId != null) {
            orgIds.add(orgId);
        }
    }

    public void unselect(String orgId) {
        // Removing an id that is absent, or null, changes nothing.
        orgIds.remove(orgId);
    }

    public void clear() {
        orgIds.clear();
    }
}
