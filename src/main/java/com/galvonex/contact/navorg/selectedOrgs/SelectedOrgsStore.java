/*
 * Keeps one process-wide list of picked people. setPersons replaces it wholesale and getPersons
 * returns a copy, both under the instance lock, so callers never share the stored list.
 */
package com.galvonex.contact.navorg.selectedOrgs;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The people picked so far on the org picker.
 */
public final class SelectedOrgsStore {

    private static final SelectedOrgsStore INSTANCE = new SelectedOrgsStore();

    private final List<PersonDetail> persons = new ArrayList<>();

    private SelectedOrgsStore() {
    }

    public static SelectedOrgsStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setPersons(List<PersonDetail> picked) {
        persons.clear();
        // A null list leaves the store empty.
        if (picked != null) {
            persons.addAll(picked);
        }
    }

    public synchronized List<PersonDetail> getPersons() {
        return new ArrayList<>(persons);
    }
}
