/*
 * Registered as a HomeCreatedService; when home is created, it clears web task state via
 * WebTaskHelper, then notifies TaskManager.
 */
package com.galvonex.web.task

import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Service
import service.HomeCreatedService
import task.TaskManager

@Service(function = [HomeCreatedService::class])
class WebTaskHomeCreatedHandler : HomeCreatedService {
    override fun parseHomeCreated(fragmentActivity: FragmentActivity) {
        WebTaskHelper.reset()
        TaskManager.getInstance().onHomeCreated()
    }
}
