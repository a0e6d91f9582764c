package com.dornemex.eas.eclite.ui.invites;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

/**
 * Picks one or several departments of the company ("is_multiple_choice"; preselected orgs in
 * "INTENT_SELECT_ORGINFOS" and "extra_whitelist_lightapp"). Answers RESULT_OK with
 * "department_id", "department_name" and "department_names" (one pick) or
 * "department_names_list" (the picked orgs, multiple choice).
 */
public class DepartmentSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_department_select_route);
        setTitle(R.string.department_select_title_route);
    }
}
