package com.galvonex.contact.navorg.dispatchOrgs

import android.app.Activity
import android.content.Intent
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationRequestCodes
import com.galvonex.contact.navorg.selectedOrgs.GetPersonIdsByOrgIdOrSubOrgIdsRequest
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgResult
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * Picking people by whole orgs: checking an org adds its people (and those of its sub-orgs when
 * asked) to the selection, unchecking removes them. The people of each org touched are kept, so
 * an org counts as selected while all of them are.
 */
object ObsaTixUnity {

    private const val ORGAN_STRUCTURE = "com.galvonex.contact.navorg.OrganStructureActivity"

    private val orgPersons = ConcurrentHashMap<String, List<PersonDetail>>()

    /** The orgs whose people were fetched, checked or not. */
    val orgIdsAlreadyCheck: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    @JvmStatic
    fun addOrgId(orgId: String?) {
        if (!orgId.isNullOrEmpty()) {
            orgIdsAlreadyCheck.add(orgId)
        }
    }

    @JvmStatic
    fun containsOrgId(orgId: String?): Boolean = orgId != null && orgIdsAlreadyCheck.contains(orgId)

    /**
     * Fetches the org's people ahead, so its check state can be told when its page returns.
     */
    fun loadSelection(fromRootOrg: Boolean, includeSubOrg: Boolean, orgId: String?) {
        if (orgId.isNullOrEmpty()) {
            return
        }
        addOrgId(orgId)
        fetch(orgId, includeSubOrg) { _, _ -> }
    }

    /**
     * Opens the org's own page to pick people in it; it answers with OperationRequestCodes.SELECT_PERSONS.
     */
    fun openOrgDetail(
        activity: Activity, multi: Boolean, hideChildren: Boolean, showUnallotOrg: Boolean,
        fromJsSelectByOrgs: Boolean, orgId: String?, checked: Boolean
    ) {
        val intent = Intent().setClassName(activity, ORGAN_STRUCTURE)
            .putExtra("intent_is_selectmodel", true)
            .putExtra("is_multiple_choice", multi)
            .putExtra("intent_is_hide_children_from_orgs", hideChildren)
            .putExtra("intent_is_show_unallotorg_from_orgs", showUnallotOrg)
            .putExtra("intent_is_from_js_select_persons_by_orgs", fromJsSelectByOrgs)
            .putExtra("intent_is_org_checked", checked)
            .putExtra("orgId", orgId)
        activity.startActivityForResult(intent, OperationRequestCodes.SELECT_PERSONS)
    }

    /**
     * Adds the org's people to persons when selected, removes them when not; the callback gets
     * whether it worked, the org's people and the error message.
     */
    fun applySelection(
        selected: Boolean, fromRootOrg: Boolean, includeSubOrg: Boolean, orgId: String?,
        persons: MutableList<PersonDetail>, callback: (Boolean, List<PersonDetail>?, String?) -> Unit
    ) {
        if (orgId.isNullOrEmpty()) {
            callback(false, null, null)
            return
        }
        addOrgId(orgId)
        fetch(orgId, includeSubOrg) { people, error ->
            if (people == null) {
                callback(false, null, error)
                return@fetch
            }
            persons.removeAll(people)
            if (selected) {
                persons.addAll(people)
            }
            callback(true, people, null)
        }
    }

    fun isOrgSelected(orgId: String?, persons: List<PersonDetail>): Boolean {
        val people = orgId?.let { orgPersons[it] } ?: return false
        return people.isNotEmpty() && persons.containsAll(people)
    }

    fun release() {
        orgPersons.clear()
        orgIdsAlreadyCheck.clear()
    }

    private fun fetch(orgId: String, includeSubOrg: Boolean, done: (List<PersonDetail>?, String?) -> Unit) {
        val request = GetPersonIdsByOrgIdOrSubOrgIdsRequest(object : Response.Listener<HashMap<String, SelectedOrgResult>>() {
            override fun onSuccess(result: HashMap<String, SelectedOrgResult>) {
                val people = result.values.sortedBy { it.id }.map { it.toPersonDetail() }
                orgPersons[orgId] = people
                done(people, null)
            }

            override fun onFail(exception: NetworkException) {
                done(null, exception.errorMessage)
            }
        })
        request.setOrgId(orgId)
        request.setGetSubPerson(if (includeSubOrg) "1" else "0")
        NetManager.getInstance().sendRequest(request)
    }
}
