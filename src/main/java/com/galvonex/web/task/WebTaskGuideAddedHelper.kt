package com.galvonex.web.task

import android.app.Activity
import android.widget.Toast
import app.prefs.AppPrefs
import com.sjyl.yzj.R

/**
 * Tells the user, the first time only, that a page now floats and where to find it.
 */
object WebTaskGuideAddedHelper {
    private const val KEY_SHOWN = "web_task_guide_added_shown"

    @JvmStatic
    fun showGuide(activity: Activity) {
        if (AppPrefs.getInstance().getBool(KEY_SHOWN, false)) return
        AppPrefs.getInstance().putBool(KEY_SHOWN, true)
        Toast.makeText(activity, R.string.web_float_added_guide, Toast.LENGTH_LONG).show()
    }
}
