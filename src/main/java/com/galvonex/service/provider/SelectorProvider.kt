/*
 * Implements the selector service by turning each request into a Bundle of extras and opening a
 * routed picker whose result goes to a Kotlin callback. Person and group picks go through routeTo
 * and PersonSelectCallback, which read the outcome from PersonCache. Group-member picks use
 * RouterHelper with GroupPersonSelectCallback, and file picks use FileShareCallback. PersonCache
 * is shared state: selectPerson clears it before routing, selectGroup may seed it with preselected
 * people, and PersonSelectCallback clears it after reading.
 */
package com.galvonex.service.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.contact.domain.PersonContactUIInfo
import com.galvonex.framework.router.RouterHelper
import com.galvonex.router.IntentRouter
import com.galvonex.service.ISelectorService
import app.util2.PersonCache

class SelectorProvider : IYzjProvider<ISelectorService>, ISelectorService {
    override fun applyOptions(context: Context?) {
    }

    override fun getServiceName(): String = "selector"

    /**
     * The provider is its own service, so every call returns this same object.
     */
    override fun newService(context: Context?): ISelectorService = this

    /**
     * 选择同事，不限制选择人数
     * 返回结果格式：
     * [com.dornemex.eas.eclite.model.PersonDetail]
     */
    override fun selectPerson(
        activity: Activity,
        whiteIds: List<String>?,
        callback: (List<PersonDetail>) -> Unit
    ) {
        // Delegates to the full overload with no white lists and an unlimited count
        // (Int.MAX_VALUE). It hides the current user and shows frequent contacts and external
        // friends.
        selectPerson(activity, whiteIds, limitIds = null, limitWbUserIds = null, Int.MAX_VALUE, showMe = false, showHeaderFrequentContacts = true, showExtFriend = true, callback)
    }

    /**
     * 选择同事
     * 返回结果格式：
     * [com.dornemex.eas.eclite.model.PersonDetail]
     */
    override fun selectPerson(
        activity: Activity,
        whiteIds: List<String>?,
        max: Int,
        callback: (List<PersonDetail>) -> Unit
    ) {
        // Uses the same defaults as the unlimited overload, but passes max through as the
        // selection cap.
        selectPerson(activity, whiteIds, limitIds = null, limitWbUserIds = null, max, showMe = false, showHeaderFrequentContacts = true, showExtFriend = true, callback)
    }

    /**
     * 选择同事
     * 返回结果格式：
     * [com.dornemex.eas.eclite.model.PersonDetail]
     */
    override fun selectPerson(
        activity: Activity,
        whiteIds: List<String>?,
        limitIds: List<String>?,
        limitWbUserIds: List<String>?,
        max: Int,
        showMe: Boolean?,
        showHeaderFrequentContacts: Boolean?,
        showExtFriend: Boolean?,
        callback: (List<PersonDetail>) -> Unit
    ) {
        // Null Boolean options fall back to defaults here. showExtFriend and
        // showHeaderFrequentContacts default to true and showMe to false, so showMe = null hides
        // the current user.
        val personContactUIInfo = PersonContactUIInfo().apply {
            setShowOrganizationView(true)
            setShowGroupView(true)
            setShowExtraFriendView(showExtFriend ?: true)
            setFilterEmptyHeaderView(true)
            setShowSelectAll(true)//选择页是否显示全选按钮
            setMaxSelect(max)
            // limitIds and limitWbUserIds become the UI info's white lists, and a null list is
            // passed through unchanged.
            setWhitePersonIds(limitIds)
            setWhiteWbUserId(limitWbUserIds)
            setShowMe(showMe ?: false)//是否显示自己
            setShowHeaderFrequentContacts(showHeaderFrequentContacts ?: true)
        }
        val bundle = Bundle().apply {
            putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo)

            putBoolean("intent_extra_extfriend", showExtFriend ?: true)//控制联系人中是否展示外部联系人
            // whiteIds is copied into an ArrayList for the bundle. These ids are sent as
            // already chosen. limitIds and limitWbUserIds instead set the white lists in the UI
            // info.
            putStringArrayList("intent_extra_chosen_wbUserIds", whiteIds?.let { ArrayList(it) })
            putBoolean("intent_is_org_hidden_mode", true)
        }
        // The cache is cleared before opening the picker so that PersonSelectCallback cannot
        // deliver a list left over from an earlier selection or from selectGroup.
        PersonCache.getInstance().clear()
        routeTo(activity, "cloudhub://person/select/data/back", bundle, callback)
    }


    /**
     * 选择群组
     * 返回结果格式：
     * [com.dornemex.eas.eclite.model.PersonDetail]
     */
    override fun selectGroup(
        activity: Activity,
        max: Int,
        extEnable: Boolean,
        whiteIds: List<PersonDetail>?,
        callback: (List<PersonDetail>) -> Unit
    ) {
        // extEnable fills the same external-contact extra that selectPerson sets from
        // showExtFriend, and max caps how many can be selected.
        val bundle = Bundle().apply {
            putInt("intent_maxselect_person_count", max)
            putBoolean("forward_multi_mode", true)//单选 false
            putBoolean("from_select_groups_bridge", true)

            putString("group_select_chosen_classify_id", "5")
            putBoolean("group_select_enalbe_classify", false)
            putBoolean("intent_extra_extfriend", extEnable)//是否能选择外部联系人
        }
        // Preselected people reach the group picker through PersonCache, not the bundle. With a
        // null whiteIds the cache is left as it is.
        if (whiteIds != null) {
            PersonCache.getInstance().save(whiteIds)
        }
        routeTo(activity, "cloudhub://group/select/data/back", bundle, callback)
    }

    /**
     * 选择群组成员
     * 返回结果格式：[com.dornemex.eas.eclite.model.PersonDetail]
     */
    override fun selectGroupPerson(
        activity: Activity,
        groupId: String,
        max: Int,
        selectAll: Boolean,
        callback: (List<PersonDetail>) -> Unit
    ) {
        val bundle = Bundle().apply {
            putString("groupId", groupId)
            putInt("maxSelectCount", max)
            putBoolean("showSelectAll", selectAll)
        }
        // This picker uses RouterHelper instead of IntentRouter. Its result arrives through
        // ResultCallback's success flag rather than through PersonCache.
        RouterHelper.open(activity, "cloudhub://group_person/select/data/back")
            .withExtras(bundle)
            .setCallback(GroupPersonSelectCallback(callback))
    }

    /**
     * 选择网盘文件
     * 返回结果格式：
     * file_id
     * file_name
     */
    override fun selectDocumentation(activity: Activity, titleName: String, callback: (String, String) -> Unit) {
        val bundle = Bundle().apply {
            putString("titleName", titleName)
            putBoolean("pptShare", true)
            putBoolean("result_file_id", true)
        }
        // FileShareCallback reads the chosen file's id and name from the result Intent's extras.
        IntentRouter.open(activity, "cloud://file/select/documentation/data/back", bundle, FileShareCallback(callback))
    }

    /**
     * Both person and group selection use this helper, so both receive their results from
     * PersonCache via PersonSelectCallback.
     */
    private fun routeTo(activity: Activity, action: String, bundle: Bundle, callback: (List<PersonDetail>) -> Unit) {
        IntentRouter.open(activity, action, bundle, PersonSelectCallback(callback))
    }
}
