/*
 * Lists the user's devices in a RecyclerView and reports logout or delete taps through the two
 * callbacks given at construction. setDevices swaps in a whole new list and setEditMode flips the
 * mode; both redraw every row, because each row's buttons depend on the mode. A row shows logout
 * only outside edit mode and only for an online device, and shows delete only in edit mode.
 */
package com.galvonex.account.safe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sjyl.yzj.R

/**
 * The user's devices, one row each: name, model and state. Outside edit mode an online device
 * offers logout; in edit mode every device offers delete.
 */
class TrustDevicesAdapter(
    private var isEditMode: Boolean,
    private val onLogoutClick: (UserDeviceEntity) -> Unit,
    private val onDeleteClick: (UserDeviceEntity) -> Unit
) : RecyclerView.Adapter<TrustDevicesAdapter.Holder>() {

    /**
     * Holds the list passed to setDevices without copying it, so later changes made by the caller
     * show up only after the next notify.
     */
    private var devices: MutableList<UserDeviceEntity> = mutableListOf()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_device_name)
        val state: TextView = view.findViewById(R.id.tv_device_state)
        val logout: View = view.findViewById(R.id.tv_device_logout)
        val delete: View = view.findViewById(R.id.tv_device_delete)
    }

    fun setDevices(devices: MutableList<UserDeviceEntity>) {
        this.devices = devices
        notifyDataSetChanged()
    }

    fun isEditMode(): Boolean = isEditMode

    fun setEditMode(editMode: Boolean) {
        isEditMode = editMode
        notifyDataSetChanged()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Keeps any layout manager the RecyclerView already has and supplies a vertical list only
        // when none is set.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_trust_device, parent, false))

    override fun getItemCount(): Int = devices.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val device = devices[position]
        val context = holder.itemView.context
        // The name falls back from deviceName to deviceModel to deviceId; if all three are null
        // the text is empty.
        holder.name.text = device.deviceName ?: device.deviceModel ?: device.deviceId
        // Null parts are dropped before joining, so a device of model "X" that is online but not
        // trusted reads "X · " plus the online text, and a device with no model that is neither
        // online nor trusted shows an empty line.
        holder.state.text = listOfNotNull(
            device.deviceModel,
            if (device.isOnline) context.getString(R.string.device_online) else null,
            if (device.isTrustedDevice) context.getString(R.string.device_trusted) else null
        ).joinToString(" · ")
        holder.logout.visibility = if (!isEditMode && device.isOnline) View.VISIBLE else View.GONE
        holder.delete.visibility = if (isEditMode) View.VISIBLE else View.GONE
        // Listeners are set on every bind, so a recycled row reports the device it now shows and
        // not the one it showed before.
        holder.logout.setOnClickListener { onLogoutClick(device) }
        holder.delete.setOnClickListener { onDeleteClick(device) }
    }
}
