/*
 * Fetches one person's detail over the network, saves it through PersonDao and hands the listener
 * an id for that person. fetchPersonDetail sends the person id with the group id held in
 * LocalUserStore, and the response callback chooses the id. The server's own id is kept only when
 * the detail's eid equals the current user's open_eid. Otherwise detail.id is replaced by wbUserId
 * plus AppConfig.WB_USER_ID_SUFFIX before saving. An empty person id, a failed response or a
 * missing detail ends in onFailure(true).
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.message.openserver.PersonDetailRequest;
import com.dornemex.eas.eclite.message.openserver.PersonDetailResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse;
import com.dornemex.eas.eclite.support.net.NetClient;

import callback.OpenResponseCallback;
import app.util2.ActivityUtils;
import app.util2.StringUtils;
import config.AppConfig;
import store.LocalUserStore;

public class PersonDetailLoader {

    private Context context;
    private PersonCallback listener;

    public PersonDetailLoader(Context context, PersonCallback listener){
        this.context = context;
        this.listener = listener;
    }

    public void fetchPersonDetail(String personId) {
        if (StringUtils.isEmpty(personId)) {
            // An empty id fails at once and sends no request.
            listener.onFailure(true);
            return;
        }
        PersonDetailRequest personDetailApi = new PersonDetailRequest();
        personDetailApi.setPersonId(personId);
        // The group id is read when the call is made, so it follows whatever LocalUserStore holds
        // at that moment.
        String groupId = LocalUserStore.getInstance().getGroupId();
        personDetailApi.setGroupId(groupId);
        NetClient.sendRequest(personDetailApi,
                new PersonDetailResponse(),
                new OpenResponseCallback<BaseResponse>() {

                    @Override
                    public void onResponse(BaseResponse response) {
                        // When the activity is finishing the response is dropped, and the listener
                        // gets neither onSuccess nor onFailure.
                        if (ActivityUtils.isActivityFinishing(context)) {
                            return;
                        }
                        if (response.isOk()) {
                            PersonDetailResponse result = (PersonDetailResponse) response;
                            PersonDetail detail = result.getPersonDetail();
                            if (detail != null) {
                                String wbUserId = detail.wbUserId;
                                String id = detail.id;
                                String eid = detail.eid;
                                // With no eid the person is handled the same way as one from
                                // another eid: the id is built from wbUserId.
                                if (StringUtils.isEmpty(eid)) {
                                    // detail.id is rewritten before saving, so the stored record
                                    // and the id given to the listener match.
                                    detail.id = detail.wbUserId + AppConfig.WB_USER_ID_SUFFIX;
                                    PersonDao.getInstance().savePersonDetail(detail);
                                    listener.onSuccess( wbUserId + AppConfig.WB_USER_ID_SUFFIX);
                                } else {
                                    if (Me.get().open_eid.equals(eid)) {
                                        PersonDao.getInstance().savePersonDetail(detail);
                                        // Same eid as the current user, so the server's id is
                                        // saved and reported unchanged.
                                        listener.onSuccess(id);
                                    } else {
                                        detail.id = detail.wbUserId + AppConfig.WB_USER_ID_SUFFIX;
                                        PersonDao.getInstance().savePersonDetail(detail);
                                        listener.onSuccess( wbUserId + AppConfig.WB_USER_ID_SUFFIX);
                                    }
                                }
                            }  else {
                                listener.onFailure(true);
                            }
                        }  else {
                            listener.onFailure(true);
                        }
                    }
                });
    }



    /**
     * This loader only ever passes true for isError.
     */
    public interface  PersonCallback {
        void onSuccess(String id);
        void onFailure(boolean isError);
    }
}
