/*
 * Passes a successful, non-null list of PersonDetail results to a Kotlin lambda as a mutable copy,
 * and drops failed or null results without notice.
 */
package com.galvonex.service.provider

import callback.ResultCallback
import com.dornemex.eas.eclite.model.PersonDetail

class GroupPersonSelectCallback(private val callback: (List<PersonDetail>) -> Unit) : ResultCallback<List<PersonDetail>>() {
    override fun onResult(succeed: Boolean, result: List<PersonDetail>?) {
        if (succeed) {
            result?.let {
                callback(it.toMutableList())
            }
        }
    }

    override fun onFailure(result: Any) {
    }
}
