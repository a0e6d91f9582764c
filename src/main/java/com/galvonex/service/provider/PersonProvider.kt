/*
 * Looks up people's details for the person service, from the cache first when asked and then from
 * the server for the rest. executeDetails does the blocking work; the enqueue methods run it on
 * one worker thread and post the list to the main thread. Server answers are saved to the cache,
 * and results always follow the order of the ids asked for.
 */
package com.galvonex.service.provider

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.message.openserver.PersonInfoRequest
import com.dornemex.eas.eclite.message.openserver.PersonInfoResponse
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PersonInfo
import com.dornemex.eas.eclite.support.net.NetClient
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.service.IPersonService
import org.json.JSONArray
import java.util.concurrent.Executors

/**
 * The "person" service: people's details from the cache or, for those not cached (or all of
 * them when inCache is false), from the server, which are then cached. The enqueue calls answer
 * on the main thread.
 */
class PersonProvider : IYzjProvider<IPersonService>, IPersonService {

    /**
     * One thread, so queued lookups run one after another.
     */
    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    override fun getServiceName() = IPersonService.NAME

    override fun applyOptions(context: Context?) {
    }

    /**
     * The provider is its own service object.
     */
    override fun newService(context: Context?): IPersonService = this

    override fun enqueueDetail(id: String, callback: (PersonDetail?) -> Unit) =
        enqueueDetails(listOf(id), false) { callback(it.firstOrNull()) }

    override fun executeDetail(id: String, inCache: Boolean): PersonDetail? = executeDetails(listOf(id), inCache).firstOrNull()

    override fun enqueueDetails(ids: List<String>, inCache: Boolean, callback: (List<PersonDetail>) -> Unit) {
        worker.execute {
            val people = executeDetails(ids, inCache)
            main.post { callback(people) }
        }
    }

    override fun executeDetails(ids: List<String>, inCache: Boolean): List<PersonDetail> {
        val found = LinkedHashMap<String, PersonDetail>()
        if (inCache) {
            // For ids [a, b, c] with a cached, found holds a and missing below is [b, c].
            ids.forEach { id -> Cache.getPersonDetail(id)?.let { found[id] = it } }
        }
        val missing = ids.filter { !found.containsKey(it) }
        if (missing.isNotEmpty()) {
            // The missing ids go as a JSON array string, e.g. ["b","c"].
            val request = PersonInfoRequest().apply { personIds = JSONArray(missing).toString() }
            val response = PersonInfoResponse()
            NetClient.send(request, response)
            // On failure the missing people stay absent from the result.
            if (response.isSuccess) {
                response.persons.orEmpty().forEach { info ->
                    val person = toDetail(info)
                    Cache.savePersonDetail(person)
                    // Keyed by the id the server returns, so people not asked for are cached but
                    // dropped below.
                    found[person.id] = person
                }
            }
        }
        // Unfound ids are dropped, so the list can be shorter than ids; a repeated id repeats its
        // person.
        return ids.mapNotNull { found[it] }
    }

    override fun enqueuePublicAccount(id: String, callback: (PersonDetail?) -> Unit) = enqueueDetail(id, callback)

    override fun enqueueUserIdsByOpenIds(openIds: String, callback: (List<String>?) -> Unit) {
        // For "a, b,,c" the ids are [a, b, c]; blank parts are skipped.
        val ids = openIds.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        // Uses the cache, and returns the ids of the people found, in the order given.
        enqueueDetails(ids, true) { people -> callback(people.map { it.id }) }
    }

    private fun toDetail(info: PersonInfo) = PersonDetail().apply {
        id = info.id
        name = info.name
        photoUrl = info.photoUrl
        defaultPhone = info.defaultPhone
        jobTitle = info.jobTitle
        department = info.department
        // userId takes the same value as id.
        userId = info.id
        hasOpened = info.hasOpened
    }
}
