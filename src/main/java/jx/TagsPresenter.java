package jx;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;

import java.util.List;

import nx.TagsView;

/**
 * What the screen of an external-contact tag, or of a role's members, asks of its presenter.
 */
public interface TagsPresenter {

    void setView(TagsView view);

    void search(String keyword);

    void deleteTag(String tagName);

    void editTagUsers(String tagName, List<PersonDetail> persons, boolean remove);

    void loadTagUsers(ExtFriendTagInfo tagInfo);

    void loadAdminsByRole(String roleId);

    boolean containsPerson(PersonDetail personDetail, List<PersonDetail> personDetails);

    boolean containsAllPersons(List<PersonDetail> srcList, List<PersonDetail> containsList);

    /**
     * After people were synced from the server.
     */
    void onSyncPersonEvent();

    void setIncludeCurrentUser(boolean include);

    void setRoleFilterEnabled(boolean enabled);
}
