package com.zennoria.meeting.call.ui.social

/**
 * Binds a screen to the social adapter of its model.
 */
object SocialActionHelper {
    @JvmStatic
    fun bindSocial(listener: SocialViewModelAdapter.SocialEventListener, adapter: SocialViewModelAdapter?) {
        adapter?.listener = listener
    }
}
