/*
 * Account and password login form with an error line. The button and a pair of arguments both go
 * through login, which checks the fields, then asks LoginHelper to log in with the host activity.
 * Success starts a sync and opens home in a fresh task. Failure writes the formatted server
 * message to the error line and a toast.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melvenix.android.domain.User;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.sjyl.yzj.R;

import app.util2.ToastUtils;
import login.LoginHelper;
import sync.SyncManager;

/**
 * Login with account (phone or email) and password. Both may come in the arguments (a login
 * link); given both, it logs in at once. Success opens home; a failure shows the app's error with the server's reason.
 */
public class PhoneLoginFragment extends Fragment {

    private EditText accountView;
    private EditText passwordView;
    private TextView errorView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_phone_login_start, container, false);
        accountView = view.findViewById(R.id.et_login_account);
        passwordView = view.findViewById(R.id.et_login_password);
        errorView = view.findViewById(R.id.tv_login_error);
        view.findViewById(R.id.btn_login).setOnClickListener(v -> login());
        Bundle args = getArguments();
        // Only on first creation; after a restore, the fields keep what the user typed and no
        // second automatic login runs.
        if (args != null && savedInstanceState == null) {
            accountView.setText(args.getString("account"));
            passwordView.setText(args.getString("password"));
            // Auto login needs both arguments non-empty. login reads the values back from the
            // fields, so the account gets trimmed there.
            if (!TextUtils.isEmpty(args.getString("account")) && !TextUtils.isEmpty(args.getString("password"))) {
                login();
            }
        }
        return view;
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces in a password count.
        String account = accountView.getText().toString().trim();
        String password = passwordView.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            errorView.setText(R.string.login_input_empty_start);
            return;
        }
        // Clears an earlier error before the new attempt.
        errorView.setText("");
        LoginHelper.getInstance().loginWithPassword(requireActivity(), account, password, new LoginHelper.LoginCallback() {
            @Override
            public void onSuccess(User user) {
                // The answer can arrive after the fragment is detached, when requireActivity would
                // throw, so both callbacks return early then.
                if (!isAdded()) {
                    return;
                }
                SyncManager.getInstance().startSync();
                Intent home = new Intent(requireActivity(), HomeMainFragmentActivity.class);
                // NEW_TASK with CLEAR_TASK drops the login screens from the back stack, so back
                // from home does not come here.
                home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(home);
                requireActivity().finish();
            }

            @Override
            public void onFailed(int state, String msg) {
                if (!isAdded()) {
                    return;
                }
                // The server message is filled into the login_failed_start format, and the same
                // text goes to the error line and the toast.
                String error = getString(R.string.login_failed_start, msg);
                errorView.setText(error);
                ToastUtils.show(requireActivity(), error);
            }
        }, true);
    }
}
