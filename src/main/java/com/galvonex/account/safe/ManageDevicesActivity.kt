/*
 * Shows the account's devices in a list and lets the user log out or delete them. The activity
 * observes the view model's device LiveData and pushes each new list into TrustDevicesAdapter. The
 * adapter's logout and delete callbacks open dialogs, and a successful logout or delete asks the
 * view model to reload, which republishes the list. The title bar's right button switches the
 * adapter's edit mode.
 */
package com.galvonex.account.safe

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.SwipeBackActivity
import com.sjyl.yzj.R
import com.galvonex.ui.action.CommActionBottomDialog
import com.galvonex.utils.dialog.DialogUtils
import app.util2.AppUtils as ResUtils
import app.util2.ToastUtils
import yw.ActionItem

class ManageDevicesActivity : SwipeBackActivity() {
    /**
     * Created on first use; ViewModelProvider keeps the same instance for this activity across
     * configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(ManageDevicesViewModel::class.java)
    }
    private lateinit var rvDevices: RecyclerView
    private lateinit var trustDevicesAdapter: TrustDevicesAdapter

    override fun initTitleBar() {
        super.initTitleBar()

        titleBar.setTopTitle(R.string.ext_161)
        titleBar.setRightBtnText(R.string.edit)
        titleBar.topRightBtn.setOnClickListener {
            toggleEditMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_manage_devices)

        initActionBar(this)

        initView()
        // initView must run first, because the observer registered in initData touches the
        // lateinit adapter and LiveData may deliver a stored list right away.
        initData()

    }


    fun initView() {
        val id = R.id.rv_devices

        rvDevices = findViewById(id)
        trustDevicesAdapter = TrustDevicesAdapter(isEditMode = false, onLogoutClick = { entity ->
            showLogoutDialog(entity.deviceId ?: "")
        }, onDeleteClick = { entity ->
            showDeviceActions(entity)
        })
        rvDevices.adapter = trustDevicesAdapter

    }

    private fun initData() {
        viewModel.devices.observe(this) { devices ->
            trustDevicesAdapter.setDevices(devices.toMutableList())
        }

        viewModel.loadDevices()

    }

    private fun toggleEditMode() {
        // The adapter's flag decides the state, and the label starts as edit to match the adapter
        // being created with edit mode off.
        if (trustDevicesAdapter.isEditMode()) {
            titleBar.setRightBtnText(getString(R.string.edit))
            trustDevicesAdapter.setEditMode(false)
        } else {
            titleBar.setRightBtnText(getString(R.string.done))
            trustDevicesAdapter.setEditMode(true)

        }
    }


    private fun showDeviceActions(entity: UserDeviceEntity) {
        // Untrusted devices are deleted without confirmation
        if (!entity.isTrustedDevice) {
            // A missing device id makes this call a no-op, here and in the confirm callback below.
            entity.deviceId?.apply { deleteDevice(this) }
            return
        }

        // Online trusted devices get a delete-and-log-out prompt and button; offline ones get a
        // plain prompt with the OK label.
        var title: String = if (entity.isOnline) {
            getString(R.string.device_delete_logout_hint)
        } else {
            getString(R.string.ext_187)
        }
        var cancel: String = ResUtils.getString(R.string.btn_dialog_cancel)
        var ok: String = if (entity.isOnline) {
            getString(R.string.device_delete_logout)
        } else {
            ResUtils.getString(R.string.btn_dialog_ok)
        }

        DialogUtils.showConfirmDialog(
            this,
            null,
            title,
            cancel,
            null, ok
        ) { entity.deviceId?.apply { deleteDevice(this) } }

    }

    private fun showLogoutDialog(deviceId: String) {

        val actions = listOf(
            ActionItem(
                getString(R.string.feature_setting_logout_text),
                R.color.fc4,
                null,
                0,
                null
            )
        )

        // The dialog has one action and the listener ignores which item was clicked, so any item
        // click triggers the logout; errors are already toasted by the view model.
        CommActionBottomDialog.newInstance().setOnItemClickListener { _, _ -> viewModel.logoutDevice(deviceId) { success ->
            if (success) {
                viewModel.loadDevices()
                ToastUtils.showToast(this, R.string.device_logout_success)
            }
        }}.setTitle(
            getString(R.string.device_logout_hint)
        ).setActionItems(actions).show(supportFragmentManager, this::class.java.simpleName)

    }

    private fun deleteDevice(deviceId: String) {
        // Only a success reloads the list, so the removed device disappears from the screen;
        // failures are reported by the view model.
        viewModel.deleteDevice(deviceId) { success ->
            if (success) {
                viewModel.loadDevices()
                ToastUtils.showToast(this, R.string.device_delete_success)
            }
        }
    }

}
