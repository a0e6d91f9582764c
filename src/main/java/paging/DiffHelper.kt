/*
 * submit diffs each new MeetingEvent list against the previous one, kept in old. It then hands the
 * list, the diff and the has-more flag to the listener.
 */
package paging

import androidx.recyclerview.widget.DiffUtil
import attendeepage.MeetingEvent
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Turns each new list of meeting people into the changes from the list before.
 */
class DiffHelper {

    class Result(private val list: List<Any>, private val diffResult: DiffUtil.DiffResult, private val hasMore: Boolean) {
        fun getList() = list
        fun getDiffResult() = diffResult
        fun hasMore() = hasMore
    }

    private var old: List<Any> = emptyList()
    private var listener: ((Result) -> Unit)? = null

    fun setOnDiffResultListener(listener: (Result) -> Unit) {
        this.listener = listener
    }

    fun submit(event: MeetingEvent) {
        val before = old
        val after = event.getDataList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = before.size
            override fun getNewListSize() = after.size
            // Meeting people match by user id, and any other item matches by itself; contents
            // compare with equals.
            override fun areItemsTheSame(o: Int, n: Int) = key(before[o]) == key(after[n])
            override fun areContentsTheSame(o: Int, n: Int) = before[o] == after[n]
        })
        // old advances even when no listener is set, so the next diff runs against this list.
        old = after
        listener?.invoke(Result(after, diff, event.hasMore))
    }

    fun release() {
        listener = null
    }

    private fun key(item: Any): Any? = (item as? MeetingUserStatusModel)?.getUserId() ?: item
}
