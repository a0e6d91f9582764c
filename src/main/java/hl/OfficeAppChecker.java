package hl;

import com.melvenix.android.domain.LeaderInfo;

import java.util.List;

import jl.OrgItem;

/**
 * Profile row listing a department's leaders together.
 */
public class OfficeAppChecker extends OrgItem {

    private List<LeaderInfo> leaders;

    public List<LeaderInfo> getLeaders() {
        return leaders;
    }

    public void setLeaders(List<LeaderInfo> leaders) {
        this.leaders = leaders;
    }
}
