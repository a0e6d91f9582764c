package commentdiff

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.CommentCtoModel

/**
 * Turns each new comment list into the changes from the one before; the result lists the
 * comments new since then first.
 */
class CommentDiffHelper {

    class Result(private val list: List<CommentCtoModel>, private val added: List<CommentCtoModel>, private val diff: DiffUtil.DiffResult) {
        /** The whole new list. */
        fun list() = list

        /** The comments not in the list before, oldest first. */
        fun added() = added

        fun diffResult() = diff
    }

    private var old: List<CommentCtoModel> = emptyList()
    private var listener: ((Result) -> Unit)? = null

    fun setOnDiffResult(listener: (Result) -> Unit) {
        this.listener = listener
    }

    fun submit(list: List<CommentCtoModel>) {
        val before = old
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = before.size
            override fun getNewListSize() = list.size
            override fun areItemsTheSame(o: Int, n: Int) = before[o].id == list[n].id
            override fun areContentsTheSame(o: Int, n: Int) = before[o] == list[n]
        })
        old = list
        listener?.invoke(Result(list, list.filter { n -> before.none { it.id == n.id } }, diff))
    }

    fun release() {
        listener = null
    }
}
