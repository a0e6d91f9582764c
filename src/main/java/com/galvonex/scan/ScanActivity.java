/*
 * Confirmation screen for a scanned login code whose text arrives in the "result" extra; the user
 * confirms or cancels, and confirming sends a login request to that scanned address. The
 * parameters depend on whether the address contains the portal QR path: that branch sends the
 * user's oId with a lowercase digest token, and any other address sends an encrypted,
 * Base64-encoded current-user value plus the open token. Messages 16 and 17 on the handler show
 * and dismiss a loading dialog, and the shared loginCallback dismisses it, shows a toast and
 * closes the screen on either outcome.
 */
package com.galvonex.scan;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.model.Me;
import com.sjyl.yzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import logging.Logger;

import java.util.HashMap;

import app.util2.AppUtils;
import app.util2.ToastUtils;

import com.galvonex.utils.dialog.DialogUtils;

import codec.Base64Util;
import crypto.CipherUtil;

import codec.MsgIdUtils;

import store.LocalUserStore;
import account.LocalUserProvider;

public class ScanActivity extends SwipeBackActivity {

    private Button submitButton;

    private Button cancelButton;

    private TextView resultTextView;

    /**
     * Scanned text from the launching intent; it is both the request URL and the value that picks
     * which parameter set is sent.
     */
    private String resultText;

    /**
     * Built in initListeners before any click can happen, and handed to every request this screen
     * sends.
     */
    private Response.Callback<Integer> loginCallback;

    /**
     * Created on message 16 only when absent and set back to null on 17, so a later 16 builds a
     * fresh dialog.
     */
    private V9LoadingDialog loadingDialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Message 16 shows the loading dialog and 17 dismisses it; any exception from the
                // dialog calls is logged instead of thrown.
                switch (msg.what) {
                    case 16: {
                        if (loadingDialog == null) {
                            loadingDialog = DialogUtils.createLoadingDialog(ScanActivity.this,
                                    AppUtils.getString2(R.string.ext_256));
                        }
                        loadingDialog.show();
                        break;
                    }
                    case 17: {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                // Inside the anonymous Handler, this.getClass() is the handler's class, not the
                // activity's, so that class name becomes the log tag.
                Logger.e(this.getClass().getName(), "Handler Exception");
            }
        }
    };

    @Override
    protected void configTitleBar() {
        super.configTitleBar();
        // initViews later replaces this title for portal QR addresses.
        titleBar.setTopTitle(AppUtils.getString2(R.string.login_yzj_web));
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the screen slides out to the right; the back button, cancel
        // button and both callback outcomes all close through this override.
        this.overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan_web_page);
        // initViews must follow setContentView so findViewById finds the views, and initListeners
        // must follow initViews because it attaches to submitButton and cancelButton.
        initTitleBar(this);
        this.initViews();
        this.initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending show and dismiss messages so none reaches the dialog after the
            // activity is destroyed.
            handler.removeMessages(17);
            handler.removeMessages(16);
        }
    }

    private void sendLoginSuccess(String scanResultText, HashMap<String, String> parames) {
        // The scanned text itself is the target URL of the request.
        ScanLoginSuccessRequest request = new ScanLoginSuccessRequest(scanResultText, loginCallback);
        request.setParameter(parames);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        submitButton = (Button) findViewById(R.id.web_pager_submit);
        cancelButton = (Button) findViewById(R.id.web_pager_cancel);
        resultTextView = (TextView) findViewById(R.id.web_pager_text);

        Intent intent = getIntent();
        resultText = intent.getStringExtra("result");

        // Portal QR addresses get their own title, description and submit label; any other text,
        // or a null extra, keeps the layout's defaults.
        if (resultText != null && resultText.indexOf(
                "login.portal.example/qrcode") != -1) {
            titleBar.setTopTitle(AppUtils.getString2(R.string.login_mykingdee));
            Resources res = getResources();
            resultTextView.setText(res.getString(R.string.scan_web_pager_mykingdee_txt));
            submitButton.setText(R.string.scan_web_pager_submit_kingdee);
        }
    }

    /**
     * 初始化事件监听
     */
    private void initListeners() {
        // Both outcomes post message 17 and finish; on error the failure toast is shown before the
        // dismiss message, on success the success toast comes first.
        this.loginCallback = new Response.Callback<Integer>() {

            @Override
            protected void onError(NetworkException error) {
                handler.obtainMessage(17).sendToTarget();
                ToastUtils.showToast(getApplicationContext(), AppUtils.getString2(R.string.toast_4));
                finish();
            }

            @Override
            protected void onSuccess(Integer data) {
                ToastUtils.showToast(getApplicationContext(), AppUtils.getString2(R.string.toast_90));
                handler.obtainMessage(17).sendToTarget();
                finish();
            }
        };

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Posted rather than run inline, so the dialog appears when the handler
                    // processes the message after this click handler returns.
                    handler.obtainMessage(16).sendToTarget();
                    // Same test as initViews, so the parameters sent match the wording the user
                    // saw.
                    if (resultText != null && resultText.indexOf("login.portal.example/qrcode") != -1) {
                        HashMap<String, String> parames = new HashMap<String, String>();
                        parames.put("client", "xt");
                        String oId = Me.get().oId;
                        parames.put("userName", oId);
                        // The token is the lowercase digest of oId, "xt" and a fixed string joined
                        // with no separators; for example oId "u1" gives a digest input that
                        // starts with "u1xt".
                        parames.put("token", MsgIdUtils.digest(
                                String.format("%s%s%s", oId, "xt", "YOUR_TOKEN_SALT")).toLowerCase());
                        parames.put("dc", "1");
                        sendLoginSuccess(resultText, parames);
                    } else {
                        String seed = "YOUR_CIPHER_KEY";
                        // The current user value is turned into UTF-8 bytes, encrypted with the
                        // fixed seed, then Base64-encoded and sent as 3gNo.
                        byte[] content = LocalUserProvider.getInstance()
                                .getCurrent().getBytes("UTF-8");
                        byte[] encrypted = CipherUtil.encrypt(content, seed);
                        String encodeStr = Base64Util.encode(encrypted);
                        HashMap<String, String> parames = new HashMap<String, String>();
                        parames.put("type", "2");
                        parames.put("3gNo", encodeStr);
                        // ScanLoginSuccessRequest.getHeaders also puts the open token in the
                        // openToken header, so this branch sends it both as a header and as a
                        // parameter.
                        parames.put("token", LocalUserStore.getInstance().getOpenToken());
                        sendLoginSuccess(resultText, parames);
                    }
                } catch (Exception e) {
                    // Any failure while building or sending the request dismisses the loading
                    // dialog and closes the screen.
                    Logger.error("ScanActivity", e.getMessage(), e);
                    handler.obtainMessage(17).sendToTarget();
                    finish();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
