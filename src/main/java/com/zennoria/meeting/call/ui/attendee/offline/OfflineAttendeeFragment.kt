/*
 * Shows invited people who have not joined, in a RecyclerView that is the fragment's own root
 * view. The paged data lives in the activity-scoped AttendeeViewModel. The fragment restarts
 * paging when its view is created, replaces the adapter's rows with each emitted page, and asks
 * for the next page once the list cannot scroll further down. Tapping a row does nothing here.
 */
package com.zennoria.meeting.call.ui.attendee.offline

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoria.meeting.call.ui.attendee.AttendeeListAdapter
import com.zennoria.meeting.call.ui.attendee.AttendeeViewModel

/**
 * The invited people who have not joined, loaded in pages as the list scrolls.
 */
class OfflineAttendeeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(requireContext()) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(requireActivity())[AttendeeViewModel::class.java]
        val list = view as RecyclerView
        val adapter = AttendeeListAdapter(requireContext(), mutableListOf()) {}
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false at the bottom and also when the rows don't fill
                // the list. In either case each scroll callback there asks the view model for
                // another page.
                if (!recyclerView.canScrollVertically(1)) viewModel.refreshOfflinePage()
            }
        })
        viewModel.offlineDataLiveData.observe(viewLifecycleOwner) { adapter.setData(it.items) }
        // Paging restarts each time the view is created, so coming back to this list starts again
        // from the first page.
        viewModel.resetOfflinePaging()
    }

    companion object {
        @JvmStatic
        fun newInstance() = OfflineAttendeeFragment()
    }
}
