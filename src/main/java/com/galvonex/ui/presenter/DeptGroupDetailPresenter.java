/*
 * Drives a department group's detail screen. For admins, loadGroupAdmins fetches the admin IDs and
 * passes them to loadPersonsByIds, which looks the people up in the local PersonDao off the main
 * thread. It also loads group members with a total count, creates the group with chosen admins,
 * and deletes the group, showing a toast for network errors. deleteGroup needs the context to be
 * an Activity.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.sjyl.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeptCreateGroupRequest;
import com.galvonex.request.DeptDeleteGroup;
import com.galvonex.request.GetGroupIdRequest;
import com.galvonex.request.GetPersonByOrgId;

import java.util.List;

import contract.GroupDetailContract;

import task.AsyncHelper;

import model.GroupIdInfo;
import model.PersonListResult;

import org.json.JSONArray;

import views.GroupDetailView;

import com.galvonex.utils.dialog.DialogUtils;
import app.util2.ToastUtils;
import app.util2.StringUtils;

public class DeptGroupDetailPresenter implements GroupDetailContract {
    private GroupDetailView view;
    private Context context;

    public DeptGroupDetailPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(GroupDetailView view) {
        this.view = view;
    }

    /**
     * 根据人员ID 获取人员信息
     *
     * @param ids
     */
    @Override
    public void loadPersonsByIds(final List<String> ids) {
        // A null or empty ID list does no lookup and leaves the view unchanged.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        AsyncHelper.run(null, new AsyncHelper.AsyncCallback<Object>() {
            // Written in doInBackground and read in onSuccess; it is a field of this callback so
            // it can pass from one to the other.
            private List<PersonDetail> persons;

            @Override
            public void onFail(Object o, AbsException e) {

            }

            @Override
            public void doInBackground(Object o) throws AbsException {
                persons = PersonDao.getInstance().getPersonsByIds(ids, false);
            }

            @Override
            public void onSuccess(Object o) {
                if (persons != null) {
                    view.showAdmins(persons);
                }
            }
        });
    }


    @Override
    public void createGroup(String orgId, String orgName, String orgDesc, List<PersonDetail> persons) {
        // Without at least one admin no request is sent.
        if (persons == null || persons.isEmpty()) {
            return;
        }
        DeptCreateGroupRequest createGroupRequest = new DeptCreateGroupRequest(new Response.Listener<String>() {
            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(context, error.getErrorMessage());
            }

            @Override
            protected void onSuccess(String env) {
                DialogUtils.showMessage(context, "", context.getString(R.string.deptgroup_create_success));
                // The view is refreshed only after the success message is shown.
                view.refreshAfterCreate(false);
            }
        });
        createGroupRequest.setOrgId(orgId);
        createGroupRequest.setOrgName(orgName);
        JSONArray members = new JSONArray();
        // Every person's ID goes into the admin list, but setoId is called for each person with an
        // oid, so the last one wins: a(oid x), b(oid y) sends y.
        for (int i = 0; i < persons.size(); i++) {
            members.put(persons.get(i).id);
            if (!StringUtils.isEmpty(persons.get(i).oid)) {
                createGroupRequest.setoId(persons.get(i).oid);
            }
        }
        createGroupRequest.setAdminPersonIds(members);
        NetManager.getInstance().sendRequest(createGroupRequest);
    }

    // 获得部门群管理员
    @Override
    public void loadGroupAdmins(String orgId) {
        GetGroupIdRequest request = new GetGroupIdRequest(new Response.Listener<GroupIdInfo>() {
            @Override
            protected void onSuccess(GroupIdInfo env) {
                // Admins are shown only when the response has at least one admin ID.
                if (env != null && env.getAdminIds() != null && !env.getAdminIds().isEmpty()) {
                    loadPersonsByIds(env.getAdminIds());
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(context, error.getErrorMessage());
            }
        });
        request.setOrgId(orgId);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void deleteGroup(String orgID) {
        DeptDeleteGroup request = new DeptDeleteGroup(new Response.Listener<Void>() {
            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(context, error.getErrorMessage());

            }

            @Override
            protected void onSuccess(Void env) {
                ToastUtils.show(context, context.getString(R.string.deptgroup_delete_success));
                // Returns RESULT_OK with an empty intent and closes the screen; the cast fails if
                // the context is not an Activity.
                Intent intent = new Intent();
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        });
        request.setOrgId(orgID);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    public void loadGroupMembers(String orgId, int count) {

        GetPersonByOrgId orgprivate = new GetPersonByOrgId(new Response.Listener<PersonListResult>() {

            @Override
            protected void onSuccess(PersonListResult env) {
                if (env != null && env.getPersonsList() != null) {
                    // The member count comes from the response's total, not from the size of the
                    // returned list.
                    view.showMembers(env.getPersonsList());
                    view.showMemberCount(env.getTotal());
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastUtils.show(context, error.getErrorMessage());
            }
        });

        orgprivate.setOrgId(orgId);
        orgprivate.setCount(count);
        NetManager.getInstance().sendRequest(orgprivate);
    }

}
