/*
 * Sends the keyword to the job title search endpoint and publishes each answer as a list of
 * JobNodes. Each call records its keyword in latest, and both callbacks compare their own keyword
 * with it, so only the newest search updates personsLiveData, even when answers arrive out of
 * order.
 */
package com.galvonex.contact.jobtitle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.JSONRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import tree.JobNode

/**
 * Searches the company's job titles by keyword; personsLiveData gets one JobNode a title found
 * (empty when none is, or the search failed). An answer to an older keyword is dropped.
 */
class JobTitleSearchJobViewModel : ViewModel() {

    val personsLiveData: MutableLiveData<List<Any>> = MutableLiveData()

    private var latest = ""

    fun search(keyword: String) {
        latest = keyword
        val body = JSONObject().put("keyword", keyword).toString()
        NetManager.getInstance().sendRequest(JSONRequest("/gateway/openorg/jobTitle/search", body, object : Response.Listener<String>() {
            override fun onSuccess(result: String) {
                if (keyword != latest) {
                    return
                }
                // A null parse result, such as a body of "null", becomes an empty list; each title
                // becomes a JobNode with false as its second argument.
                val jobs: List<JobTitleEntity> = Gson().fromJson(result, object : TypeToken<List<JobTitleEntity>>() {}.type) ?: emptyList()
                personsLiveData.value = jobs.map { JobNode(it, false) }
            }

            override fun onFail(exception: NetworkException) {
                if (keyword == latest) {
                    // A failed newest search clears the list instead of leaving results from an
                    // older keyword.
                    personsLiveData.value = emptyList()
                }
            }
        }))
    }
}
