package com.galvonex.im.group.app

import com.galvonex.room.chatapp.ChatAppBean
import network.RetrofitFactory
import result.ApiResult
import retrofit2.http.GET

/**
 * The server's group-app calls.
 */
interface GAppNetService {

    /** The apps the user can run on a chat message (the message menu's shortcut apps). */
    @GET("/gateway/appservice/groupAppRest/user/shortcutAppList")
    suspend fun queryShortcutApps(): ApiResult<ShortcutApps>

    class ShortcutApps(val appList: List<ChatAppBean>?)

    companion object {
        fun create(): GAppNetService = RetrofitFactory.create(GAppNetService::class.java)
    }
}
