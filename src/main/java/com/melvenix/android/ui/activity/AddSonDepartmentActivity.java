package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import app.util2.ToastUtils;

/**
 * Adds a department under an org ("orgId"), named in the field. Opened for a department's
 * settings ("is_from_dept_setting") it shows the department and its managers instead, and
 * confirming hands them back (req_setdeptheader_deptname, _orgid, req_set_deptheader_result).
 */
public class AddSonDepartmentActivity extends SwipeBackActivity {

    private EditText input;
    private boolean deptSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_simple);
        initActionBar(this);
        Intent intent = getIntent();
        deptSetting = intent.getBooleanExtra("is_from_dept_setting", false);
        input = findViewById(R.id.et_org_input);
        TextView info = findViewById(R.id.tv_org_info);
        if (deptSetting) {
            input.setText(intent.getStringExtra("is_from_dept_setting_deptname"));
            input.setEnabled(false);
            info.setText(getString(R.string.org_dept_managers, intent.getStringExtra("is_from_dept_setting_managerName")));
        } else {
            input.setHint(R.string.org_sub_dept_name);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> confirm());
    }

    private void confirm() {
        Intent intent = getIntent();
        if (deptSetting) {
            Intent data = new Intent();
            data.putExtra("req_setdeptheader_deptname", intent.getStringExtra("is_from_dept_setting_deptname"));
            data.putExtra("req_setdeptheader_orgid", intent.getStringExtra("is_from_dept_setting_orgid"));
            data.putExtra("req_set_deptheader_result", (Serializable) intent.getSerializableExtra("is_from_dept_setting_managers"));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        String name = input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String body;
        try {
            body = new JSONObject().put("parentId", intent.getStringExtra("orgId")).put("name", name).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/contacts/addSubOrg", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.show(AddSonDepartmentActivity.this, exception.getErrorMessage());
                    }
                }));
    }
}
