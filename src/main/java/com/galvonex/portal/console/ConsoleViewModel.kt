/*
 * Exposes PortalConsoleHelper's lines as LiveData; attachTo asks the activity's ViewModelProvider,
 * so every fragment of one activity shares one instance.
 */
package com.galvonex.portal.console

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import console.PortalConsoleHelper

/**
 * The console's lines for the screens of one activity.
 */
class ConsoleViewModel : ViewModel() {

    val lines: LiveData<List<String>> = PortalConsoleHelper.getLines()

    companion object {
        @JvmStatic
        fun attachTo(activity: FragmentActivity): ConsoleViewModel =
            ViewModelProvider(activity)[ConsoleViewModel::class.java]
    }
}
