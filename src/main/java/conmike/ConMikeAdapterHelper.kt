/*
 * Keeps the users list, shared with the on-mike adapter, in step with updates. diff swaps in a new
 * list and returns the DiffResult without dispatching it, so the caller must apply it to the
 * adapter. Volume and status updates notify single rows by their position in users.
 */
package conmike

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.main.live.LiveConAdapter

/**
 * Keeps the on-mike strip's list: a new list replaces it and gives the changes, volumes and one
 * person's state change rows in place.
 */
class ConMikeAdapterHelper(private val adapter: LiveConAdapter, private val users: MutableList<MeetingUserStatusModel>) {

    fun diff(list: List<MeetingUserStatusModel>): DiffUtil.DiffResult {
        // Snapshot of the current rows. Rows are the same person when their user ids match, and
        // unchanged when they are equal.
        val before = ArrayList(users)
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = before.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(o: Int, n: Int) = before[o].getUserId() == list[n].getUserId()
            override fun areContentsTheSame(o: Int, n: Int) = before[o] == list[n]
        })
        users.clear()
        users.addAll(list)
        return result
    }

    fun updateVolume(volumes: Map<String, Int>) {
        adapter.setVolumes(volumes)
        // Only rows whose user id is in the map are redrawn; volumes for two of five users notify
        // two positions.
        users.forEachIndexed { i, user -> if (volumes.containsKey(user.getUserId())) adapter.notifyItemChanged(i) }
    }

    fun updateUserStatus(model: MeetingUserStatusModel) {
        val at = users.indexOfFirst { it.getUserId() == model.getUserId() }
        // A status for a user not in the list is dropped, so it never adds a row.
        if (at >= 0) {
            users[at] = model
            adapter.notifyItemChanged(at)
        }
    }
}
