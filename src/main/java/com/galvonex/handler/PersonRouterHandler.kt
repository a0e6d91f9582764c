package com.galvonex.handler

import android.net.Uri
import app.util2.AppUtils
import com.didi.drouter.annotation.Router
import com.melvenix.android.dao.PersonDao
import com.dornemex.eas.eclite.cache.Cache
import com.galvonex.service.IPersonService
import org.json.JSONArray
import router.ApiCall
import router.ApiCallback
import router.IntentRouter
import services.ServiceManager

@Router(uri = "cloudhub://person/api/<api>", hold = true, thread = 1)
class PersonRouterHandler : IntentRouter() {

    override fun onApiCall(apiCall: ApiCall, result: ApiCallback) {
        when (apiCall.api()) {
            "queryPersonDetail" -> {
                val personInfos = mutableListOf<String>()
                apiCall.param("userId")?.let { userIdStr ->
                    val userIdArray = JSONArray(Uri.decode(userIdStr))
                    for (i in 0 until userIdArray.length()) {
                        val id: String = userIdArray.optString(i)
                        // Lookup order is cache, then the DAO with false, then the DAO with true;
                        // each later step runs only when the earlier one returned null.
                        if (id.isNotEmpty()) {
                            // 先查缓存，再查本地库
                            val person = Cache.getPersonDetail(id)
                                ?: PersonDao.getInstance().getPersonDetail(id, false)
                                ?: PersonDao.getInstance().getPersonDetail(id, true)
                            // Ids that no source resolves are dropped, so the list can be shorter
                            // than the input.
                            person?.let {
                                personInfos.add(it.toFlutterJson().toString())
                            }
                        }
                    }
                }
                // This succeeds even when userId is absent, returning an empty list.
                result.onSuccess(personInfos)
            }
            "queryNetPersonDetail" -> {
                val personInfos = mutableListOf<String>()
                val userIds = mutableListOf<CharSequence>()
                apiCall.param("userId")?.let { userIdStr ->
                    val userIdArray = JSONArray(Uri.decode(userIdStr))
                    for (i in 0 until userIdArray.length()) {
                        val id: CharSequence = userIdArray.optString(i)
                        if (id.isNotEmpty()) {
                            userIds.add(id)
                        }
                    }
                }
                // With no person service the reply is an empty list. With one, onSuccess fires
                // only inside its callback, and the return keeps it from firing a second time.
                val personService = ServiceManager.getInstance().getService("person") as IPersonService?
                if (personService != null) {
                    personService.queryPersonDetails(userIds) {
                        // A null or empty result from the service still produces an empty-list
                        // success.
                        if (!AppUtils.isCollectionEmpty(it)) {
                            it.forEach { person ->
                                personInfos.add(person.toFlutterJson().toString())
                            }
                        }
                        result.onSuccess(personInfos)
                    }
                    return
                }
                result.onSuccess(personInfos)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
