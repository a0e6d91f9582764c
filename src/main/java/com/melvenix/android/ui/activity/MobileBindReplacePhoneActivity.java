/*
 * Edits the bound phone number and sends it to the server. onCreate fills the field from the
 * extra, the title bar's save button trims the text and calls save, and a successful reply
 * finishes with RESULT_OK. A failure only shows a toast and keeps the screen open for another try.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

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
 * Replaces the phone number bound to the account, shown first as "MobileBindPhoneNumber".
 * Finishes with RESULT_OK once the server took the new number.
 */
public class MobileBindReplacePhoneActivity extends SwipeBackActivity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a shared single-field layout; only its et_input field is read here.
        setContentView(R.layout.act_set_my_job);
        initActionBar(this);
        input = findViewById(R.id.et_input);
        input.setText(getIntent().getStringExtra("MobileBindPhoneNumber"));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_phone);
        titleBar.setRightBtnText(R.string.contact_edit_namecard_save);
        // The listener reads input only when tapped, so it works even though initTitleBar runs
        // inside initActionBar before input is assigned.
        titleBar.setTopRightClickListener(v -> save(input.getText().toString().trim()));
    }

    private void save(String phone) {
        // Empty or blank input, such as spaces trimmed to nothing, shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, R.string.phone_is_empty);
            return;
        }
        String body;
        try {
            body = new JSONObject().put("phone", phone).toString();
        } catch (JSONException e) {
            // A fixed key with a string value does not make put throw, so the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/user/replaceBindPhone", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // No data goes back with the result; callers learn only that the server
                        // accepted the change.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtils.show(MobileBindReplacePhoneActivity.this, exception.getErrorMessage());
                    }
                }));
    }
}
