/*
 * Adds a hidden console panel to a host fragment and guards the console switch behind a one-time
 * password. assist inflates a stub whose listener attaches a ConsoleContainerFragment in a hidden
 * state. The eye button shows it, a tap on the root hides it, and the fragment's visibility
 * callback swaps the eye and the root's clickability. bindPortalSwitch mirrors
 * PortalConsoleHelper's enabled flag on a checkbox, and turning it on opens a password dialog
 * until a matching entry marks the password done.
 */
package com.galvonex.portal.console

import android.content.DialogInterface
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ktexpands.onClick
import com.galvonex.care.service.ICareService
import com.galvonex.portal.databinding.PortalFraVsConsoleBinding
import app.util2.ToastUtils
import wt.ConsoleIds
import wt.ConsoleLayouts
import wt.ConsoleStrings
import console.PortalConsoleHelper

object PortalConsoleUIHelper {

    /**
     * Does nothing while the console is disabled. The view model is attached before the null
     * check, so a null stub still attaches it, and fragment.activity!! throws if the fragment is
     * detached.
     */
    fun assist(fragment: Fragment, stub: ViewStub?) {
        if (!PortalConsoleHelper.isPortalEnabled()) {
            return
        }
        ConsoleViewModel.attachTo(fragment.activity!!)
        val stub = stub ?: return
        stub.layoutResource = ConsoleLayouts.portal_fra_vs_console
        // The listener must be set before inflate() so that setupInflatedView runs for this
        // inflation.
        stub.setOnInflateListener { s, v -> setupInflatedView(fragment, s, v) }
        stub.inflate()
    }

    private fun setupInflatedView(fragment: Fragment, stub: ViewStub, view: View) {
        val binding = PortalFraVsConsoleBinding.bind(view)
        val consoleFragment = ConsoleContainerFragment.newInstance()
        fragment.childFragmentManager.beginTransaction()
            .add(ConsoleIds.portal_fra_vs_console_fl, consoleFragment)
            .hide(consoleFragment)
            .commitAllowingStateLoss()
        binding.eye.onClick {
            fragment.childFragmentManager.beginTransaction()
                .show(consoleFragment)
                .commitAllowingStateLoss()
        }
        consoleFragment.setOnVisibilityChange { hidden ->
            binding.eye.visibility = if (hidden) View.VISIBLE else View.GONE
            binding.root.isClickable = !hidden
        }
        binding.root.onClick {
            fragment.childFragmentManager.beginTransaction()
                .hide(consoleFragment)
                .commitAllowingStateLoss()
        }
        // Starts unclickable so touches fall through while the console is hidden; the visibility
        // callback enables it once the console is shown.
        binding.root.isClickable = false
    }

    fun bindPortalSwitch(fragmentActivity: FragmentActivity, cbPortalConsole: CheckBox) {
        val isOpen: Boolean = PortalConsoleHelper.isPortalEnabled()
        // Set before the listener is attached, so restoring the saved state does not run
        // onPortalSwitchChanged.
        cbPortalConsole.isChecked = isOpen
        cbPortalConsole.setOnCheckedChangeListener { button, isChecked ->
            onPortalSwitchChanged(fragmentActivity, cbPortalConsole, button, isChecked)
        }
    }

    private fun onPortalSwitchChanged(
        fragmentActivity: FragmentActivity,
        cbPortalConsole: CheckBox,
        button: CompoundButton,
        z: Boolean
    ) {
        // Unchecking always persists false directly. Once markPortalPwDone has run, checking also
        // skips the dialog and persists true.
        if (!PortalConsoleHelper.isPortalPwDone() && z) {
            val text = EditText(fragmentActivity)
            text.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            val builder = AlertDialog.Builder(fragmentActivity)
                .setTitle(ConsoleStrings.portal_console_switch_pw)
                .setView(text)
                .setOnCancelListener { dialog -> resetSwitchOnCancel(cbPortalConsole, dialog) }
                .setPositiveButton("OK") { dialog, which -> verifyPortalPassword(text, cbPortalConsole, dialog, which) }
            val service = ICareService.getService()
            val dialog: AlertDialog = builder.show()
            service.assistAlertDialog(dialog)
            return
        }
        PortalConsoleHelper.setPortalEnabled(z)
    }

    private fun resetSwitchOnCancel(cbPortalConsole: CheckBox, dialog: DialogInterface) {
        cbPortalConsole.isChecked = false
    }

    private fun verifyPortalPassword(
        text: EditText,
        cbPortalConsole: CheckBox,
        dialog: DialogInterface,
        which: Int
    ) {
        val b = TextUtils.equals(text.text.toString(), "kdsp")
        if (b) {
            PortalConsoleHelper.markPortalPwDone()
            PortalConsoleHelper.setPortalEnabled(true)
        } else {
            ToastUtils.showError("Error")
            PortalConsoleHelper.setPortalEnabled(false)
            // Unchecking fires the switch listener again with false, which calls
            // setPortalEnabled(false) a second time; cancelling the dialog goes through the same
            // path.
            cbPortalConsole.isChecked = false
        }
    }
}
