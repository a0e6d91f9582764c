/*
 * Lists the sorted categories from AppCenterViewModel in a plain scrolling column. Each change of
 * that LiveData rebuilds the whole column through show. Once the view exists, the fragment also
 * starts AppCenterDaoHelper.sync, which fetches in the background and posts its results to the
 * main thread. AppCenterNewFragment reuses show to draw each group's categories.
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
import appopen.AppOpener
import com.galvonex.newappcenter.dao.AppCenterDaoHelper
import com.galvonex.newappcenter.data.AppSortedEntity

/**
 * The old app center: the company's apps under their categories, recently published first.
 */
class AppCenterFragment : Fragment() {

    /**
     * Created in onCreateView, before onViewCreated adds the observer that fills it.
     */
    private lateinit var content: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        content = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        return ScrollView(requireContext()).apply { addView(content) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view's lifecycle, so updates stop when the view is destroyed, and a
        // new view gets the latest list again.
        ViewModelProvider(this)[AppCenterViewModel::class.java].getSortedApps()
            .observe(viewLifecycleOwner) { show(content, it) }
        // Starts a new fetch every time a view is created.
        AppCenterDaoHelper.sync()
    }

    companion object {
        /**
         * Each category's name, then its apps; a tap opens an app.
         */
        fun show(content: LinearLayout, categories: List<AppSortedEntity>) {
            // Clears the old rows first, so each delivery replaces the column rather than adding
            // to it; an empty list leaves the column empty.
            content.removeAllViews()
            for (category in categories) {
                content.addView(TextView(content.context).apply {
                    text = category.categoryName
                    textSize = 13f
                    setPadding(24, 24, 24, 8)
                })
                for (app in category.apps) {
                    content.addView(TextView(content.context).apply {
                        text = app.appName
                        textSize = 16f
                        setPadding(24, 16, 24, 16)
                        setOnClickListener { AppOpener.open(it.context, app) }
                    })
                }
            }
        }
    }
}
