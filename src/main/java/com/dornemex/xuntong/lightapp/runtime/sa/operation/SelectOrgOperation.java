/*
 * Lets a page pick organizations with DepartmentSelectActivity, with the ones it already chose
 * preselected. execute parses "selectedOrgs" into OrgInfo objects and an id list, packs them with
 * the choice, empty-selection and type flags into a Bundle, and starts the picker for a result.
 * When onActivityResult sees ORG_REQUEST, handleOrgResult converts the chosen list into {"orgs":
 * [{orgId, personCount, orgName}, ...]} and answers success. If the user did not confirm, it
 * answers with an error.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.sjyl.yzj.R;

import web.DepartmentSelectListener;
import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.ActivityLauncher;
import app.util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrgOperation extends BaseJsOperation implements DepartmentSelectListener {

    public SelectOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(OperationRequest request, OperationCallback response) throws Exception {
        JSONObject params = request.getParams();

        // Async is set before the null check, so that failure path calls finish itself.
        response.setAsync(true);

        if (params == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            response.finish();
            return;
        }

        JSONArray array = null;
        try {
            // getJSONArray throws when "selectedOrgs" is missing or not an array; the exception is
            // only printed and array stays null, so nothing is preselected.
            array = params.getJSONArray("selectedOrgs");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> selectedOrgIds = new ArrayList<>();
        ArrayList<OrgInfo> selectOrgInfos = new ArrayList<>();
        if (array != null) {
            try {
                // A bad entry throws out of the loop but keeps the entries parsed before it; for
                // example, if the third element is not an object, the first two stay selected.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    OrgInfo orgInfo = new OrgInfo();
                    orgInfo.setId(NetResult.getString(obj, "orgId"));
                    orgInfo.setName(NetResult.getString(obj, "orgName"));
                    selectOrgInfos.add(orgInfo);
                    selectedOrgIds.add(NetResult.getString(obj, "orgId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean isMulti = params.optBoolean("isMulti");
        // A missing "isAllowEmpty" reads as false and a missing "type" as 0; both are passed to
        // the picker unchanged.
        boolean isAllowEmpty = params.optBoolean("isAllowEmpty", false);
        int reqOrgTypes = params.optInt("type", 0);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_is_from_selectorgs_bridge", true);
        bundle.putSerializable("INTENT_SELECT_ORGINFOS", selectOrgInfos); // 已选择
        bundle.putSerializable("extra_whitelist_lightapp", selectedOrgIds);
        bundle.putInt("intent_req_dept_types", reqOrgTypes);
        bundle.putBoolean("intent_is_allow_empty", isAllowEmpty);

        ActivityLauncher.startActivityForResult(activity,
                DepartmentSelectActivity.class, bundle, RequestCodes.ORG_REQUEST);
    }

    @Override
    public boolean onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RequestCodes.ORG_REQUEST) {
            handleOrgResult(resultCode, data);
        }

        return false;
    }


    private void handleOrgResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<OrgInfo> multpartmentList;

            // The picker's list is read under "intent_select_dept_list", a different key from the
            // one the department operation reads.
            multpartmentList = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");

            JSONObject jsonObject = null;
            JSONArray jsonArray = null;

            if (multpartmentList != null && !multpartmentList.isEmpty()) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                String personCount = "";
                for (OrgInfo Info : multpartmentList) {
                    try {
                        String orgId = Info.getId();
                        // A null personCount is sent as an empty string; the variable is declared
                        // outside the loop but reassigned for every entry.
                        personCount = Info.personCount != null ? Info.personCount : "";
                        String orgName = Info.name;
                        JSONObject org = new JSONObject();
                        org.put("orgId", orgId);
                        org.put("personCount", personCount);
                        org.put("orgName", orgName);
                        jsonArray.put(org);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (jsonArray != null && jsonObject != null) {
                try {
                    jsonObject.put("orgs", jsonArray);
                    response.success(jsonObject);
                } catch (JSONException e) {
                    response.error(e.getMessage());
                }
            } else {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("orgs", new JSONArray());
                    response.success(obj);
                } catch (JSONException e) {
                    response.error(e.getMessage());
                }
            }
        } else {
            // Any result code other than RESULT_OK is reported as a user cancel.
            response.error(AppUtils.getString2(R.string.user_cancel));
        }
    }


}
