/*
 * Posts the job id and the cursor to the queryPersons endpoint and parses the body as one
 * JobOrgPersonsResult page.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.google.gson.Gson
import org.json.JSONObject

/**
 * A page of the people holding a job title, from the cursor ("" for the first page).
 */
class QueryJobPersonRequest(var jobId: String, private val cursor: String, callback: Response.Listener<JobOrgPersonsResult>) :
    PureJSONRequest<JobOrgPersonsResult>("/gateway/openorg/jobTitle/queryPersons", callback) {

    override fun getPureJSON(): String = JSONObject().put("jobId", jobId).put("cursor", cursor).toString()

    override fun parse(result: String): JobOrgPersonsResult = try {
        // A null parse becomes an empty page with hasMore false and an empty cursor; Gson's
        // runtime errors are rethrown wrapped in ParseException.
        Gson().fromJson(result, JobOrgPersonsResult::class.java) ?: JobOrgPersonsResult()
    } catch (e: RuntimeException) {
        throw ParseException(e)
    }
}
