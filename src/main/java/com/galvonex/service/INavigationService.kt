/*
 * Declares navigation actions, resolved from ServiceManager under NAME: restarting to home or
 * login, forwarding content, sending a received message, and opening schemes or light apps.
 */
package com.galvonex.service

import android.app.Activity
import android.content.Context
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.android.service.base.IYzjService
import services.ServiceManager

interface INavigationService : IYzjService {
    fun restartHome()
    /**
     * type defaults to 1 when Kotlin callers leave it out, and implementations still receive it
     * explicitly.
     */
    fun forward(
        activity: Activity, groupId: String?, userId: String?,
        appId: String?, httpUrl: String?, iconUrl: String?,
        name: String?, type: Int = 1
    )

    fun sendMessage(recMessageItem: RecMessageItem)

    fun parseScheme(context: Context, scheme: String?)
    fun goToLightApp(context: Context, appId: String?, url: String?, iconUrl: String?)

    companion object {
        const val NAME = "INavigationService"
        fun getService(): INavigationService =
            ServiceManager.getInstance().getService(NAME) as INavigationService
    }
}
