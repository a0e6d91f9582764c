/*
 * Builds the tappable condition chips of a search filter bar, one subclass per kind of filter,
 * each with its own picker. Each chip inflates one condition item into a parent and opens a picker
 * when tapped: a department route, a range calendar, a selector service or a bottom dialog. After
 * a pick it stores the value, updates its label and reports the value through its constructor
 * callback, then fires the shared refreshReset hook. inflate must run before reset or any click,
 * because every subclass keeps a lateinit viewBinding that those paths touch. hasValue reads only
 * the stored state, and reset clears that state and restores the title and unselected look through
 * applySelectedState.
 */
package com.galvonex.search.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.core.ExtConstants
import app.util2.EnterpriseUtil
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.biz.search.R
import com.galvonex.biz.search.databinding.ViewConditionItemBinding
import com.galvonex.func.calendar.RangeCalendarBottomSheet
import com.galvonex.router.Router
import com.galvonex.search.file.SearchFilterDialog
import com.galvonex.service.ISelectorService
import com.galvonex.ui.action.CommActionBottomDialog
import yw.ActionItem
import services.ServiceManager

/**
 * 筛选类型
 */
sealed class FilterType{

    /**
     * Fired after each applied change. ToggleFilter and FileExtFilter pass true and the rest pass
     * false. The default does nothing, so the owner must assign it before changes have any effect
     * beyond the constructor callback.
     */
    var refreshReset : (reFresh : Boolean) -> Unit = {}

    /**
     * @所有人的筛选条件
     */
    class AtAllFilter(callback : (isTrue : Boolean) ->Unit) : ToggleFilter(callback){
        /**
         * Only the title differs; click, reset and hasValue behaviour all come from ToggleFilter.
         */
        @StringRes
        override val titleRes: Int = R.string.search_filter_at_all
    }

    /**
     * 机器人消息的筛选条件
     */
    class RobotMsgFilter(callback : (isTrue : Boolean) ->Unit) : ToggleFilter(callback){
        /**
         * Same as AtAllFilter apart from the title string; the toggle logic is inherited
         * unchanged.
         */
        @StringRes
        override val titleRes: Int = R.string.search_filter_robot_msg
    }

    /**
     * 只看@我的筛选条件
     */
    open class ToggleFilter(private val callback: (Boolean) -> Unit) : FilterType() {

        /**
         * Reads of titleRes go through the overridable getter, so a subclass's title shows in
         * inflate, handleClick and reset alike.
         */
        @StringRes
        open val titleRes: Int = R.string.search_filter_at_me

        /**
         * Assigned only in inflate; calling reset or hasValue-driven UI before inflate throws
         * UninitializedPropertyAccessException for the binding.
         */
        private lateinit var viewBinding: ViewConditionItemBinding
        private var checked = false

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            // attachToParent is true, so each inflate call adds another item to parent and the
            // binding then points at the newest one.
            this.viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            // The toggle hides the condition icon, while the picker-based filters leave it
            // visible.
            viewBinding.conditionIcon.visibility = View.GONE
            viewBinding.conditionText.setText(titleRes)
            viewBinding.conditionLayout.setOnClickListener { handleClick(it) }
        }

        private fun handleClick(view: View) {
            viewBinding.conditionText.setText(this.titleRes)

            // Each tap flips the state and reports it, so taps alternate true, false, true. reset
            // sets it back to false without invoking the callback.
            checked = !checked
            callback.invoke(checked)
            refreshReset.invoke(true)

            // The look follows checked, so a second tap also returns the chip to the unselected
            // background.
            applySelectedState(viewBinding, checked)
        }

        override fun reset() {
            checked = false

            viewBinding.conditionText.setText(this.titleRes)
            applySelectedState(viewBinding, false)
        }

        override fun hasValue(): Boolean = checked
    }

    /**
     * 部门筛选条件
     */
    open class DepartmentFilter(val callback : (departmentId: String) -> Unit) : FilterType() {

        @StringRes
        open val titleRes: Int = R.string.search_filter_department

        private lateinit var viewBinding: ViewConditionItemBinding
        /**
         * An empty string means no department chosen, and hasValue tests exactly that.
         */
        private var departmentId: String = ""

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            this.viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.conditionText.setText(this.titleRes)
            viewBinding.conditionLayout.setOnClickListener { handleClick(activity, it) }
        }

        private fun handleClick(activity: FragmentActivity, view: View) {
            val bundle = Bundle().apply {
                // The current department, if any, is sent to the picker under the whitelist key;
                // before the first pick the list is empty.
                val whiteList = ArrayList<String>().apply {
                    if (departmentId.isNotEmpty()) {
                        add(departmentId)
                    }
                }

                putStringArrayList("extra_whitelist_lightapp", whiteList)
                // Single choice, so the result carries one department name and id.
                putBoolean("is_multiple_choice", false)
            }
            Router.openForResult(activity, "cloudhub://department/select", bundle, object : Router.ResultCallback(){
                override fun onResult(resultCode: Int, data: Intent?) {
                    // Cancelled results, a missing intent or a blank id leave the earlier
                    // selection, label and state untouched.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        val depName = data.getStringExtra("department_name")
                        val depId = data.getStringExtra("department_id")
                        if (!depId.isNullOrEmpty()) {
                            departmentId = depId

                            // The label takes the returned name directly; if that extra is absent
                            // the TextView is given null and shows no text while still marked
                            // selected.
                            viewBinding.conditionText.text = depName
                            callback.invoke(departmentId)
                            refreshReset.invoke(false)
                            applySelectedState(viewBinding, true)
                        }
                    }
                }
            })
        }

        override fun reset() {
            departmentId = ""
            viewBinding.conditionText.setText(this.titleRes)

            applySelectedState(viewBinding, false)
        }

        override fun hasValue(): Boolean = departmentId.isNotEmpty()
    }

    /**
     * 选择发送时间范围的筛选条件
     */
    open class SendTimeFilter(private val futureAllowed: Boolean, private val callback: (startTime: Long, endTime: Long) -> Unit) : FilterType() {

        @StringRes
        open val titleRes: Int = R.string.search_filter_send_time

        private lateinit var viewBinding: ViewConditionItemBinding
        /**
         * Zero marks an unset bound; both start and end are zeroed together in reset.
         */
        private var startTime = 0L
        private var endTime = 0L

        @SuppressLint("SetTextI18n")
        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            this.viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.conditionText.setText(this.titleRes)
            viewBinding.conditionLayout.setOnClickListener { handleClick(activity, it) }
        }

        private fun handleClick(activity: FragmentActivity, it: View) {
            // The calendar opens on the stored range (0 and 0 before any pick) with the
            // futureAllowed flag, and its listener hands the chosen bounds to applyRange.
            RangeCalendarBottomSheet.newInstance()
                    .setRange(startTime, endTime)
                    .setFutureAllowed(futureAllowed)
                    .setOnRangeSelectedListener { startDate, endDate ->
                        applyRange(startDate, endDate)
                    }
                    .show(activity.supportFragmentManager, RangeCalendarBottomSheet.TAG)
        }

        private fun applyRange(startDate: Long, endDate: Long) {
            // The label comes from EnterpriseUtil's formatting, while the stored values are the
            // exact longs the calendar returned.
            viewBinding.conditionText.text = EnterpriseUtil.formatDateRange(startDate, endDate)

            this.startTime = startDate
            this.endTime = endDate

            callback.invoke(startTime, endTime)
            refreshReset.invoke(false)
            applySelectedState(viewBinding, true)
        }

        override fun reset() {
            startTime = 0L
            endTime = 0L

            viewBinding.conditionText.setText(this.titleRes)
            applySelectedState(viewBinding, false)
        }

        /**
         * A range with either bound equal to 0 counts as no value.
         */
        override fun hasValue(): Boolean = startTime != 0L && endTime != 0L
    }

    /**
     * 选择群组的筛选条件
     */
    open class Group(val callback : (selectedIds: List<String>) -> Unit) : FilterType() {
        @StringRes
        open val titleRes: Int = R.string.search_filter_group

        @StringRes
        open val countRes = R.string.search_filter_group_num

        /**
         * persons is passed back to the picker as the current choice; ids is what the callback
         * receives. Both are public mutable lists kept in step.
         */
        val persons = mutableListOf<PersonDetail>()
        val ids = mutableListOf<String>()

        private lateinit var viewBinding: ViewConditionItemBinding

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            this.viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.conditionText.setText(this.titleRes)
            viewBinding.conditionLayout.setOnClickListener { handleClick(activity, it) }
        }

        private fun handleClick(activity: FragmentActivity, it: View) {

            // The service is looked up by name on every tap. 5 and true are passed as given, with
            // persons as the existing selection.
            val service: ISelectorService = ServiceManager.getInstance().getService(ISelectorService.NAME)
            service.selectGroup(activity,
                    5,
                    true,
                    persons) {
                // The picker result replaces both lists. For example, picking groups A and B
                // leaves persons as [A, B] and ids as [A.id, B.id], and the label shows countRes
                // formatted with 2.
                persons.clear()
                persons.addAll(it)
                ids.clear()
                ids.addAll(it.map { it.id })

                // One group shows its name, and any other count shows the formatted count string,
                // including 0 for an empty result.
                if (it.size == 1) {
                    viewBinding.conditionText.text = it[0].name
                } else {
                    viewBinding.conditionText.text = activity.getString(countRes, it.size)
                }
                // The callback receives the live ids list itself, so a later clear in reset also
                // empties any reference the caller kept.
                callback(ids)
                refreshReset.invoke(false)
                applySelectedState(viewBinding, true)
                // For an empty result the callback and refresh have already run with an empty
                // list; reset then restores the title and unselected look.
                if (it.isEmpty()) {
                    reset()
                }
            }
        }

        override fun reset() {
            ids.clear()
            persons.clear()
            viewBinding.conditionText.setText(this.titleRes)

            applySelectedState(viewBinding, false)
        }

        override fun hasValue(): Boolean {
            return ids.isNotEmpty()
        }
    }

    /**
     * 选择发送人筛选条件，可选择外部联系人和企业联系人
     */
    open class Sender(val callback : (selectedIds: List<String>) -> Unit) : FilterType() {
        @StringRes
        open val titleRes: Int = R.string.search_filter_sender

        @StringRes
        open val countRes = R.string.search_filter_sender_num

        /**
         * ids is the list given to the callback; wbIds is handed to the picker as the current
         * selection.
         */
        val ids = mutableListOf<String>()
        val wbIds = mutableListOf<String>()

        private lateinit var viewBinding: ViewConditionItemBinding

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            this.viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.conditionText.setText(this.titleRes)
            viewBinding.conditionLayout.setOnClickListener { handleClick(activity, it) }
        }

        private fun handleClick(activity: FragmentActivity, it: View) {

            val  service : ISelectorService  = ServiceManager.getInstance().getService(ISelectorService.NAME)
            service.selectPerson(activity,
                    extCount = 5,
                    isUnderSingleCond = true,
                    selectedPerson = wbIds,
                    showExtPerson = true,
                    showMyself = true) { persons ->
                if (persons.isEmpty()) {
                    // An empty pick is ignored, so ids, wbIds, the label and the callback all keep
                    // their earlier state.
                    return@selectPerson
                }

                wbIds.clear()
                ids.clear()
                // Example: an internal person with id p1 and wbUserId w1 adds p1 and w1 plus
                // ExtConstants.suffix to ids and w1 to wbIds. An external person with id e1 and
                // wbUserId w2 adds only e1 to ids, though w2 still goes into wbIds.
                persons.onEach { detail ->
                    if (!TextUtils.isEmpty(detail.wbUserId)) {
                        wbIds.add(detail.wbUserId)
                    }
                    if (detail.isExtPerson) {
                        ids.add(detail.id)
                    } else {
                        ids.add(detail.id)
                        if (!TextUtils.isEmpty(detail.wbUserId)) {
                            ids.add("${detail.wbUserId}${ExtConstants.suffix}")
                        }
                    }
                }

                // The label uses the count of persons picked, not the size of ids, which can be
                // larger.
                if (persons.size == 1) {
                    viewBinding.conditionText.text = persons[0].name
                } else {
                    viewBinding.conditionText.text = activity.getString(countRes, persons.size)
                }

                applySelectedState(viewBinding, true)

                // As in Group, the callback gets the live ids list, which reset later clears in
                // place.
                callback(ids)
                refreshReset.invoke(false)
            }
        }

        override fun reset() {
            ids.clear()
            wbIds.clear()
            viewBinding.conditionText.setText(this.titleRes)

            applySelectedState(viewBinding, false)
        }

        override fun hasValue(): Boolean {
            return ids.isNotEmpty()
        }

    }

    /**
     * 成员筛选条件
     */
    class MemberFilter(callback : (selectedIds: List<String>) -> Unit) : Sender(callback) {
        /**
         * MemberFilter reuses Sender's picker, id building and reset, and swaps only the title and
         * count strings.
         */
        @StringRes
        override val titleRes: Int = R.string.search_filter_member

        @StringRes
        override val countRes = R.string.search_filter_member_num
    }

    /**
     * 选择群聊类型过滤
     */
    open class GroupTypeFilter(private val callback : (groupType: String) -> Unit) : FilterType() {

        @StringRes
        open val titleRes: Int = R.string.search_filter_group_type

        private lateinit var viewBinding: ViewConditionItemBinding
        /**
         * Null means nothing chosen. The "all" item carries an empty string, which is still
         * non-null, so picking it makes hasValue true.
         */
        private var selectedValue: String? = null

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            // The list is built once per inflate, and onTypeSelected looks titles up by position,
            // so item order here fixes what each position means.
            val typeList = listOf<ActionItem>(
                    ActionItem(activity.getString(R.string.search_filter_group_type_all),""),
                    ActionItem(activity.getString(R.string.search_filter_group_type_inner), "def"),
                    ActionItem(activity.getString(R.string.search_filter_group_type_ext), "ext")
            )
            this.viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.conditionText.setText(titleRes)
            viewBinding.conditionLayout.setOnClickListener { handleClick(activity, typeList, it) }
        }

        private fun handleClick(activity: FragmentActivity, typeList: List<ActionItem>, it: View) {
            CommActionBottomDialog.newInstance()
                    .setOnItemClickListener { position, entity ->
                        onTypeSelected(typeList, position, entity)
                    }
                    .setTitle(activity.getString(titleRes))
                    .setItems(typeList)
                    .show(activity.supportFragmentManager, CommActionBottomDialog::class.java.simpleName)
        }

        private fun onTypeSelected(typeList: List<ActionItem>, i: Int, data: Any?) {
            // Items whose data is not a String are ignored; every item built in inflate carries a
            // String, so each pick is applied.
            if (data is String) {
                selectedValue = data
                viewBinding.conditionText.text = typeList[i].title
                applySelectedState(viewBinding, true)
                // The double-bang operator cannot fail here, because selectedValue was just set
                // from a non-null String.
                callback.invoke(selectedValue!!)
                refreshReset.invoke(false)
            }
        }

        override fun reset() {
            selectedValue = null
            viewBinding.conditionText.setText(this.titleRes)
            applySelectedState(viewBinding, false)
        }

        override fun hasValue(): Boolean {
            return selectedValue != null
        }
    }

    /**
     * 文件类型的筛选条件
     */
    open class FileExtFilter(private val callback : (fileExt: String) -> Unit) : FilterType() {

        @StringRes
        open val titleRes: Int = R.string.search_filter_file_ext

        private lateinit var viewBinding: ViewConditionItemBinding
        /**
         * Null is the unset state; reset returns to it and hasValue tests for it.
         */
        private var fileExt: String? = null

        override fun inflate(activity: FragmentActivity, parent: ViewGroup) {
            this.viewBinding = ViewConditionItemBinding.inflate(LayoutInflater.from(activity), parent, true)

            viewBinding.conditionText.setText(this.titleRes)
            viewBinding.conditionLayout.setOnClickListener { handleClick(activity, it) }
        }

        private fun handleClick(activity: FragmentActivity, it: View) {
            // The items are string resource ids, and the dialog returns the chosen id rather than
            // a position, which applyFileType then maps to an extension list.
            val typeList = mutableListOf<Int>().apply {
                add(R.string.search_filter_file_type_text0)
                add(R.string.search_filter_file_type_text1)
                add(R.string.search_filter_file_type_text2)
                add(R.string.search_filter_file_type_text3)
                add(R.string.search_filter_file_type_text4)
                add(R.string.search_filter_file_type_text5)
            }
            SearchFilterDialog.newInstance()
            .setOnItemSelectedListener { type ->
                applyFileType(type)
            }
            .setItems(typeList)
            .setTitle(activity.getString(R.string.search_filter_file_type_title_text))
            .setBottomSheetBehaviorState(BottomSheetBehavior.STATE_EXPANDED)
            .show(activity.supportFragmentManager, SearchFilterDialog.TAG)
        }

        private fun applyFileType(i: Int) {
            // Example: picking text2 sets fileExt to "doc,docx", shows that resource as the label
            // and passes "doc,docx" to the callback. text0 sets an empty string, which is non-null
            // and so still counts as a value. An id matching no branch leaves fileExt unchanged.
            if(i == R.string.search_filter_file_type_text0){
                fileExt = ""
            }else if(i == R.string.search_filter_file_type_text1){
                fileExt = "ppt,pptx"
            }else if(i == R.string.search_filter_file_type_text2){
                fileExt = "doc,docx"
            }else if(i == R.string.search_filter_file_type_text3){
                fileExt = "xls,xlsx"
            }else if(i == R.string.search_filter_file_type_text4){
                fileExt = "pdf"
            }else if(i == R.string.search_filter_file_type_text5){
                fileExt = "OTHER#FILE#TPYE"
            }
            fileExt?.let {
                viewBinding.conditionText.setText(i)

                callback.invoke(it)
                refreshReset.invoke(true)
                applySelectedState(viewBinding, true)
            }
        }

        override fun reset() {
            fileExt = null
            viewBinding.conditionText.setText(this.titleRes)

            applySelectedState(viewBinding, false)
        }

        override fun hasValue(): Boolean = fileExt != null
    }


    /**
     * Shared by every subclass. It switches the background drawable and sets the selected flag on
     * both text and icon together, so state-dependent styling on both views follows one flag even
     * when the icon is hidden.
     */
    fun applySelectedState(conditionView: ViewConditionItemBinding, selected: Boolean) {
        if (selected) {
            conditionView.conditionLayout.setBackgroundResource(R.drawable.filter_btn_selected_bg)
            conditionView.conditionText.isSelected = true
            conditionView.conditionIcon.isSelected = true
        } else {
            conditionView.conditionLayout.setBackgroundResource(R.drawable.filter_btn_normal_bg)
            conditionView.conditionText.isSelected = false
            conditionView.conditionIcon.isSelected = false
        }
    }


    /**
     * 填充界面，子类自定义
     */
    abstract fun inflate(activity: FragmentActivity, parent: ViewGroup)

    /**
     * 重置状态，子类自定义
     */
    abstract fun reset()

    /**
     * 是否有选中值
     */
    abstract fun hasValue(): Boolean

    /**
     * Uses the runtime class, so a MemberFilter prints as FilterType.MemberFilter rather than as
     * Sender.
     */
    override fun toString(): String {
        return "FilterType.${this::class.java.simpleName}"
    }
}
