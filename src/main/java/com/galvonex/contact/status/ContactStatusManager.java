/*
 * Requests one person's work-status list by form POST and hands the raw reply to a pool thread.
 * There each entry that matches the person is written into that person's stored record, with one
 * UserWorkStatusEvent posted per write. Only the shared INSTANCE exists.
 */
package com.galvonex.contact.status;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.dao.PersonDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import app.util2.BusProvider;
import chatevents.UserWorkStatusEvent;
import executor.ThreadPool;

/**
 * Fetches a person's work status (emoji, text, end time), stores it with the person and tells the
 * screens (UserWorkStatusEvent).
 */
public final class ContactStatusManager {

    public static final ContactStatusManager INSTANCE = new ContactStatusManager();

    private ContactStatusManager() {
    }

    public void requestStatus(final String personId) {
        NetManager.getInstance().sendRequest(new Request<String>(Request.POST, "/gateway/statusNoticeService/user/status",
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Parsing and the database write run on the thread pool instead of on the
                        // thread that delivers the reply.
                        ThreadPool.getExecutor().execute(() -> store(personId, result));
                    }
                }) {
            @Override
            public Map<String, String> getParams() {
                return Collections.singletonMap("personId", personId);
            }

            @Override
            protected String parse(String result) {
                // The raw reply text is passed on unparsed, and store does the parsing.
                return result;
            }
        });
    }

    private static void store(String personId, String result) {
        try {
            // Text that is not a JSON array stores nothing. A bad element partway through stops
            // the loop, but entries saved before it stay saved.
            JSONArray list = new JSONArray(result);
            for (int i = 0; i < list.length(); i++) {
                JSONObject status = list.getJSONObject(i);
                // The person is read afresh for each entry, so a later matching entry overwrites
                // the status that an earlier one saved.
                PersonDetail person = PersonDao.getInstance().getPersonById(personId);
                // Entries for other people are skipped, as are persons not stored locally. For
                // example, asking for p1 with the reply [{"personId":"p2"},{"personId":"p1"}]
                // saves only the second entry.
                if (person != null && personId.equals(status.optString("personId"))) {
                    person.workStatusJson = status.toString();
                    PersonDao.getInstance().save(person);
                    BusProvider.postSafely(new UserWorkStatusEvent());
                }
            }
        } catch (JSONException e) {
            // no status list: nothing to store
        }
    }
}
