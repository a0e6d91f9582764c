package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.sjyl.yzj.R;

/**
 * Renames the label of a contact entry, given as "extra_contact_tag"; saving hands the new label
 * back under the same name. An empty label is not saved.
 */
public class SettingContactTagsActivity extends SwipeBackActivity {

    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_my_job);
        initActionBar(this);
        input = findViewById(R.id.et_input);
        input.setText(getIntent().getStringExtra("extra_contact_tag"));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setRightBtnText(R.string.contact_edit_namecard_save);
        titleBar.setTopRightClickListener(v -> save(input.getText().toString().trim()));
    }

    private void save(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("extra_contact_tag", tag));
        finish();
    }
}
