/*
 * Posts {"jobId": …} to the all-persons endpoint and parses the body as a JSON array of
 * PersonDetail. jobId starts empty, so it has to be set before the request is sent.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * Everyone holding a job title, to select them all at once.
 */
class JobSelectPersonRequest(callback: Response.Listener<List<PersonDetail>>) :
    PureJSONRequest<List<PersonDetail>>("/gateway/openorg/jobTitle/allPersons", callback) {

    var jobId: String = ""

    override fun getPureJSON(): String = JSONObject().put("jobId", jobId).toString()

    override fun parse(result: String): List<PersonDetail> = try {
        // A null parse becomes an empty list; Gson's runtime errors are rethrown wrapped in
        // ParseException.
        Gson().fromJson(result, object : TypeToken<List<PersonDetail>>() {}.type) ?: emptyList()
    } catch (e: RuntimeException) {
        throw ParseException(e)
    }
}
