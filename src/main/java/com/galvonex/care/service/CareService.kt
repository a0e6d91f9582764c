/*
 * Tracks created activities through weak references so that a mode change can recreate the ones
 * still alive. onActivityCreated must be called for each activity, or setCareMode will not reach
 * it. assistResource hands out resources with the care font scale and caches one scaled copy per
 * original in a weak map. assistAlertDialog instead scales each text view of a dialog's view tree
 * directly.
 */
package com.galvonex.care.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.AppGlobals
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Keeps the care-mode switch in the app's preferences. Screens already open are recreated when it
 * changes, so they pick up the new text size.
 */
class CareService : ICareService {

    private val screens = mutableListOf<WeakReference<Activity>>()
    private val scaled = WeakHashMap<Resources, Resources>()

    /**
     * Reads false whenever the preferences cannot be obtained.
     */
    override fun isCareMode(): Boolean = prefs()?.getBoolean(KEY_CARE_MODE, false) ?: false

    fun setCareMode(on: Boolean) {
        // Returning early on an unchanged value avoids recreating every open screen for nothing.
        if (on == isCareMode()) return
        prefs()?.edit()?.putBoolean(KEY_CARE_MODE, on)?.apply()
        synchronized(screens) {
            // apply updates the in-memory value at once, so the recreated screens already read the
            // new mode.
            screens.mapNotNull { it.get() }.filter { !it.isFinishing }.forEach { it.recreate() }
        }
    }

    override fun onActivityCreated(activity: Activity) {
        synchronized(screens) {
            // Cleared references are dropped on each registration, so the list keeps only
            // activities still alive.
            screens.removeAll { it.get() == null }
            screens.add(WeakReference(activity))
        }
    }

    override fun assistResource(resources: Resources, context: Context): Resources {
        val config = resources.configuration
        // A font scale already at or above 1.3 is left alone: a user at 1.5 keeps 1.5 rather than
        // being shrunk.
        if (!isCareMode() || config.fontScale >= CARE_FONT_SCALE) return resources
        synchronized(scaled) {
            // Keyed by the original Resources, so repeated calls return the same scaled copy,
            // built from the context of the first call.
            return scaled.getOrPut(resources) {
                val changed = Configuration(config)
                changed.fontScale = CARE_FONT_SCALE
                context.createConfigurationContext(changed).resources
            }
        }
    }

    override fun assistAlertDialog(dialog: Dialog?) {
        if (dialog == null || !isCareMode()) return
        dialog.window?.decorView?.let { enlarge(it) }
    }

    private fun enlarge(view: View) {
        if (view is TextView) {
            // textSize is in pixels, so the new size is set in pixels: 40 px becomes 52 px, and
            // each further call on the same dialog multiplies again.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.textSize * CARE_FONT_SCALE)
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                enlarge(view.getChildAt(i))
            }
        }
    }

    /**
     * Any NullPointerException on the way yields null, which callers treat as care mode off.
     */
    private fun prefs() = try {
        AppGlobals.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    } catch (e: NullPointerException) {
        null
    }

    companion object {
        private const val PREFS = "care_service"
        private const val KEY_CARE_MODE = "care_mode"
        const val CARE_FONT_SCALE = 1.3f
    }
}
