package tree

/**
 * A row of a selection tree: its data, its parent and children, and whether it can be and is
 * checked. A checked node with children checks them too.
 */
open class BaseNode<T>(open val data: T, var parent: BaseNode<*>? = null) {

    var children: MutableList<BaseNode<*>>? = null
    var isCheckable: Boolean = false
    var isChecked: Boolean = false
    var isDivider: Boolean = false

    fun select() {
        isChecked = true
        children?.forEach { if (it.isCheckable && !it.isChecked) it.select() }
    }

    fun unselect() {
        isChecked = false
        children?.forEach { if (it.isChecked) it.unselect() }
    }
}
