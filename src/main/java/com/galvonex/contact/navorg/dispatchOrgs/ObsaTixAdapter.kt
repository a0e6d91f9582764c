package com.galvonex.contact.navorg.dispatchOrgs

import android.content.Context
import app.obsatix.ObsaTixDelegate
import app.obsatix.ObsaTixItem
import app.obsatix.ObsaTixListener
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter

/**
 * The org tiles of the org picker, one row an org.
 */
class ObsaTixAdapter(context: Context, items: MutableList<ObsaTixItem>) : MultiItemTypeAdapter<ObsaTixItem>(context, items) {

    /** Shows the rows, reporting their clicks to the listener. */
    fun setListener(listener: ObsaTixListener) {
        addItemViewDelegate(ObsaTixDelegate(listener))
    }

    fun findItem(orgId: String?): ObsaTixItem? = datas.firstOrNull { it.orgInfo?.id == orgId }

    fun refreshItem(item: ObsaTixItem) {
        val index = datas.indexOf(item)
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }
}
