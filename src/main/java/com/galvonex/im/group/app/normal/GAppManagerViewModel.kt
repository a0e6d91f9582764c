package com.galvonex.im.group.app.normal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.room.chatapp.ChatAppBean
import model.AppItem
import java.util.Collections

/**
 * The apps a group has added, in their order, as the group-app manager changes them.
 */
class GAppManagerViewModel : ViewModel() {

    private val added = mutableListOf<ChatAppBean>()
    private val addedApps = MutableLiveData<List<ChatAppBean>>(emptyList())

    fun getAddedApps(): LiveData<List<ChatAppBean>> = addedApps

    fun setAddedApps(apps: List<ChatAppBean>) {
        added.clear()
        added.addAll(apps)
        apps.forEach { it.isAdd = true }
        publish()
    }

    /** An added app's button takes it out of the group. */
    fun onAddedAppClick(item: AppItem) {
        item.app.isAdd = false
        if (added.remove(item.app)) publish()
    }

    /** An app's button adds it to the end of the group's apps, or takes an added one out. */
    fun onAppClick(item: AppItem) {
        if (item.app.isAdd) {
            onAddedAppClick(item)
            return
        }
        item.app.isAdd = true
        added.add(item.app)
        publish()
    }

    /**
     * Swaps two added apps; the list that shows them has moved its rows already, so nothing is
     * published.
     */
    fun swapAddedApps(from: AppItem, to: AppItem) {
        val i = added.indexOf(from.app)
        val j = added.indexOf(to.app)
        if (i >= 0 && j >= 0) Collections.swap(added, i, j)
    }

    private fun publish() {
        addedApps.value = added.toList()
    }
}
