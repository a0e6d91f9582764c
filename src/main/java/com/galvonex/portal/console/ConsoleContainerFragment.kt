/*
 * Shows the activity's console lines as white text in a scroll view over a translucent black
 * backdrop, redrawn whenever ConsoleViewModel's lines change, and reports each hide or show to a
 * listener the host sets.
 */
package com.galvonex.portal.console

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * Lists the console's lines over the portal. Tells its host when it is shown or hidden.
 */
class ConsoleContainerFragment : Fragment() {

    /**
     * Null until setOnVisibilityChange is called, so hide and show changes before that go
     * unreported.
     */
    private var onVisibilityChange: ((Boolean) -> Unit)? = null

    fun setOnVisibilityChange(listener: (hidden: Boolean) -> Unit) {
        onVisibilityChange = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(requireContext()).apply {
            setTextColor(Color.WHITE)
            textSize = 11f
        }
        // The model is scoped to the activity, so it outlives this view; the observer follows the
        // view's lifecycle, and each update replaces the whole text.
        ConsoleViewModel.attachTo(requireActivity()).lines.observe(viewLifecycleOwner) {
            text.text = it.joinToString("\n")
        }
        return ScrollView(requireContext()).apply {
            setBackgroundColor(Color.argb(200, 0, 0, 0))
            addView(text)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onVisibilityChange?.invoke(hidden)
    }

    companion object {
        @JvmStatic
        fun newInstance() = ConsoleContainerFragment()
    }
}
