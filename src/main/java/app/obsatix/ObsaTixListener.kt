/*
 * Callbacks for taps on an organization row and on its checkbox.
 */
package app.obsatix

interface ObsaTixListener {
    //行点击
    fun onRowClick(item: ObsaTixItem)

    //选择框点击
    fun onCheckClick( item: ObsaTixItem)
}
