package app.obsatix

import com.dornemex.eas.eclite.model.OrgInfo

/**
 * description: 组织磁贴视图的数据项
 */
data class ObsaTixItem(
    val isMulti: Boolean, //多选模式
    var isCheck: Boolean,
    //是否显示 分割线
    val showDivider: Boolean,
    val orgInfo: OrgInfo?
) {
    /** The same flag as isCheck. */
    var isChecked: Boolean
        get() = isCheck
        set(value) {
            isCheck = value
        }
}
