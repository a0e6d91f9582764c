package com.galvonex.account.logout

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.didi.drouter.annotation.Router
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.ui.SwipeBackActivity
import com.sjyl.yzj.R
import com.galvonex.account.domain.SmsTemplate
import com.galvonex.account.login.view.VerifyByPictureCodeDialog
import com.galvonex.ui.dialog.CommonDialog
import app.util2.AppUtils
import app.util2.LoadingDialogHelper
import app.util2.ToastUtils

@Router(uri = "cloudhub://common/mobileVerify")
class MobileVerifyActivity : SwipeBackActivity() {

    companion object

    private val viewModel by lazy {
        ViewModelProvider(this).get(MobileVerifyViewModel::class.java)
    }

    private lateinit var phoneHintView: TextView
    private lateinit var phoneView: TextView
    private lateinit var codeEditText: EditText
    private lateinit var sendCodeView: TextView
    private lateinit var okButton: Button

    /**
     * An empty verifyToken means the next send must go through the picture-code dialog again.
     */
    private var phone = ""
    private var verifyToken = ""
    private var serviceCode = ""
    private var networkId = ""

    /**
     * The tick value is divided by 1000 before display, so for example 45000 shows as 45 seconds.
     * onFinish re-enables the send view and restores the resend text and color.
     */
    private val sendCountdown = object : SmsCodeTimer.TickListener {
        override fun onTick(second: Long) {
            sendCodeView.text = getString(R.string.act_mobile_verify_send_time)
                .format(second / 1000)
            sendCodeView.setTextColor(AppUtils.getColor(R.color.fc2))
        }

        override fun onFinish() {
            sendCodeView.isEnabled = true
            sendCodeView.text = getString(R.string.act_mobile_verify_resend)
            sendCodeView.setTextColor(AppUtils.getColor(R.color.theme_fc18))
        }
    }

    private fun onSendClick(v: View) {
        if (verifyToken.isEmpty()) {
            showPictureCodeDialog()
        } else {
            resendVerifyCode()
        }
    }

    /**
     * The callback always dismisses the loading dialog but sets RESULT_OK and finishes only on
     * success. On failure the user stays and can retry.
     */
    private fun onOkClick(v: View) {
        LoadingDialogHelper.getInstance().showLoading(this)
        val verifyCode = codeEditText.text.toString().trim()
        val result: (Boolean) -> Unit = { success ->
            LoadingDialogHelper.getInstance().dismissLoading()
            if (success) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        if (serviceCode == SmsTemplate.DISSOLVE_TEAM.serviceCode) {
            viewModel.disableNetwork(networkId, phone, verifyCode, result)
        } else if (serviceCode == SmsTemplate.DELETE_ACCOUNT.serviceCode) {
            viewModel.deleteAccount(phone, verifyCode, result)
        }
    }

    private fun resendVerifyCode() {
        LoadingDialogHelper.getInstance().showLoading(this)
        // The first lambda handles a rejected token by clearing it and asking for a new picture
        // code. The second lambda starts the countdown only when the resend succeeded.
        viewModel.reSendVerifyCode(phone, verifyToken, serviceCode, {
            verifyToken = ""
            showPictureCodeDialog()
        }, { success ->
            LoadingDialogHelper.getInstance().dismissLoading()
            if (success) {
                startCountdown()
            }
        })
    }

    private fun showPictureCodeDialog() {
        // showNow adds the dialog fragment right away instead of queueing the transaction.
        VerifyByPictureCodeDialog.newInstance()
            .setOnCodeConfirmedListener { dialog, imageKey, imageCode ->
                onPictureCodeConfirmed(
                    dialog,
                    imageKey,
                    imageCode
                )
            }
            .showNow(supportFragmentManager, MobileVerifyActivity::class.java.simpleName)
    }

    /**
     * The view model's flag has two meanings. On success it is the token kept for resends. On
     * failure a non-empty flag is a message, shown in a tip dialog after closing the picture
     * dialog. An empty flag means the picture code is refreshed so the user can try again.
     */
    private fun onPictureCodeConfirmed(
        dialog: VerifyByPictureCodeDialog,
        key: String,
        picCode: String
    ) {
        LoadingDialogHelper.getInstance().showLoading(this)
        viewModel.sendVerifyCode(
            phone,
            picCode,
            key,
            serviceCode
        ) { success, flag ->
            LoadingDialogHelper.getInstance().dismissLoading()
            if (success) {
                dialog.dismiss()
                verifyToken = flag
                startCountdown()
            } else if (!TextUtils.isEmpty(flag)) {
                dialog.dismiss()
                CommonDialog.showTipDialog(
                    this,
                    flag
                )
            } else {
                dialog.refreshCode()
            }
        }
    }

    private fun startCountdown() {
        // The send view stays disabled until the timer's onFinish enables it again.
        sendCodeView.isEnabled = false
        // 60 second resend countdown
        SmsCodeTimer.start(60000L, sendCountdown)
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setTopTitle(R.string.act_mobile_verify)
    }

    /**
     * Reads the extras and the bound phone, and finishes the activity when the service code or
     * phone is empty.
     */
    fun initData() {
        serviceCode = intent.getStringExtra("extra_service_code")
            ?: ""
        networkId = intent.getStringExtra("extra_networkId")
            ?: ""
        if (TextUtils.isEmpty(serviceCode)) {
            finish()
        }
        phone = UserPrefs.getBindPhone().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showTextRes(this, R.string.personcontatselect_bindphone_title)
            finish()
        }

        phoneView.text = phone
        // If the shared timer is already counting, startCountdown disables the send view and
        // attaches this activity's listener.
        if (SmsCodeTimer.isCounting()) {
            startCountdown()
        }
    }

    fun initListener() {
        codeEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The OK button is enabled as soon as the raw text is non-empty; trimming happens
                // only when the code is submitted.
                okButton.isEnabled = s.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        sendCodeView.setOnClickListener { onSendClick(it) }
        okButton.setOnClickListener { onOkClick(it) }
    }

    fun initView() {
        phoneHintView = findViewById(R.id.tv_phone_hint)
        phoneView = findViewById(R.id.tv_phone)
        codeEditText = findViewById(R.id.et_code)
        sendCodeView = findViewById(R.id.tv_send)
        okButton = findViewById(R.id.btn_ok)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mobile_verify)
        initActionBar(this)
        initView()
        initListener()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the shared timer here keeps sendCountdown from updating views of a destroyed
        // activity.
        SmsCodeTimer.stopCountDown()
    }
}
