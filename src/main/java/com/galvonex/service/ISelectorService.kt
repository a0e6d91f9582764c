/*
 * Declares person, group-member, group and document pickers that report picks through callbacks.
 * The overloads differ in how many options they expose. The overload with a default body maps its
 * arguments onto the full one: it sends selectedPerson as a copied ArrayList, extCount as
 * maxCount, showMyself as showOrg and showExtPerson as showOther, and passes null for deptIds,
 * groupIds and showGroup.
 */
package com.galvonex.service

import android.app.Activity
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjService

interface ISelectorService : IYzjService {

    /**
     * The full picker. showGroup and showOther have no defaults, so every call names them even
     * when the other options are left out; maxCount defaults to Int.MAX_VALUE.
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

    /**
     * Picks at most extCount people, colleagues and, with showExtPerson, outside people;
     * selectedPerson holds the user ids (wbUserId) picked before. isUnderSingleCond says the pick
     * fills one search condition; the picker is the same.
     */
    fun selectPerson(
        activity: Activity,
        extCount: Int,
        isUnderSingleCond: Boolean,
        selectedPerson: List<String>?,
        showExtPerson: Boolean,
        showMyself: Boolean,
        callback: (List<PersonDetail>) -> Unit
    ) = selectPerson(
        activity, selectedPerson?.let { ArrayList(it) }, null, null, extCount,
        showMyself, null, showExtPerson, callback
    )

    fun selectGroupPerson(
        activity: Activity,
        groupId: String,
        maxCount: Int,
        showSelf: Boolean,
        callback: (List<PersonDetail>) -> Unit
    )

    fun selectGroup(
        activity: Activity, maxCount: Int, showSelf: Boolean = false,
        selectedList: List<PersonDetail>? = null,
        callback: (List<PersonDetail>) -> Unit
    )

    fun selectDocumentation(activity: Activity, key: String, callback: (String, String) -> Unit)

    companion object {
        // Only the name is kept here; unlike the other service interfaces, this one has no
        // getService helper.
        const val NAME = "selector"
    }
}
