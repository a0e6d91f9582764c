package presenter;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.domain.PersonItem;

import java.util.ArrayList;
import java.util.List;

import views.IntentRouter;

/**
 * The sub-department screen's presenter: loads and saves a department's secrecy settings, finds
 * its group chat, and turns picked people into the ids and names the requests take.
 */
public interface IAddSonDeptPresenter {

    void requestSecretInfo(String eid, String orgId);

    void requestGroupId(String orgId);

    void saveSecretInfo(String eid, String orgId, String orgName, String adminUserId, String hideType,
                        String hidePerson, String visitType, String visiPerson);

    String getPersonIds(List<PersonItem> items);

    String getPersonNames(List<PersonItem> items);

    List<PersonItem> toPersonItems(List<PersonDetail> members);

    ArrayList<String> getPersonIdList(List<PersonItem> items);

    void setView(IntentRouter view);
}
