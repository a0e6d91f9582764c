/*
 * Opens a colleague-sharing web page that carries text shared into this activity through an
 * intent. getWebParams builds the page's parameters. When no user is logged in, it shows a toast,
 * falls back to the base parameters and sets loginRequired, and onWebReady later reads that flag
 * to close the page.
 */
package com.galvonex.fellow

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.sjyl.yzj.R
import com.galvonex.web.ui.WebActivity
import com.galvonex.web.ui.WebParams
import account.AccountUtils
import logging.Logger
import common.SchemeUtils
import app.util2.ToastUtils

class ShareToFellowActivity : WebActivity() {

    /**
     * Set only in getWebParams; onWebReady uses it to close the page once it has loaded.
     */
    private var loginRequired = false

    override fun onWebReady() {
        super.onWebReady()
        if (loginRequired) {
            // 未登录时稍后关闭当前页面
            Handler().postDelayed({
                // Skips finish when the activity is already closing.
                if (!isFinishing) {
                    finish()
                }
            }, 50)
        }
    }

    override fun getWebParams(intent: Intent?): WebParams {
        var params: WebParams

        if (!AccountUtils.isLogin()) {
            loginRequired = true
            ToastUtils.showToast(R.string.personcontact_select_login_first)
            params = super.getWebParams(intent)
        } else {
            val sharedText = intent?.getStringExtra(Intent.EXTRA_TEXT)
            Logger.info(tag, "getWebParams : $sharedText")

            val bundle = Bundle().apply {
                putString("source", "shareColleague")
                putString("from", getString(R.string.app_name))
                putString("type", "text")
                // A null intent or a missing EXTRA_TEXT yields empty content.
                putString("content", sharedText ?: "")
            }
            val colleagueUrl = SchemeUtils.createScheme(null, bundle)
            params = WebParams.Builder()
                .appId("10171")
                .url(colleagueUrl)
                .create()
        }

        return params
    }

    private val tag = ShareToFellowActivity::class.java.simpleName
}
