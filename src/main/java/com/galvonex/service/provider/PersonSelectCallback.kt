/*
 * Delivers a routed person selection by reading it from the shared PersonCache instead of the
 * result Intent, then clears that cache whether or not a list was found.
 */
package com.galvonex.service.provider

import android.content.Intent
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.router.IntentRouter
import app.util2.PersonCache

class PersonSelectCallback(private val callback: (List<PersonDetail>) -> Unit) : IntentRouter.Callback() {
    override fun onResult(requestCode: Int, data: Intent?) {
        val cached = PersonCache.getInstance().cached as List<*>?
        if (cached != null) {
            callback(cached.toMutableList() as MutableList<PersonDetail>)
        }
        PersonCache.getInstance().clear()
    }
}
