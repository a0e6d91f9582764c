/*
 * Queries the top orgs on viewModelScope and publishes them as tiles through a LiveData. The
 * activity gets the shared instance with create and observes orgsLiveData.
 */
package com.galvonex.contact.navorg.dispatchOrgs

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.obsatix.ObsaTixItem
import app.util2.ToastUtils
import app.core.AppGlobals
import kotlinx.coroutines.launch
import result.ApiResult

/**
 * Loads the company's top orgs as tiles for the org picker.
 */
class OrgDispatchViewModel : ViewModel() {

    companion object {
        /**
         * Scoped to the activity, so its fragments get the same instance and the list survives a
         * rotation.
         */
        fun create(activity: FragmentActivity): OrgDispatchViewModel =
            ViewModelProvider(activity).get(OrgDispatchViewModel::class.java)
    }

    private val orgs = MutableLiveData<List<ObsaTixItem>>()

    fun orgsLiveData(): LiveData<List<ObsaTixItem>> = orgs

    /**
     * The tiles get check boxes in multi-select mode, none checked.
     */
    fun loadOrgs(input: OrgJsInputData?) {
        // With no input, the picker is single-select and the request asks for sub-orgs and the
        // unallotted org.
        val multi = input?.isMulti ?: false
        viewModelScope.launch {
            val body = mapOf(
                "includeSubOrg" to (input?.includeSubOrg ?: true),
                "showUnallotOrg" to (input?.showUnallotOrg ?: true)
            )
            when (val result = GetObsaTixNetService.getService().queryOrgs(body)) {
                is ApiResult.Success -> {
                    // A missing children list gives an empty tile list rather than an error. The
                    // third flag is true for every tile but the last, so three children give true,
                    // true, false.
                    val children = result.data.children.orEmpty()
                    orgs.value = children.mapIndexed { i, org ->
                        ObsaTixItem(multi, false, i < children.size - 1, org)
                    }
                }
                is ApiResult.Failure<*> -> ToastUtils.show(AppGlobals.getApplication(), result.error.errorMessage)
            }
        }
    }
}
