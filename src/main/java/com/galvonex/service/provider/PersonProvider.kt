package com.galvonex.service.provider

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dornemex.eas.eclite.cache.Cache
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.android.service.base.IYzjProvider
import com.galvonex.service.IPersonService
import com.melvenix.android.dao.PersonDao
import java.util.concurrent.Executors

/**
 * The "person" service: colleagues' and public accounts' details from the contacts cache and the
 * local database. The enqueue forms look up off the main thread and answer on it.
 */
class PersonProvider : IYzjProvider<IPersonService>, IPersonService {

    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    override fun applyOptions(context: Context?) {}

    override fun getServiceName(): String = IPersonService.NAME

    override fun newService(context: Context?): IPersonService = this

    override fun executeDetail(id: String, inCache: Boolean): PersonDetail? =
        Cache.getPersonDetail(id) ?: PersonDao.getInstance().getPersonDetail(id, false)
        ?: PersonDao.getInstance().getPersonDetail(id, true)

    override fun executeDetails(ids: List<String>, inCache: Boolean): List<PersonDetail> =
        ids.mapNotNull { executeDetail(it, inCache) }

    override fun enqueueDetail(id: String, callback: (PersonDetail?) -> Unit) =
        later({ executeDetail(id, true) }, callback)

    override fun enqueueDetails(ids: List<String>, inCache: Boolean, callback: (List<PersonDetail>) -> Unit) =
        later({ executeDetails(ids, inCache) }, callback)

    override fun enqueuePublicAccount(id: String, callback: (PersonDetail?) -> Unit) =
        later({ Cache.getPersonDetail(id) }, callback)

    /**
     * The user ids of the people with these open ids (comma separated); null when none is known.
     */
    override fun enqueueUserIdsByOpenIds(openIds: String, callback: (List<String>?) -> Unit) =
        later({
            openIds.split(',').map { it.trim() }.filter { it.isNotEmpty() }
                .mapNotNull { executeDetail(it, true)?.let { person -> person.wbUserId ?: person.id } }
                .ifEmpty { null }
        }, callback)

    private fun <T> later(work: () -> T, callback: (T) -> Unit) {
        worker.execute {
            val result = work()
            main.post { callback(result) }
        }
    }
}
