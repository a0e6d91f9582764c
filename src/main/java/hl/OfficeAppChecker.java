/*
 * An OrgItem row holding one list of leaders.
 */
package hl;

import com.melvenix.android.domain.PersonItem;

import java.util.List;

import jl.OrgItem;

/**
 * Profile row listing a department's leaders together.
 */
public class OfficeAppChecker extends OrgItem {

    private List<PersonItem> leaders;

    public List<PersonItem> getLeaders() {
        return leaders;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setLeaders(List<PersonItem> leaders) {
        this.leaders = leaders;
    }
}
