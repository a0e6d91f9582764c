package util;

import android.content.Context;

import com.dornemex.eas.eclite.message.openserver.PersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.PersonDetailResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.PersonDao;

import callback.OpenResponseCallback;

/**
 * Loads one person's (or public account's) detail from the server and keeps it in PersonDao.
 */
public final class PersonDetailLoader {

    public interface Callback {
        /**
         * The detail, or null with the server's error text (may be empty).
         */
        void onLoaded(PersonDetail personDetail, String errorMsg);
    }

    private PersonDetailLoader() {
    }

    /**
     * from says which screen asks (0: a profile page); the detail is the same for all.
     */
    public static void load(Context context, String personId, int from, final Callback callback) {
        PersonDetailRequest request = new PersonDetailRequest();
        request.setPersonId(personId);
        NetClient.send(request, new PersonDetailResponse(), new OpenResponseCallback<PersonDetailResponse>() {
            @Override
            public void onResult(PersonDetailResponse result) {
                PersonDetail detail = result.isSuccess() ? result.getPersonDetail() : null;
                if (detail != null) {
                    PersonDao.getInstance().savePersonDetail(detail);
                }
                callback.onLoaded(detail, detail != null ? null : result.getError());
            }
        });
    }
}
