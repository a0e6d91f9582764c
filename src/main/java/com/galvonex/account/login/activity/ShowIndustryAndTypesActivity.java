/*
 * Shows the team_scales string array as a list. A tap answers RESULT_OK with an IndustryBean whose
 * name is the tapped text, then closes the screen; no intent extras are read.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.domain.IndustryBean;
import com.sjyl.yzj.R;

/**
 * Picks a team scale (opened with intent_get_scale) and hands it back as the
 * intent_get_industry_bean extra.
 */
public class ShowIndustryAndTypesActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_acct_pick_list);
        final String[] scales = getResources().getStringArray(R.array.team_scales);
        ListView list = findViewById(R.id.lv_pick);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, scales));
        list.setOnItemClickListener((parent, view, position, id) -> {
            IndustryBean bean = new IndustryBean();
            // Only name is set here, taken from the tapped position of the same array the adapter
            // shows.
            bean.name = scales[position];
            setResult(RESULT_OK, new Intent().putExtra("intent_get_industry_bean", bean));
            finish();
        });
    }
}
