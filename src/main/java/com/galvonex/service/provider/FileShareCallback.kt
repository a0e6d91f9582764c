/*
 * Hands the file id and file name extras of a routed result Intent to a two-string callback, and
 * does nothing when the Intent is null.
 */
package com.galvonex.service.provider

import android.content.Intent
import com.galvonex.router.IntentRouter

class FileShareCallback(private val callback: (String, String) -> Unit) : IntentRouter.Callback() {
    override fun onResult(requestCode: Int, data: Intent?) {
        data?.let {
            callback(it.getStringExtra("extra_share_file_id"), it.getStringExtra("extra_share_file_name"))
        }
    }
}
