package app.contact;

import com.dornemex.eas.eclite.message.openserver.PersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.PersonDetailResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.PersonDao;

import java.util.List;

/**
 * Fetches people missing from the local person store and stores them, one request per id, on the
 * caller's thread. People the server does not answer for are skipped.
 */
public class ContactSyncer {

    private static final ContactSyncer INSTANCE = new ContactSyncer();

    public static ContactSyncer getInstance() {
        return INSTANCE;
    }

    /**
     * @param type the kind of sync the caller runs (1: people the screen needs now); each person
     *             is fetched the same way
     */
    public void sync(List<String> personIds, int type) {
        syncPersons(personIds);
    }

    public void syncPersons(List<String> personIds) {
        if (personIds == null) {
            return;
        }
        for (String personId : personIds) {
            PersonDetailRequest request = new PersonDetailRequest();
            request.setPersonId(personId);
            PersonDetailResponse response = new PersonDetailResponse();
            NetClient.send(request, response);
            if (response.isOk() && response.getPersonDetail() != null) {
                PersonDao.getInstance().savePersonDetail(response.getPersonDetail());
            }
        }
    }
}
