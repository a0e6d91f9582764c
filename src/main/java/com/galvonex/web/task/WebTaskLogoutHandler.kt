/*
 * On user logout, clears all web tasks and hides the floating ball, in one step posted to
 * MainHandler.
 */
package com.galvonex.web.task

import android.content.Context
import com.didi.drouter.annotation.Service
import service.UserLogoutService
import handler.MainHandler

@Service(function = [UserLogoutService::class])
class WebTaskLogoutHandler : UserLogoutService {
    override fun parseUserLogout(context: Context) {
        // The reset runs later through MainHandler, not inside the logout callback itself.
        MainHandler.get().post {
            resetTaskAndFloatBall()
        }
    }

    private fun resetTaskAndFloatBall() {
        WebTaskHelper.clearAll()

        val floatBall = WebTaskFloatBall.instance()
        floatBall.hide()
    }
}
