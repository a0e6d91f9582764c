package com.galvonex.service

import android.app.Activity
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjService

interface ISelectorService : IYzjService {

    /**
     * showGroup and showOther have no defaults, so they must always be passed, by name when
     * earlier defaulted arguments are skipped.
     */
    fun selectPerson(
        activity: Activity,
        personIds: List<String>? = null,
        deptIds: List<String>? = null, groupIds: List<String>? = null,
        maxCount: Int = Int.MAX_VALUE,
        showOrg: Boolean? = null,
        showGroup: Boolean?,
        showOther: Boolean?,
        callback: (users: List<PersonDetail>) -> Unit
    )

    fun selectPerson(
        activity: Activity,
        selectedIds: List<String>?,
        maxCount: Int,
        callback: (List<PersonDetail>) -> Unit
    )

    fun selectPerson(
        activity: Activity,
        selectedIds: List<String>?,
        callback: (List<PersonDetail>) -> Unit
    )

    fun selectGroupPerson(
        activity: Activity,
        groupId: String,
        maxCount: Int,
        showSelf: Boolean,
        callback: (List<PersonDetail>) -> Unit
    )

    /**
     * showSelf defaults to false and selectedList to null, so only activity, maxCount and callback
     * are required.
     */
    fun selectGroup(
        activity: Activity, maxCount: Int, showSelf: Boolean = false,
        selectedList: List<PersonDetail>? = null,
        callback: (List<PersonDetail>) -> Unit
    )

    fun selectDocumentation(activity: Activity, key: String, callback: (String, String) -> Unit)

    companion object {
        const val NAME = "selector"
    }
}
