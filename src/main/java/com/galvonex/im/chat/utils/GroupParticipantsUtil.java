/*
 * Fills in the locally stored people of a chat. On a pool thread it reads the group's participant
 * ids, collects those with no stored person, fetches them in one request and saves each returned
 * person. The caller's callback then runs on the main thread, whether or not anything was fetched
 * or the request succeeded. Both entry points share the single Loader held in loader.
 */
package com.galvonex.im.chat.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import executor.ThreadPool;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import person.PersonInfoResponse;

/**
 * Makes sure the people of a chat are known locally: the participants without a stored person
 * are fetched from the server and stored, then the caller is told on the main thread.
 */
public final class GroupParticipantsUtil {

    public static final GroupParticipantsUtil INSTANCE = new GroupParticipantsUtil();

    public static final Loader loader = new Loader();

    private GroupParticipantsUtil() {
    }

    public void loadParticipants(String groupId, Function0<Unit> onDone) {
        // Adapts the Kotlin callback to a Runnable. A null onDone throws here when the method
        // reference is bound, so Loader's null check only helps direct callers.
        loader.load(groupId, onDone::invoke);
    }

    public static final class Loader {

        /**
         * Bound to the main looper, so onDone runs on the UI thread whichever pool thread finished
         * the work.
         */
        private final Handler main = new Handler(Looper.getMainLooper());

        private Loader() {
        }

        public void load(final String groupId, final Runnable onDone) {
            ThreadPool.remote().execute(() -> {
                // An empty or null groupId yields no ids, so nothing is fetched and only onDone is
                // posted.
                List<String> ids = TextUtils.isEmpty(groupId) ? null : XTMessageDataHelper.queryParticipantIds(groupId);
                List<String> missing = new ArrayList<>();
                if (ids != null) {
                    for (String id : ids) {
                        if (PersonDao.getInstance().getPersonById(id) == null) {
                            missing.add(id);
                        }
                    }
                }
                if (!missing.isEmpty()) {
                    PersonInfoRequest request = new PersonInfoRequest();
                    // The missing ids go as one JSON array string; for example, ids a and b become
                    // ["a","b"].
                    request.personIds = new JSONArray(missing).toString();
                    PersonInfoResponse response = new PersonInfoResponse();
                    NetClient.doRemote(request, response);
                    // A failed call or a reply without persons saves nothing, and onDone is still
                    // posted below.
                    if (response.isSuccess() && response.persons != null) {
                        for (PersonDetail person : response.persons) {
                            PersonDao.getInstance().save(person);
                        }
                    }
                }
                if (onDone != null) {
                    main.post(onDone);
                }
            });
        }
    }
}
