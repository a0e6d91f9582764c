/*
 * Holds search results as LiveData for the search screen and sends one SearchAppRequest per call
 * through NetManager. A counter tags each request, so late callbacks can be ignored. A failure
 * becomes an empty list plus a toast.
 */
package com.galvonex.newappcenter.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.core.AppGlobals
import app.util2.ToastUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.newappcenter.request.SearchAppRequest
import com.galvonex.room.appcenter.AppEntity

class AppSearchViewModel : ViewModel() {
    private val apps = MutableLiveData<List<AppEntity>>()
    /**
     * Increased by every search call; callbacks compare their captured value with it.
     */
    private var searchSeq = 0

    /**
     * Each call sends a new request; only the latest request's result replaces the previous list.
     */
    fun search(keyword:String){
        // For example, search("a") takes seq 1 and search("ab") takes 2; if the reply for 1
        // arrives last, 1 != 2 and it is ignored.
        val seq = ++searchSeq
        val searchRequest = SearchAppRequest(object : Response.Listener<List<AppEntity>>(){
            override fun onSuccess(result: List<AppEntity>) {
                if (seq != searchSeq) return
                apps.value=result
            }

            override fun onFail(exception: NetworkException) {
                if (seq != searchSeq) return
                // The empty list lets the observer switch to its no-result state.
                apps.value= emptyList()
                ToastUtils.show(
                    AppGlobals.getApplication(),
                    exception.errorMessage
                )
            }

        })
        searchRequest.keyword=keyword
        NetManager.getInstance().sendRequest(searchRequest)
    }

    fun getApps(): LiveData<List<AppEntity>> {
        return apps
    }
}
