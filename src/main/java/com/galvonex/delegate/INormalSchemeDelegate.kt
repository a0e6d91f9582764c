package com.galvonex.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity

/**
 * A module's handler for cloudhub:// schemes, registered as a DRouter service.
 */
interface INormalSchemeDelegate {
    /**
     * True when this module handled the scheme.
     */
    fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean
}
