/*
 * Presenter contract for a department group's detail screen. It takes its view through attachView,
 * loads persons by id, the group's admins and its members up to a count, and creates or deletes a
 * group by org id.
 */
package contract;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

import views.GroupDetailView;

/**
 * What a department group's detail screen asks of its presenter.
 */
public interface GroupDetailContract {

    void attachView(GroupDetailView view);

    void loadPersonsByIds(List<String> ids);

    void createGroup(String orgId, String orgName, String orgDesc, List<PersonDetail> persons);

    void loadGroupAdmins(String orgId);

    void deleteGroup(String orgId);

    void loadGroupMembers(String orgId, int count);
}
