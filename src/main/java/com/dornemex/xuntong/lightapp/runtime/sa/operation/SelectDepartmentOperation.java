/*
 * Lets a page pick departments through DepartmentSelectActivity and returns their ids. execute
 * starts the picker for a result, with the single or multiple choice flag. When onActivityResult
 * is called with DEPARTMENT_REQUEST, handleDepartmentResult turns the returned list, or a single
 * department id, into {"orgids": [...]} on the stored response.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.sjyl.yzj.R;

import web.DepartmentSelectListener;
import bridge.OperationCallback;
import bridge.OperationRequest;
import app.util2.ActivityLauncher;
import app.util2.AppUtils;
import app.util2.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDepartmentOperation extends BaseJsOperation implements DepartmentSelectListener {

    public SelectDepartmentOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(final OperationRequest request, OperationCallback response) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(AppUtils.getString2(R.string.js_bridge_2));
            return;
        }
        // Marked async because the answer is sent only once the picker returns a result.
        response.setAsync(true);
        // A missing "isMulti" reads as false, which gives single choice.
        boolean isMulti = params.optBoolean("isMulti");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        ActivityLauncher.startActivityForResult(activity,
                DepartmentSelectActivity.class, bundle, RequestCodes.DEPARTMENT_REQUEST);
    }

    @Override
    public boolean onActivityResult(int requestCode, final int resultCode, final Intent data) {
        if (requestCode == RequestCodes.DEPARTMENT_REQUEST) {
            handleDepartmentResult(resultCode, data);
        }
        // Returns false for every request code, including the one it handles.
        return false;
    }

    private void handleDepartmentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> multpartmentList;
            // The multiple-choice list is read first; the single department id below is used only
            // when the list is null or empty.
            multpartmentList = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");

            String selectid = data.getStringExtra("department_id");
            String selectname = data.getStringExtra("department_name");

            JSONObject jsonObject = null;
            JSONArray jsonArray = null;


            if (multpartmentList != null && !multpartmentList.isEmpty()) {
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                for (OrgInfo orgInfo : multpartmentList) {
                    // Entries with an empty id are dropped, so a list whose ids are all empty
                    // still answers {"orgids": []}.
                    if (StringUtils.isEmpty(orgInfo.id)) {
                        continue;
                    }
                    jsonArray.put(orgInfo.id);
                }
            } else {
                // With no list and no id an OK result still answers, with {"orgids": []}.
                jsonObject = new JSONObject();
                jsonArray = new JSONArray();
                if (!StringUtils.isEmpty(selectid)) {
                    jsonArray.put(selectid);
                }
            }
            if (jsonArray != null && jsonObject != null) {

                try {
                    jsonObject.put("orgids", jsonArray);

                    response.setData(jsonObject);
                    response.setSuccess(true);
                    response.finish();
                } catch (JSONException e) {
                    response.fail(e.getMessage());
                    response.finish();
                    return;
                }

            }
        } else {
            // Any result other than RESULT_OK, including a cancel, fails with the user-cancel
            // message.
            response.fail(AppUtils.getString2(R.string.user_cancel));
            response.finish();
        }
    }


}
