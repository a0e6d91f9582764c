/*
 * Shows a list of organizations whose checkboxes pick their people into a shared selection kept in
 * PersonCache. On create it reads the serialized OrgJsInputData, builds the list and bottom bar,
 * then asks OrgDispatchViewModel to load orgs and redraws on each emitted list. Checking a row
 * flips it at once, hands the change to ObsaTixUnity.applySelection, writes a copy back to
 * PersonCache on success and reverts the row on failure. Results from the detail and
 * selected-persons screens reload mSelectPersons from PersonCache and recheck rows.
 */
package com.galvonex.contact.navorg.dispatchOrgs

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.contact.select.ContactSelectBottomBar
import app.obsatix.ObsaTixItem
import app.obsatix.ObsaTixListener
import app.util2.AppUtils
import app.util2.LoadingDialogHelper
import app.util2.PersonCache
import app.util2.StringUtils
import app.util2.ToastUtils
import com.melvenix.android.ui.SwipeBackActivity
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.xuntong.lightapp.runtime.sa.operation.OperationRequestCodes
import com.sjyl.yzj.R
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsHelper

/**
 * 组织分发选择页面
 */
class OrgDispatchActivity : SwipeBackActivity() {
    companion object {
        private const val EXTRA_INPUT_ORG_DISPATCH_DATA = "extra_input_org_dispatch_data"
    }

    private var confirmButton: TextView? = null
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Null until readInputData finds the extra; every read falls back to multi off and sub-orgs
     * and unallotted orgs on.
     */
    private var jsInputData: OrgJsInputData? = null

    /**
     * Seeded once from PersonCache on first access; later updates clear and refill this same list
     * rather than reassign it.
     */
    private val mSelectPersons by lazy {
        val selected: MutableList<PersonDetail> = mutableListOf()
        val cache = PersonCache.getInstance().selected as? List<PersonDetail>
        if (!AppUtils.isCollectionEmpty(cache)) {
            selected.addAll(cache!!)
        }
        selected
    }

    /**
     * Backing list shared with mAdapter; updateItems replaces its contents in place.
     */
    private val mItems by lazy { mutableListOf<ObsaTixItem>() }

    private val mViewModel: OrgDispatchViewModel by lazy {
        OrgDispatchViewModel.create(this)
    }

    private val mTileCallBack: ObsaTixListener = object : ObsaTixListener {

        // Calls ObsaTixUnity.loadSelection for the tapped org id, then opens its detail screen;
        // rows without orgInfo do nothing.
        override fun onRowClick(tileItem: ObsaTixItem) {
            val org = tileItem.orgInfo ?: return
            val multi = jsInputData?.isMulti ?: false
            val fromContainSubOrgData = jsInputData?.includeSubOrg ?: true
            val hasUnallotOrg = jsInputData?.showUnallotOrg ?: true
            ObsaTixUnity.loadSelection(true, fromContainSubOrgData, org.id)
            // The third argument is the negation of includeSubOrg, so with the default true the
            // detail screen receives false.
            ObsaTixUnity.openOrgDetail(
                this@OrgDispatchActivity,
                multi, !fromContainSubOrgData, hasUnallotOrg, true, org.id, tileItem.isChecked
            )
        }

        // Flips the checkbox before the request so the row responds at once, then shows a loading
        // dialog until applySelection calls back.
        override fun onCheckClick(tileItem: ObsaTixItem) {
            tileItem.isChecked = !tileItem.isChecked
            mAdapter.refreshItem(tileItem)
            LoadingDialogHelper.getInstance().show(
                this@OrgDispatchActivity,
                "",
                true,
                true,
                400
            )
            val selected = tileItem.isChecked
            val fromContainSubOrgData = jsInputData?.includeSubOrg ?: true
            val id = tileItem.orgInfo?.id
            ObsaTixUnity.applySelection(
                selected, true, fromContainSubOrgData, id, mSelectPersons
            ) { succeed, _, message ->
                LoadingDialogHelper.getInstance().dismiss()
                // Inside this branch the new selected list shadows the Boolean; PersonCache gets
                // its own ArrayList rather than the mSelectPersons instance.
                if (succeed) {
                    val selected = ArrayList<PersonDetail>()
                    selected.addAll(mSelectPersons)
                    PersonCache.getInstance().selected = selected
                    SelectedOrgsHelper.update(tileItem.orgInfo, tileItem.isChecked, true)
                } else {
                    // Here selected is the Boolean captured before the call, so a row just checked
                    // to true goes back to false and the error message is shown.
                    tileItem.isChecked = !selected
                    mAdapter.refreshItem(tileItem)
                    ToastUtils.showMessage(this@OrgDispatchActivity, message)
                }
                // Runs on success and on failure so the bottom bar tracks mSelectPersons.
                refreshConfirmButton()
            }
        }
    }

    private val mAdapter by lazy { ObsaTixAdapter(this, mItems) }
    private val mBottomSelectedView by lazy { ContactSelectBottomBar(this) }

    private fun finishWithResult(result: Intent?) {
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    /**
     * Leaves jsInputData null when there is no intent or the extra is missing or not an
     * OrgJsInputData.
     */
    private fun readInputData() {
        val intent = intent ?: return
        jsInputData =
            intent.getSerializableExtra(EXTRA_INPUT_ORG_DISPATCH_DATA) as? OrgJsInputData
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshSelection(data: Intent, fromRootOrg: Boolean) {
        val latestSelected = ArrayList<PersonDetail>()
        val server = PersonCache.getInstance().selected as? List<PersonDetail>
        if (!server.isNullOrEmpty()) {
            latestSelected.addAll(server)
        }
        mSelectPersons.clear()
        mSelectPersons.addAll(latestSelected)

        // 刷新全部已勾选节点的状态
        if (fromRootOrg) {
            val allOrgIds = ObsaTixUnity.orgIdsAlreadyCheck
            allOrgIds.forEach callBack@{
                // Empty ids are skipped, and ids with no matching row are ignored by the ?.also.
                if (StringUtils.isEmpty(it)) {
                    return@callBack
                }
                mAdapter.findItem(it)?.also { itemData ->
                    itemData.isChecked = ObsaTixUnity.isOrgSelected(it, mSelectPersons)
                }
            }
            mAdapter.notifyDataSetChanged()
        } else {
            val orgId = data.getStringExtra("callbackOrgId")
            if (!StringUtils.isEmpty(orgId)) {
                val selectStatus = ObsaTixUnity.isOrgSelected(orgId, mSelectPersons)
                mAdapter.findItem(orgId)?.also { itemData ->
                    itemData.isChecked = selectStatus
                    mAdapter.refreshItem(itemData)
                }
            }
        }
        refreshConfirmButton()
    }

    private fun initView() {
        confirmButton = findViewById(R.id.confirm_btn)
        mRecyclerView = findViewById(R.id.organListview)

        mAdapter.setListener(mTileCallBack)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter

        val bottomLayout = findViewById<RelativeLayout>(R.id.layout_detail_bottom)
        bottomLayout.setVisibility(View.VISIBLE)
        // Confirm finishes with RESULT_OK and tag OrgDispatch; tapping the count hands off to
        // startSelectActivity.
        val bottomView = mBottomSelectedView.createView(object : ContactSelectBottomBar.BottomActionListener {
            override fun onConfirmClick() {
                val result = Intent()
                result.putExtra("confirm_finish_from", "OrgDispatch")
                finishWithResult(result)
            }

            override fun onSelectedCountClick() {
                mBottomSelectedView.startSelectActivity(this@OrgDispatchActivity)
            }
        })
        bottomLayout.addView(bottomView)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun updateItems(orgs: List<ObsaTixItem>) {
        mItems.clear()
        mItems.addAll(orgs)
        mAdapter.notifyDataSetChanged()
        refreshConfirmButton()
    }

    /**
     * Shows the current mSelectPersons under the confirm label; the Boolean passed is always false
     * here.
     */
    private fun refreshConfirmButton() {
        mBottomSelectedView.updateSelection(
            mSelectPersons, false, AppUtils.getResString(R.string.confirm)
        )
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar.setLeftBtnStatus(View.GONE)
        mTitleBar.setRightBtnStatus(View.VISIBLE)
        getTitleBar().setRightBtnText(getString(R.string.contact_close))
        // The right button closes without calling setResult, so the caller gets no RESULT_OK,
        // unlike confirm.
        mTitleBar.setTopRightClickListener { finish() }
        mTitleBar.setTopTitle(getString(R.string.checkin_group_add_and_modify_select_person_title))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled results and any result with no data intent.
        if (data == null || Activity.RESULT_OK != resultCode) return

        if (requestCode == OperationRequestCodes.SELECT_PERSONS) {
            // When the selected-persons screen was confirmed there, this screen finishes too with
            // tag OrgStruct instead of refreshing.
            val isConfirmToEnd = data.getBooleanExtra("intent_is_confirm_to_end", false)
            // 选人列表点击系统确定按钮，则直接返回给到宿主
            if (isConfirmToEnd) {
                val result = Intent()
                result.putExtra("confirm_finish_from", "OrgStruct")
                finishWithResult(result)
                return
            }
            refreshSelection(data, false)
        } else if (requestCode == 291) {
            refreshSelection(data, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_organstruct_dispatch)
        // Input must be read before loadOrgs, which receives jsInputData.
        readInputData()
        initActionBar(this)
        initView()

        mViewModel.loadOrgs(jsInputData)
        mViewModel.orgsLiveData().observe(this) {
            updateItems(it)
        }

        // SelectedOrgsHelper.reset is called both here and in onDestroy, bracketing this screen's
        // SelectedOrgsHelper.update calls.
        SelectedOrgsHelper.reset()
    }

    override fun onDestroy() {
        ObsaTixUnity.release()
        SelectedOrgsHelper.reset()
        super.onDestroy()
    }
}
