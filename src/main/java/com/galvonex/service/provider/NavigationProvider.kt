/*
 * Implements navigation by passing each call to an app helper: ActivityLauncher for forwarding,
 * MessageSender for messages, and SchemeRouter for schemes and light apps. Only restartHome has
 * its own logic, choosing home or login by login state.
 */
package com.galvonex.service.provider

import android.app.Activity
import android.content.Context
import android.content.Intent
import account.AccountUtils
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity
import com.dornemex.eas.eclite.model.RecMessageItem
import com.dornemex.eas.eclite.model.SendMessageItem
import com.galvonex.account.login.activity.LoginActivity
import com.galvonex.account.login.fragment.PhoneLoginFragment
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.service.INavigationService
import com.galvonex.startup.YzjApplication
import base.AppContext
import app.message.MessageSender
import app.util2.ActivityLauncher
import app.util2.SchemeRouter

class NavigationProvider : IYzjProvider<INavigationService>, INavigationService {
    override fun getServiceName() = INavigationService.NAME

    override fun applyOptions(context: Context?) {

    }

    override fun newService(context: Context?): NavigationProvider = this

    override fun restartHome() {
        var intent: Intent? = null
        // When logged in, this opens HomeMainFragmentActivity; otherwise it opens LoginActivity,
        // carrying the PhoneLoginFragment simple name under the extra_show_fagment key.
        intent = if (AccountUtils.isLoggedIn()) {
            Intent(AppContext.get(), HomeMainFragmentActivity::class.java)
        } else {
            Intent(AppContext.get(), LoginActivity::class.java).apply {
                putExtra(
                    "extra_show_fagment",
                    PhoneLoginFragment::class.java.getSimpleName()
                )
            }
        }
        intent?.apply {
            // NEW_TASK is required because the start comes from the application context, not an
            // activity; CLEAR_TASK drops the existing task so the chosen screen is its only
            // activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            YzjApplication.getInstance().startActivity(this);
        }
    }

    override fun forward(
        activity: Activity, groupId: String?, userId: String?,
        appId: String?, httpUrl: String?, iconUrl: String?,
        name: String?, type: Int
    ) {
        ActivityLauncher.forward(activity, groupId, userId, appId, httpUrl, iconUrl, name, type)
    }

    override fun sendMessage(recMessageItem: RecMessageItem) {
        // groupId is set again after conversion so the outgoing item targets the same group as the
        // received one.
        val sendItem = SendMessageItem.changeFromRecMessageItem(recMessageItem).apply {
            groupId = recMessageItem.groupId
        }
        (MessageSender.getInstance().send(sendItem))
    }

    override fun parseScheme(context: Context, scheme: String?) {
        SchemeRouter.dispatchWithListener(context, scheme, null)
    }

    override fun goToLightApp(context: Context, appId: String?, url: String?, iconUrl: String?) {
        // The icon URL fills both the fourth and the fifth argument, and the last argument is
        // null.
        SchemeRouter.handleUrlSimple(context, url, appId, iconUrl, iconUrl, null)
    }
}
