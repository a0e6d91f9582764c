/*
 * Builds the new app center from two AppCenterNewViewModel sources: the common apps as one line of
 * names, and the groups, each shown as a title followed by its categories. Each group's categories
 * go into a nested column drawn by AppCenterFragment.show. Once the view is created, both the view
 * model's refresh and AppCenterDaoHelper.sync start. Each LiveData change redraws only its own
 * part.
 */
package com.galvonex.newappcenter.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.galvonex.newappcenter.dao.AppCenterDaoHelper

/**
 * The new app center: the common apps, then the company's groups with their apps by category.
 */
class AppCenterNewFragment : Fragment() {

    private lateinit var common: TextView
    private lateinit var groups: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        common = TextView(requireContext()).apply { setPadding(24, 24, 24, 24) }
        groups = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        content.addView(common)
        content.addView(groups)
        return ScrollView(requireContext()).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this)[AppCenterNewViewModel::class.java]
        // Pages are flattened, so the common apps read in page order, separated by two spaces; a
        // missing name becomes an empty slot.
        viewModel.getCommonAppPages().observe(viewLifecycleOwner) { pages ->
            common.text = pages.flatten().joinToString("  ") { it.name ?: "" }
        }
        viewModel.getAppCenterResult().observe(viewLifecycleOwner) { result ->
            groups.removeAllViews()
            // Each group gets its own column, because show clears whatever layout it is given;
            // drawing into the shared column would wipe the titles.
            for (group in result.typeGroups) {
                groups.addView(TextView(requireContext()).apply {
                    text = group.name
                    textSize = 18f
                    setPadding(24, 32, 24, 8)
                })
                val categories = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
                AppCenterFragment.show(categories, group.appEntities)
                groups.addView(categories)
            }
        }
        viewModel.refresh()
        AppCenterDaoHelper.sync()
    }
}
