/*
 * Drives a department's privacy settings. It loads the hide, visibility and secret settings and
 * the group ID from the server, saves edited settings, and turns person lists into ID and name
 * strings. Requests go out through NetManager with callbacks, and results are pushed to the view.
 * A failed settings load or save shows a toast, and a successful save finishes the hosting
 * activity with RESULT_OK. setView must be called before any callback fires, because every success
 * path and the group-ID failure path call the view.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetSecretInfoRequest;
import com.galvonex.request.SaveSecretInfoRequest;

import java.util.ArrayList;
import java.util.List;

import com.melvenix.android.domain.PersonItem;
import dept.SecretInfo;

import group.GroupIdResult;

import presenter.IAddSonDeptPresenter;

import app.util2.ToastUtils;
import app.util2.StringUtils;

import views.IntentRouter;

public class AddSonDeptPresenter implements IAddSonDeptPresenter {

    /**
     * Receives every result callback; it stays null until setView is called.
     */
    private IntentRouter view;

    private Context context;
    private Activity activity;

    public AddSonDeptPresenter(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws at construction; the save callback
        // uses the activity to finish the screen.
        this.activity = (Activity) this.context;
    }

    /**
     * 查询部门的保密设置
     */
    @Override
    public void requestSecretInfo(String eid, String orgId) {

        // A missing eid or orgId returns silently, with no request and no view callback.
        if (StringUtils.isEmpty(eid))
            return;

        if (StringUtils.isEmpty(orgId))
            return;

        GetSecretInfoRequest request = new GetSecretInfoRequest(new Response.Callback<SecretInfo>() {

            @Override
            protected void onSuccess(SecretInfo result) {

                // A null result triggers no view callback, so the screen keeps what it showed
                // before.
                if (result != null) {
                    view.onHideInfo(result.hidetype, result.hidePerson);
                    view.onVisibleInfo(result.visitype, result.visiPerson);
                    //是否保密
                    view.onSecretInfo(result.isSecret, result.msgNew, result.isFeeStart);
                }


            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.show(context, e.getErrorMessage());
            }
        });

        request.setEid(eid);
        request.setOrgId(orgId);
        NetManager.getInstance().sendRequest(request);

    }

    @Override
    public void requestGroupId(String orgId) {

        if (StringUtils.isEmpty(orgId))
            return;

        GetGroupIdRequest request = new GetGroupIdRequest(new Response.Callback<GroupIdResult>() {

            @Override
            protected void onSuccess(GroupIdResult result) {


                if (result != null) {
                    // Each outcome calls onGroupId exactly once: a null result, an empty ID and a
                    // network failure all report an empty string to mean no group.
                    if (!StringUtils.isEmpty(result.getGroupId()))
                        view.onGroupId(result.getGroupId());
                    else
                        view.onGroupId("");

                } else {
                    view.onGroupId("");
                }

            }

            @Override
            protected void onFail(NetworkException e) {
                view.onGroupId("");
            }
        });

        request.setOrgId(orgId);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void saveSecretInfo(String eid, String orgId, String orgName, String adminUserId, String hideType, String hidePerson, String visitType, String visiPerson) {


        // Only orgId is checked here; eid and the other fields are sent as given, even when empty.
        if (StringUtils.isEmpty(orgId))
            return;

        SaveSecretInfoRequest request = new SaveSecretInfoRequest(new Response.Callback<Void>() {

            @Override
            protected void onSuccess(Void result) {

                // The result intent carries no extras, so the caller learns only that the save
                // succeeded.
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.show(context, e.getErrorMessage());
            }
        });

        request.setAdminUserId(adminUserId);
        request.setEid(eid);
        request.setHidePerson(hidePerson);
        request.setOrgId(orgId);
        request.setOrgName(orgName);
        request.setVisitype(visitType);
        request.setHidetype(hideType);
        request.setVisiPerson(visiPerson);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public String getPersonIds(List<PersonItem> mGroupAdapters) {

        if (mGroupAdapters == null)
            return "";

        StringBuilder groupOwners = new StringBuilder();
        // IDs are joined with commas and no trailing separator, so IDs a, b and c give "a,b,c"; an
        // empty list gives "".
        for (int i = 0; i < mGroupAdapters.size(); i++) {

            groupOwners.append(mGroupAdapters.get(i).getPersonId());
            if (i != (mGroupAdapters.size() - 1)) {
                groupOwners.append(",");
            }
        }

        return groupOwners.toString();

    }

    @Override
    public String getPersonNames(List<PersonItem> mGroupAdapters) {

        if (mGroupAdapters == null)
            return "";

        StringBuilder groupOwners = new StringBuilder();
        for (int i = 0; i < mGroupAdapters.size(); i++) {
            // Unlike getPersonIds, empty names are skipped and the comma goes before every name
            // after the first, so names A, "" and B give "A,B".
            if (!StringUtils.isEmpty(mGroupAdapters.get(i).getName())) {
                if (groupOwners.length() > 0) {
                    groupOwners.append(",");
                }
                groupOwners.append(mGroupAdapters.get(i).getName());
            }

        }

        return groupOwners.toString();
    }

    @Override
    public List<PersonItem> toPersonItems(List<PersonDetail> members) {

        List<PersonItem> mGroupAdapters = new ArrayList<>();

        if (members != null && members.size() > 0) {

            for (int i = 0; i < members.size(); i++) {
                PersonItem bean = new PersonItem();
                // The name falls back to the default phone when it is empty, and an empty photo
                // URL is stored as "".
                bean.setName(StringUtils.isEmpty(members.get(i).name) ? members.get(i).defaultPhone : members.get(i).name);
                bean.setPersonId(members.get(i).id);
                bean.setPhotoUrl(StringUtils.isEmpty(members.get(i).photoUrl) ? "" : members.get(i).photoUrl);
                mGroupAdapters.add(bean);
            }
        }

        return mGroupAdapters;
    }

    @Override
    public ArrayList<String> getPersonIdList(List<PersonItem> mGroupAdapters) {

        // Returns null rather than an empty list for a null or empty input, so callers must check
        // for null.
        if (mGroupAdapters == null || mGroupAdapters.size() <= 0)
            return null;


        ArrayList<String> userIds = new ArrayList<>();
        for (int i = 0; i < mGroupAdapters.size(); i++) {

            userIds.add(mGroupAdapters.get(i).getPersonId());
        }

        return userIds;

    }

    @Override
    public void setView(IntentRouter view) {
        this.view = view;
    }
}
