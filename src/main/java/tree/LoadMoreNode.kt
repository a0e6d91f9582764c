package tree

/**
 * The row after a page that loads the next one: the cursor of that page, and whether it is being
 * loaded.
 */
class LoadMoreNode<T>(val currentCursor: String, parent: BaseNode<*>?) : BaseNode<String>(currentCursor, parent) {

    val cursor: String
        get() = currentCursor

    var isLoading: Boolean = false
}
