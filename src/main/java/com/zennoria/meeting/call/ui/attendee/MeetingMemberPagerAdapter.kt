/*
 * Supplies two fixed attendee pages to a view pager, online first and offline second. Both
 * fragments are created up front, and their titles read joined and uncommitted.
 */
package com.zennoria.meeting.call.ui.attendee

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.zennoria.meeting.call.ui.attendee.offline.OfflineAttendeeFragment
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeFragment
import meeting.R
import app.util2.AppUtils

class MeetingMemberPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments: MutableList<Fragment> = ArrayList()

    init {
        fragments.add(OnlineAttendeeFragment.newInstance())
        fragments.add(OfflineAttendeeFragment.newInstance())
    }

    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Returns the instance built in init, so a position always maps to the same fragment.
     */
    override fun getItem(i: Int): Fragment {
        return fragments[i]
    }

    override fun getPageTitle(i: Int): CharSequence? {
        // Only index 0 gets the joined title. Every other index, here 1, gets uncommitted.
        return AppUtils.getString2(if (i == 0) R.string.meeting_attendee_joined else R.string.meeting_attendee_uncommitted)
    }
}
