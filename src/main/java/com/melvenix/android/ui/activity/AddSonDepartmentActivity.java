/*
 * Either creates a sub-department or, in department-setting mode, only shows one. onCreate reads
 * the mode flag once and fills the name field and the info text. In setting mode an
 * AddSonDeptPresenter reports through the IntentRouter callbacks, and each callback appends a line
 * to info. The title bar's confirm button calls confirm(), which either hands the incoming extras
 * back or posts parentId and name to addSubOrg.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.AddSonDeptPresenter;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;


import app.util2.ToastUtils;
import views.IntentRouter;

/**
 * Adds a department under an org ("orgId"), named in the field. Opened for a department's
 * settings ("is_from_dept_setting") it shows the department and its managers instead, and
 * confirming hands them back (req_setdeptheader_deptname, _orgid, req_set_deptheader_result);
 * there it also shows who the department is hidden from and visible to, whether it is secret and
 * its group, as AddSonDeptPresenter reads them.
 */
public class AddSonDepartmentActivity extends SwipeBackActivity implements IntentRouter {

    private EditText input;
    private TextView info;
    /**
     * Set once in onCreate; confirm() reads it to choose between returning the data and creating a
     * department.
     */
    private boolean deptSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_simple);
        initActionBar(this);
        Intent intent = getIntent();
        deptSetting = intent.getBooleanExtra("is_from_dept_setting", false);
        input = findViewById(R.id.et_org_input);
        info = findViewById(R.id.tv_org_info);
        if (deptSetting) {
            input.setText(intent.getStringExtra("is_from_dept_setting_deptname"));
            // In this mode the caller supplies the name, which is shown but locked against
            // editing.
            input.setEnabled(false);
            info.setText(getString(R.string.org_dept_managers, intent.getStringExtra("is_from_dept_setting_managerName")));
            AddSonDeptPresenter presenter = new AddSonDeptPresenter(this);
            presenter.setView(this);
            String orgId = intent.getStringExtra("is_from_dept_setting_orgid");
            // Both requests answer through the callbacks below, so the info lines appear in the
            // order the callbacks arrive.
            presenter.requestSecretInfo(Me.get().open_eid, orgId);
            presenter.requestGroupId(orgId);
        } else {
            input.setHint(R.string.org_sub_dept_name);
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // initTitleBar runs inside initActionBar before input and info are found, but the listener
        // reads them only when tapped.
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> confirm());
    }

    private void confirm() {
        Intent intent = getIntent();
        if (deptSetting) {
            Intent data = new Intent();
            // The extras go back exactly as they came in; nothing shown on this screen changes the
            // result.
            data.putExtra("req_setdeptheader_deptname", intent.getStringExtra("is_from_dept_setting_deptname"));
            data.putExtra("req_setdeptheader_orgid", intent.getStringExtra("is_from_dept_setting_orgid"));
            data.putExtra("req_set_deptheader_result", intent.getSerializableExtra("is_from_dept_setting_managers"));
            setResult(RESULT_OK, data);
            finish();
            return;
        }
        String name = input.getText().toString().trim();
        // An empty or blank name, such as three spaces trimmed to nothing, does nothing and shows
        // no message.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String body;
        try {
            body = new JSONObject().put("parentId", intent.getStringExtra("orgId")).put("name", name).toString();
        } catch (JSONException e) {
            // Fixed keys with string values do not make put throw, so the checked exception is
            // rethrown unchecked.
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/contacts/addSubOrg", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The caller gets RESULT_OK with an empty Intent; the new department's
                        // data is not passed back.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // On failure the screen stays open, so the user can change the name and
                        // confirm again.
                        ToastUtils.show(AddSonDepartmentActivity.this, exception.getErrorMessage());
                    }
                }));
    }

    @Override
    public void onHideInfo(String hideType, String hidePerson) {
        info.append("\n" + getString(R.string.sondept_hidden_from, orUnset(hidePerson), orUnset(hideType)));
    }

    @Override
    public void onVisibleInfo(String visitType, String visiPerson) {
        info.append("\n" + getString(R.string.sondept_visible_to, orUnset(visiPerson), orUnset(visitType)));
    }

    @Override
    public void onSecretInfo(boolean isSecret, String msgNew, boolean isFeeStart) {
        // msgNew and isFeeStart are ignored; only the secret flag adds a line.
        info.append("\n" + getString(isSecret ? R.string.sondept_secret : R.string.sondept_not_secret));
    }

    @Override
    public void onGroupId(String groupId) {
        info.append("\n" + getString(R.string.sondept_group, orUnset(groupId)));
    }

    private String orUnset(String value) {
        // Puts the unset text in place of a null or empty value; for example, a null groupId shows
        // that text in the group line.
        return TextUtils.isEmpty(value) ? getString(R.string.navorg_unsetting) : value;
    }
}
