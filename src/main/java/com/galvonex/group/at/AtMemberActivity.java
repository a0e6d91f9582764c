package com.galvonex.group.at;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

/**
 * Picks the group members to mention ("@") in a message of group {@link #EXTRA_GROUP_ID}.
 */
public class AtMemberActivity extends AppCompatActivity {

    public static final String EXTRA_GROUP_ID = "groupId";

    public static Intent createIntent(Context context, String groupId) {
        Intent intent = new Intent(context, AtMemberActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_at_member_route);
        setTitle(R.string.at_member_title_route);
    }
}
