/*
 * Lets the user delete their account. A checkbox enables the delete button. A tap asks the server
 * whether deletion is allowed, and if so a confirmation dialog leads to the mobile-verification
 * screen, opened through the router for a result. When that screen returns RESULT_OK the activity
 * only logs and finishes; the log message says it then waits for a kick-out command. initView also
 * turns the agreement title inside a hint text into a link to a web page, and onCreate must set
 * the layout before initView because the lateinit views are looked up there.
 */
package com.galvonex.account.logout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.melvenix.android.ui.SwipeBackActivity
import com.melvenix.android.util.UrlUtils
import com.sjyl.yzj.R
import com.galvonex.account.domain.SmsTemplate
import com.galvonex.framework.router.RouterHelper
import com.galvonex.ui.dialog.CommonDialog
import com.galvonex.web.ui.LightAppUIHelper
import com.galvonex.web.ui.WebParams
import contact.api.AccountDeleteApi
import network.RetrofitFactory
import result.ApiResult
import app.util2.AppUtils
import app.util2.LoadingDialogHelper
import app.util2.ToastUtils
import logging.Logger
import kotlinx.coroutines.launch
import span.LinkClickableSpan
import config.FeatureFlags

class AccountDeleteActivity : SwipeBackActivity() {

    /**
     * Created lazily, so the Retrofit proxy is built only when the delete button is first tapped.
     */
    private val service by lazy {
        RetrofitFactory.create(AccountDeleteApi::class.java)
    }

    private lateinit var deleteButton: Button
    private lateinit var agreeCheckBox: CheckBox
    private lateinit var agreementView: TextView

    /**
     * The delete button stays enabled only while the agreement checkbox is checked.
     */
    private fun onAgreeChanged(compoundButton: CompoundButton, checked: Boolean) {
        deleteButton.isEnabled = checked
    }

    /**
     * Runs the server check in lifecycleScope, so the request is tied to the activity's lifecycle.
     * Success opens the confirmation dialog, a failure with error code 1602003 gets a fixed
     * localized tip dialog, and any other failure toasts the server's message.
     */
    private fun onDeleteClick(view: View) {
        LoadingDialogHelper.getInstance().showLoading(this)
        lifecycleScope.launch {
            val result = service.checkEnableDeleteAccount()
            if (result is ApiResult.Success) {
                showCancelDialog()
            }
            if (result is ApiResult.Failure) {
                val error = result.exception
                if (error.errorCode == 1602003) {
                    CommonDialog.showTipDialog(
                        this@AccountDeleteActivity,
                        AppUtils.getString2(R.string.act_account_delete_cannot_delete_hint)
                    )
                } else {
                    ToastUtils.showText(error.errorMessage)
                }
            }
            // Reached after both branches, so the loading dialog is closed whatever the result
            // type was.
            LoadingDialogHelper.getInstance().dismissLoading()
        }
    }

    /**
     * Opens the cancellation agreement page, built from a fixed relative path by
     * UrlUtils.buildUrl, with menu, sharing and close button hidden and the title fixed.
     */
    private fun openAgreement(url: String?) {
        LightAppUIHelper.goToWeb(
            this@AccountDeleteActivity,
            WebParams.Builder()
                .setUrl(UrlUtils.buildUrl("/public/agreement/cancellation-agreement.html"))
                .setTitle(getString(R.string.act_account_delete_agreement))
                .setShowMenu(false)
                .setShareEnabled(false)
                .setShowCloseButton(false)
                .setFixedTitle(true)
        )
    }

    /**
     * The negative button passes no listener, and only the positive button moves on to SMS
     * verification.
     */
    private fun showCancelDialog() {
        CommonDialog.Builder(this)
            .setTitle(R.string.act_account_delete_dialog_title)
            .setNegativeButton(R.string.act_account_delete_dialog_not, null)
            .setPositiveButton(R.string.act_account_delete_dialog_continue) { _, _ -> goToMobileVerify() }
            .setPositiveButtonColor(R.color.fc4)
            .show()
    }

    /**
     * The DELETE_ACCOUNT service code sent as extra_service_code is what makes
     * MobileVerifyActivity call deleteAccount when its OK button is pressed.
     */
    private fun goToMobileVerify() {
        val extra = Bundle()
        extra.putString("extra_service_code", SmsTemplate.DELETE_ACCOUNT.serviceCode)
        RouterHelper.openForResult(
            this,
            "cloudhub://common/mobileVerify",
            extra,
            ResultCallback(this)
        )
    }

    /**
     * Receives the verification screen's result; any result other than RESULT_OK returns early and
     * leaves the user on this screen.
     */
    class ResultCallback(private val activity: AccountDeleteActivity): RouterHelper.Callback() {
        override fun onResult(resultCode: Int, data: Intent?) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }
            Logger.info("acme-account", "delete account success, wait cmd kick out")
            activity.finish()
        }
    }

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar.setTopTitle(R.string.act_account_delete)
    }

    fun initView() {
        deleteButton = findViewById(R.id.btn_delete_account)
        deleteButton.setOnClickListener { onDeleteClick(it) }

        agreeCheckBox = findViewById(R.id.cb_agree)
        agreeCheckBox.setOnCheckedChangeListener { compoundButton, checked ->
            onAgreeChanged(compoundButton, checked) }

        agreementView = findViewById(R.id.tv_account_delete_agreement)

        // Make the agreement title inside the hint text clickable
        val text = agreementView.text.toString()
        val builder = SpannableStringBuilder(text)
        val spanStart: Int
        val spanEnd: Int
        val language = FeatureFlags.getDeviceLanguage()
        // English text is matched from the first "canc" to the end of the first "ment". For
        // example, in "Read cancellation agreement", "canc" is at 5 and "ment" at 23, giving the
        // span 5 to 27.
        if (language.startsWith("en")) {
            spanStart = text.indexOf("canc")
            spanEnd = text.indexOf("ment") + 4
        } else {
            // For other languages the title is wrapped in book-title brackets, and the +1 makes
            // the closing bracket part of the link.
            spanStart = text.indexOf("《")
            spanEnd = text.indexOf("》") + 1
        }
        val span = LinkClickableSpan(
            text, ResourcesCompat.getColor(resources, R.color.fc18, null), { url ->
                openAgreement(url)
            }, false)
        builder.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span.
        agreementView.movementMethod = LinkMovementMethod.getInstance()
        agreementView.text = builder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_account_delete)
        initActionBar(this)
        initView()
    }
}
