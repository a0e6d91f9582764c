/*
 * Holds one process-wide map from org id to its loaded response. Every method locks the instance,
 * and all hands out a copy so callers can loop over it without the lock.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The orgs loaded on the org picker, by id, so it can tell which are wholly picked.
 */
public final class SelectedOrgsCache {

    private static final SelectedOrgsCache INSTANCE = new SelectedOrgsCache();

    /**
     * Insertion order is kept; putting an id again swaps its value but keeps its first position.
     */
    private final Map<String, OrgPeronsResponse> orgs = new LinkedHashMap<>();

    private SelectedOrgsCache() {
    }

    public static SelectedOrgsCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String orgId, OrgPeronsResponse org) {
        if (orgId != null && org != null) {
            orgs.put(orgId, org);
        }
    }

    public synchronized OrgPeronsResponse get(String orgId) {
        return orgs.get(orgId);
    }

    public synchronized List<OrgPeronsResponse> all() {
        return new ArrayList<>(orgs.values());
    }

    public synchronized void clear() {
        orgs.clear();
    }
}
