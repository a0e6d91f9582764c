/*
 * Shows the meeting's online people in pages; the host can mute everyone or invite people, and
 * tapping a row opens that person's actions. All of it goes through the activity-scoped
 * AttendeeViewModel. loadOnlineData starts the list, loadMoreOnline fetches the next page at the
 * bottom, and each emitted page replaces the adapter's data. Row actions come from the view
 * model's action model and appear in a dialog; picking a row runs that action and then closes the
 * dialog.
 */
package com.zennoria.meeting.call.ui.attendee.online

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sjyl.yzj.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeListAdapter
import com.zennoria.meeting.call.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.call.ui.attendee.action.AttendeeActionAdapter

/**
 * The meeting's online people, loaded in pages as the list scrolls. The host may mute everyone,
 * invite people and act on a person.
 */
class OnlineAttendeeFragment : Fragment() {

    private lateinit var viewModel: AttendeeViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.meeting_fra_online_attendee, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[AttendeeViewModel::class.java]
        val list = view.findViewById<RecyclerView>(R.id.meeting_online_list)
        val adapter = AttendeeListAdapter(requireContext(), mutableListOf()) { showActions(it) }
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) viewModel.loadMoreOnline()
            }
        })
        val hostActions = view.findViewById<View>(R.id.meeting_online_host_actions)
        // Visibility is set once when the view is created, so a later change of host only shows or
        // hides these buttons after the view is rebuilt.
        hostActions.visibility = if (viewModel.meetingCtoModel.isMyHostMode()) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.meeting_online_mute_all).setOnClickListener { viewModel.muteAll() }
        // The invite button only calls renewSessionId. People are invited when a selection is
        // emitted on localMainDataLiveData below, which passes it to inviteSelectedPersons with
        // the activity.
        view.findViewById<View>(R.id.meeting_online_invite).setOnClickListener { viewModel.renewSessionId() }
        viewModel.onlineDataLiveData.observe(viewLifecycleOwner) { adapter.setData(it.items) }
        viewModel.localMainDataLiveData.observeNotNull(viewLifecycleOwner) {
            viewModel.inviteSelectedPersons(it, requireActivity())
        }
        viewModel.loadOnlineData()
    }

    private fun showActions(attendee: MeetingUserStatusModel) {
        val actions = viewModel.attendeeActionViewModelOverride().actionsFor(attendee)
        // No dialog opens when there are no actions, e.g. when the viewer is not the host or
        // tapped their own row.
        if (actions.isEmpty()) return
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = AttendeeActionAdapter(requireContext(), actions)
        // show() runs before the click listener is added, because the listener needs the dialog in
        // order to dismiss it. Rows attach only once the dialog lays out the list.
        val dialog = AlertDialog.Builder(requireContext()).setTitle(attendee.getPersonName()).setView(list).show()
        list.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(child: View) {
                child.setOnClickListener {
                    // The adapter position is read at tap time, so the row runs the action it
                    // shows now; the dialog closes after the action runs.
                    actions[list.getChildAdapterPosition(child)].run()
                    dialog.dismiss()
                }
            }

            override fun onChildViewDetachedFromWindow(child: View) {}
        })
    }

    companion object {
        @JvmStatic
        fun newInstance() = OnlineAttendeeFragment()
    }
}
