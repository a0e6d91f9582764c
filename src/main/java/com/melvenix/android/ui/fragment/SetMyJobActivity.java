/*
 * Edits a job title in a text field; the title bar's save button trims the text and passes it to
 * save. save either returns the title at once or first posts it as JSON to the job-title endpoint,
 * showing the loading dialog until the reply arrives. finishWith puts the result extras and closes
 * the screen. When the request fails, the screen stays open with the error shown as a toast, so
 * the user can edit and save again.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.LoadingDialogHelper;
import app.util2.ToastUtils;

/**
 * Edits a job title, shown first as "extra_setjob". With "intent_only_need_result" the title is
 * only handed back; otherwise it is saved as the user's job title first. The title comes back as
 * "intent_job_result" and as "jobname".
 */
public class SetMyJobActivity extends SwipeBackActivity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_my_job);
        initActionBar(this);
        input = findViewById(R.id.et_input);
        input.setText(getIntent().getStringExtra("extra_setjob"));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.contact_jobtitle);
        titleBar.setRightBtnText(R.string.contact_edit_namecard_save);
        // Text is trimmed but not checked, so an empty title is saved or returned like any other.
        titleBar.setTopRightClickListener(v -> save(input.getText().toString().trim()));
    }

    private void save(final String job) {
        // In result-only mode nothing is sent; the caller gets the title straight back.
        if (getIntent().getBooleanExtra("intent_only_need_result", false)) {
            finishWith(job);
            return;
        }
        String body;
        try {
            // A string value never makes put throw, so the checked JSONException is only wrapped
            // to satisfy the compiler.
            body = new JSONObject().put("jobTitle", job).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        LoadingDialogHelper.getInstance().show(this);
        NetManager.getInstance().sendRequest(new JSONRequest("/openaccess/user/updateJobTitle", body,
                new Response.Listener<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The dialog is dismissed on both the success and failure paths before
                        // anything else happens.
                        LoadingDialogHelper.getInstance().dismiss();
                        finishWith(job);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        LoadingDialogHelper.getInstance().dismiss();
                        ToastUtils.show(SetMyJobActivity.this, exception.getErrorMessage());
                    }
                }));
    }

    private void finishWith(String job) {
        Intent data = new Intent();
        data.putExtra("intent_job_result", job);
        // The same title goes under both keys, so callers reading either name get it.
        data.putExtra("jobname", job);
        setResult(RESULT_OK, data);
        finish();
    }
}
