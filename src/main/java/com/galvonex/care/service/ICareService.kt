package com.galvonex.care.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources

/**
 * Care mode: larger text across screens and dialogs for users who need it.
 */
interface ICareService {

    fun isCareMode(): Boolean

    fun onActivityCreated(activity: Activity)

    /**
     * The resources a screen should use: with care mode on, a copy with larger font scale.
     */
    fun assistResource(resources: Resources, context: Context): Resources

    /**
     * Enlarges the texts of a shown dialog when care mode is on.
     */
    fun assistAlertDialog(dialog: Dialog?)

    companion object {
        private val care: ICareService by lazy { CareService() }

        @JvmStatic
        fun getService(): ICareService = care

        fun getInstance(): ICareService = care
    }
}
