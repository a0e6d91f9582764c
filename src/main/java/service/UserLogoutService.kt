package service

import android.content.Context

/**
 * A module's part of signing out, registered as a DRouter service.
 */
interface UserLogoutService {
    fun parseUserLogout(context: Context)
}
