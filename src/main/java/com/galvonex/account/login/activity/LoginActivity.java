package com.galvonex.account.login.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.sjyl.yzj.R;

/**
 * The login page. The extra "extra_show_fagment" names the login form to show by its simple class
 * name; the phone (account and password) form is the one there is. The other extras go to the
 * form.
 */
public class LoginActivity extends KDBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_start);
        if (savedInstanceState == null) {
            Fragment form = new PhoneLoginFragment();
            form.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_login_container, form,
                    PhoneLoginFragment.class.getSimpleName()).commitNow();
        }
    }
}
