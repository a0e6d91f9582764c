/*
 * Screen of developer toggles where each CheckBox mirrors one boolean preference: onCreate
 * inflates the layout, then bindCheckBoxes reads the stored value into each box before attaching a
 * listener that writes changes back and shows a toast. AppPrefs is the only shared state, so
 * values persist across launches; the listeners here only save the flag and do not apply it
 * themselves.
 */
package com.galvonex.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import app.prefs.AppPrefs
import app.util2.AppUtils
import app.util2.ToastUtils
import com.melvenix.android.ui.SwipeBackActivity
import com.sjyl.yzj.R

class ColorEggsPremiumActivity : SwipeBackActivity() {
    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // The intent carries no extras, because the screen loads every value it shows from
            // AppPrefs.
            val intent = Intent(activity, ColorEggsPremiumActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onInitTitleBar() {
        super.onInitTitleBar()
        titleBar.setTopTitle("高级设置")
    }

    /**
     * Needs the layout already set, since each findViewById result is used at once; a view id
     * missing from the layout would throw here.
     */
    fun bindCheckBoxes() {

        val allowLogin = findViewById<CheckBox>(R.id.cb_egg_login_device_check)
        // The stored value is applied before the listener is attached, so this initial assignment
        // neither rewrites the preference nor shows a toast; the same order is kept for every box
        // below.
        allowLogin.isChecked = AppPrefs.isEggLoginDeviceCheck()
        allowLogin.setOnCheckedChangeListener { buttonView, isChecked ->
            AppPrefs.setEggLoginDeviceCheck(isChecked)
            if (isChecked) {
                showToast(AppUtils.getString2(R.string.close_login_device_check))
            } else {
                showToast(AppUtils.getString2(R.string.open_login_device_check))
            }
        }

        val cbHttpProxy = findViewById<CheckBox>(R.id.cb_egg_http_proxy)
        cbHttpProxy.isChecked = AppPrefs.isEggHttpProxy()
        cbHttpProxy.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.setEggHttpProxy(isChecked)
            if (isChecked) {
                showToast("开启抓包 重启app生效")
            } else {
                showToast("关闭抓包 重启app生效")
            }

        }

        val cbImSource = findViewById<CheckBox>(R.id.cb_egg_im_source)
        cbImSource.isChecked = AppPrefs.isEggImSource()
        cbImSource.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.setEggImSource(isChecked)
            if (isChecked) {
                showToast("开启成功")
            } else {
                showToast("关闭成功")
            }
        }

        val cbH5DraweEnable = findViewById<CheckBox>(R.id.cb_egg_enable_h5_drawer_globally)
        cbH5DraweEnable.isChecked = AppPrefs.isEggH5DrawerGlobally()
        cbH5DraweEnable.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.setEggH5DrawerGlobally(isChecked)
            if (isChecked) {
                showToast("开启成功")
            } else {
                showToast("关闭成功")
            }
        }

        val cbEnableH5QuickSwitch = findViewById<CheckBox>(R.id.cb_egg_enable_h5_quick_switch_globally)
        cbEnableH5QuickSwitch.isChecked = AppPrefs.isEggH5QuickSwitchGlobally()
        cbEnableH5QuickSwitch.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.setEggH5QuickSwitchGlobally(isChecked)
            if (isChecked) {
                showToast("开启成功")
            } else {
                showToast("关闭成功")
            }
        }

        val cbEnableMsg = findViewById<CheckBox>(R.id.cb_egg_enable_msg_dev)
        // This flag has no typed accessor and is read by its raw key, which must stay identical to
        // the key written in the listener below.
        cbEnableMsg.isChecked = AppPrefs.getInstance().getBoolean("PremiumColorEgg_MsgDev")
        cbEnableMsg.setOnCheckedChangeListener { _, isChecked ->
            AppPrefs.getInstance().putBoolean("PremiumColorEgg_MsgDev", isChecked)
            if (isChecked) {
                showToast("开启成功")
            } else {
                showToast("关闭成功")
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before bindCheckBoxes, which looks up the checkboxes in this layout.
        setContentView(R.layout.act_color_eggs_premium)
        initTitleBar(this)
        bindCheckBoxes()
    }

    private fun showToast(msg: String) {
        ToastUtils.show(this, msg)
    }

}
