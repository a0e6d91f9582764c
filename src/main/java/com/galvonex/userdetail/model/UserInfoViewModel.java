/*
 * Two separate loads each post to their own LiveData. loadPersonInfo asks the person-info service
 * about one id and publishes the first person returned. loadVisibleContacts posts a JSON body to
 * the visible-contacts endpoint and publishes the parsed, filtered list. Observers read through
 * the two getters, and each load replaces whatever value the last one left. Neither call needs the
 * other to run first.
 */
package com.galvonex.userdetail.model;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest;
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import callback.OpenResponseCallback;

/**
 * The profile of a person and the contact entries the company shows for them. A failed load
 * posts null.
 */
public class UserInfoViewModel extends ViewModel {

    /**
     * Holds the last loaded profile, which is null after a failed or empty lookup.
     */
    private final MutableLiveData<PersonInfo> personInfo = new MutableLiveData<>();
    /**
     * Null after a failed request or a body that parses to null; otherwise it holds only entries
     * with a non-empty publicid.
     */
    private final MutableLiveData<List<LoginContact>> visibleContacts = new MutableLiveData<>();

    public LiveData<PersonInfo> getPersonInfoData() {
        return personInfo;
    }

    public LiveData<List<LoginContact>> getVisibleContactsData() {
        return visibleContacts;
    }

    public void loadPersonInfo(String personId) {
        PersonInfoRequest request = new PersonInfoRequest();
        // The request takes its ids as JSON array text, so the single id is wrapped as a
        // one-element array; if the response lists several persons, only the first is used.
        request.personIds = new JSONArray().put(personId).toString();
        NetClient.send(request, new PersonInfoResponse(), new OpenResponseCallback<PersonInfoResponse>() {
            @Override
            public void onResponse(PersonInfoResponse response) {
                // A failed response, a missing list and an empty list all count as not found, so
                // observers get null in place of the previous person.
                boolean found = response.isSuccess() && response.persons != null && !response.persons.isEmpty();
                personInfo.setValue(found ? response.persons.get(0) : null);
            }
        });
    }

    /**
     * The company-wide contact entries shown for the person (those with a publicid).
     */
    public void loadVisibleContacts(String personId) {
        String body;
        try {
            // The checked JSONException is wrapped as an unchecked one, so the method needs no
            // throws clause.
            body = new JSONObject().put("personId", personId).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/user/visibleContacts", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // Gson returns null for an empty body, which is why the list is
                        // null-checked before filtering.
                        List<LoginContact> contacts = new Gson().fromJson(result, new TypeToken<List<LoginContact>>() {
                        }.getType());
                        if (contacts != null) {
                            // An explicit iterator lets entries be removed during the walk;
                            // removing through the list inside a for-each loop would throw
                            // ConcurrentModificationException.
                            for (Iterator<LoginContact> it = contacts.iterator(); it.hasNext(); ) {
                                if (TextUtils.isEmpty(it.next().publicid)) {
                                    it.remove();
                                }
                            }
                        }
                        visibleContacts.setValue(contacts);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // A network failure posts null, the same value as no data, so observers
                        // cannot tell the two apart.
                        visibleContacts.setValue(null);
                    }
                }));
    }
}
