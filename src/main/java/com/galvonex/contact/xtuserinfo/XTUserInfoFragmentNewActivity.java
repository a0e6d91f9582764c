package com.galvonex.contact.xtuserinfo;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sjyl.yzj.R;

/**
 * A colleague's page: the person "userId", with the "header" the opener already had. From a chat
 * it also gets the chat's group type and whether the group is shared with another company.
 */
public class XTUserInfoFragmentNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_user_info_route);
        setTitle(R.string.user_info_title_route);
    }
}
