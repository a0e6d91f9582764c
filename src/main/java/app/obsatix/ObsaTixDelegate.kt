/*
 * Binds an ObsaTixItem to one organization row in a list adapter. It shows the org name, sets the
 * divider and checkbox from the item's flags, and passes row and checkbox taps to the optional
 * listener. isValid accepts only items whose org has a non-empty id.
 */
package app.obsatix

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import itemview.ItemViewDelegate
import com.sjyl.yzj.R
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder

/**
 * description: 组织磁贴视图的代理类
 */
class ObsaTixDelegate(private val listener: ObsaTixListener?) :
    ItemViewDelegate<ObsaTixItem> {
    override fun bindViewHolder(holder: ViewHolder, item: ObsaTixItem, i: Int) {
        val name =
            holder.getView(R.id.tv_orginfo_name) as TextView  //组织的单位名称
        val tvPerson = holder.getView(R.id.tv_person_count) as TextView //组中包含的组织职员的数目
        val line =
            holder.getView(R.id.rl_contain_root) as RelativeLayout //整行容器
        val divider: View =
            holder.getView(R.id.divider_line) //整体分割线
        val checkIcon = holder.getView(R.id.left_check_icon) as ImageView //选择框

        // 显示分割线，根据条件隐藏或显示
        divider.visibility = if (item.showDivider) View.VISIBLE else View.GONE
        // The checkbox shows only in multi-select mode, but its image follows isCheck either way.
        checkIcon.visibility = if (item.isMulti) View.VISIBLE else View.GONE
        checkIcon.setImageResource(
            if (item.isCheck) R.drawable.common_select_check else R.drawable.common_select_uncheck
        )
        checkIcon.setOnClickListener {
            // The item comes from the view's tag, set at the end of this method, so a recycled
            // view reports the item it was last bound to.
            val curItem = it.tag as? ObsaTixItem
            if (null != curItem) {
                listener?.onCheckClick(curItem)
            }
        }
        // The person count is always hidden, yet it keeps its layout space because INVISIBLE is
        // used rather than GONE.
        tvPerson.visibility = View.INVISIBLE
        val org = item.orgInfo
        name.text = org?.name
        line.setOnClickListener {
            val curItem = it.tag as? ObsaTixItem
            if (null != curItem) {
                listener?.onRowClick(curItem)
            }
        }
        // The click listeners depend on these tags; a view without an ObsaTixItem tag ignores
        // clicks.
        checkIcon.tag = item
        line.tag = item
    }

    override fun getLayoutId(): Int {
        return R.layout.act_organstruct_orgs
    }

    override fun isValid(t: ObsaTixItem?, i: Int): Boolean {
        // Returns false for a null item, a null orgInfo, or a null or empty org id.
        if (null != t && !t.orgInfo?.id.isNullOrEmpty()) {
            return true
        }
        return false
    }
}
