/*
 * Hosts the app center screen. Its layout holds a search entry and a child container, and once the
 * view exists it places either the new or the old app-center fragment into that container.
 */
package com.galvonex.newappcenter.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.melvenix.android.ui.KDBaseFragment
import com.galvonex.newappcenter.request.IntentRouter
import com.galvonex.newappcenter.ui.search.AppSearchActivity
import res.R

class AppCenterParentFragment : KDBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.app_center_search).setOnClickListener { AppSearchActivity.launch(requireActivity()) }
        val fragment: Fragment =
            if (IntentRouter.isNewAppCenterEnabled()) {
                AppCenterNewFragment()
            } else {
                AppCenterFragment()
            }
        // Passes this fragment's arguments on to the child unchanged.
        fragment.arguments = arguments
        childFragmentManager.beginTransaction()
            .replace(R.id.child_fragment_container, fragment)
            .commit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_app_center_parent, container, false)
    }
}
