package organ;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The org structure screen as its presenter sees it: the rows of an org (sub-orgs, then people),
 * the path to it, the picked people and the admin entries.
 */
public interface OrganStructView {

    void showItems(List<Object> items);

    /** Adds a page of people from position start; hasMore shows "load more". */
    void appendMembers(List<Object> members, int start, boolean hasMore);

    void showSelectedPersons(List<PersonDetail> persons);

    void setTopRightButton(boolean visible, String text);

    /** A menu of the texts; the org attribute entry opens the app at appUri. */
    void showTopRightMenu(String appUri, List<String> texts);

    void showDeptGroupButton(boolean visible);

    void showTotalCount(boolean visible, CharSequence count);

    void showAdminEntrance(boolean visible);

    void setBreadcrumbs(List<OrgInfo> path);

    void setBreadcrumbsVisible(boolean visible);

    void showNonRootButton(boolean visible);

    void showDragTip(boolean visible);

    void showDeptSettingEntry(boolean visible);

    void showAddOrDeleteDeptEntry(boolean visible);

    void showPreInstallDeptTip(boolean visible);

    void setLoadMoreVisible(boolean visible);

    void updateLoadingState(boolean loading, boolean show, String message);

    /** Back to the empty screen, before a new org is shown. */
    void reset();
}
