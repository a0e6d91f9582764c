/*
 * Lets the user edit the company name and saves it to the server as the company's "name"
 * parameter. The old name fills the field at start. Only a server success closes the screen, with
 * the new name as the result. A failure shows the server's error and keeps the screen open for
 * another try.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.dornemex.eas.eclite.message.openserver.CompanyParamRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResult;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import callback.OpenResponseCallback;

/**
 * Renames the company: starts from the name in EXTRA_NAME and, once the server took the new
 * name, answers RESULT_OK with it under the same extra.
 */
public class SetNavorgNameActivity extends SwipeBackActivity {

    public static final String EXTRA_NAME = "intent_old_companyName";

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_navorg_name);
        initActionBar(this);
        nameEdit = findViewById(R.id.et_company_name);
        nameEdit.setText(getIntent().getStringExtra(EXTRA_NAME));
        findViewById(R.id.btn_save_company_name).setOnClickListener(v -> save());
    }

    private void save() {
        final String name = nameEdit.getText().toString().trim();
        // A blank or spaces-only name is refused before any request is sent, because trim turns it
        // into an empty string.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.melv_company_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        CompanyParamRequest request = new CompanyParamRequest();
        request.paramKey = "name";
        request.paramValue = name;
        // The company changed is the one in the current user's open_eid.
        request.eid = Me.get().open_eid;
        NetClient.send(this, request, new NetResult(), new OpenResponseCallback<NetResult>() {
            @Override
            public void onResult(NetResult result) {
                if (result.isSuccess()) {
                    // The trimmed name goes back to the caller, matching what was sent to the
                    // server.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_NAME, name));
                    finish();
                } else {
                    Toast.makeText(SetNavorgNameActivity.this,
                            getString(R.string.contact_navorg_manage_modify_fail) + result.getError(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
