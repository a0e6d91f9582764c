package com.dornemex.eas.eclite.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.ToastUtils;

/**
 * Creates the group chat of a department ("intent_fron_orgid"), with all its people; answers
 * RESULT_OK with the new group's id ("groupId").
 */
public class CreateDeptGroupNewActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_org_simple);
        initActionBar(this);
        findViewById(R.id.et_org_input).setVisibility(View.GONE);
        findViewById(R.id.lv_org_list).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_org_info)).setText(getString(R.string.org_create_dept_group,
                getIntent().getStringExtra("intent_from_org_name"),
                getIntent().getIntExtra("intent_from_current_persons_count", 0)));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> create());
    }

    private void create() {
        String body;
        try {
            body = new JSONObject().put("orgId", getIntent().getStringExtra("intent_fron_orgid")).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/gateway/openorg/dept/createDeptGroup", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        String groupId;
                        try {
                            groupId = new JSONObject(result).optString("groupId");
                        } catch (JSONException e) {
                            groupId = "";
                        }
                        setResult(RESULT_OK, new Intent().putExtra("groupId", groupId));
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.show(CreateDeptGroupNewActivity.this, exception.getErrorMessage());
                    }
                }));
    }
}
