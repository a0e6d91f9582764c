package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sjyl.yzj.R;

/**
 * Picks the type of a new team and hands it back as the "Industry" extra, "name##code".
 */
public class ChoseTeamTypeAndIndustryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_acct_pick_list);
        final String[] types = getResources().getStringArray(R.array.team_types);
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = types[i].split("##")[0];
        }
        ListView list = findViewById(R.id.lv_pick);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("Industry", types[position]));
            finish();
        });
    }
}
