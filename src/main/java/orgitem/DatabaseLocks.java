package orgitem;

import com.dornemex.eas.eclite.model.OrgInfo;

/**
 * A department row of the organisation list, and whether it is picked.
 */
public class DatabaseLocks {

    private final OrgInfo orgInfo;
    private boolean selected;

    public DatabaseLocks(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
