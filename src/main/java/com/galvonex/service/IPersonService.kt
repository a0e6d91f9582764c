/*
 * Declares person lookups by one id or a list of ids, either queued with a callback or run
 * directly with an inCache flag, plus public-account and open-id lookups; one shared instance
 * comes from ServiceManager.
 */
package com.galvonex.service

import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjService
import services.ServiceManager

interface IPersonService : IYzjService {
    fun enqueueDetail(id: String, callback: (PersonDetail?) -> Unit)

    fun executeDetail(id: String, inCache: Boolean): PersonDetail?

    fun enqueueDetails(
        ids: List<String>,
        inCache: Boolean = false,
        callback: (List<PersonDetail>) -> Unit
    )

    fun executeDetails(ids: List<String>, inCache: Boolean): List<PersonDetail>

    /**
     * enqueueDetails from the server, for ids given as any text.
     */
    fun queryPersonDetails(ids: List<CharSequence>, callback: (List<PersonDetail>) -> Unit) =
        enqueueDetails(ids.map { it.toString() }, false, callback)

    fun enqueuePublicAccount(id: String, callback: (PersonDetail?) -> Unit)

    fun enqueueUserIdsByOpenIds(
        openIds: String,
        callback: (List<String>?) -> Unit
    )

    companion object {
        const val NAME = "person"
        // Resolved once, when the companion is first touched, so the provider must be registered
        // with ServiceManager before then; a missing or wrong service fails the cast.
        private val service = ServiceManager.getInstance().getService(NAME) as IPersonService

        @JvmStatic
        fun getService(): IPersonService {
            return service
        }

        @JvmStatic
        fun getInstance(): IPersonService = service

    }
}
