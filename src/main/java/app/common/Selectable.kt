/*
 * Declares whether an implementing object can currently be selected.
 */
package app.common

interface Selectable {
    fun isSelectable(): Boolean
}
